package andy_.potionperks;

/**
 * Holds two switches read by the consume listener; both default to false, blocking potions and
 * milk.
 */
enum Options
{
	ALLOW_MILK		(false),
	ALLOW_POTIONS	(false);
	
	private boolean allow;
	Options(boolean allow) { this.allow = allow; }
	boolean isAllowed() { return allow; }
	
	void setAllowed(boolean allowed) { allow = allowed; }
}
