/*
 * Holds the menu and chat texts with their defaults. %cost%, %perk% and %time% are placeholders
 * that callers fill with String.replace. setString lets loaded text use & for the § formatting
 * sign, so "&aReady" is stored as "§aReady".
 */
package andy_.potionperks;

enum Messages
{
	GUI_TITLE	("§bPotion Perks"),
	GUI_UPGRADE	("§77Left click to upgrade for §e$%cost%§7!"),
	GUI_MAX		("§77This perk is at max level!"),
	GUI_NO_BUY	("§77You don't have this perk."),
	GUI_ENABLED	("§77This perk is §enabled§77, right click to &§disable§77."),
	GUI_DISABLED("§77This perk is §cdisabled§77, right click to §aenable§77."),
	GUI_NO_PERM	("§cYou are not permitted to buy this perk."),
	CHAT_EXPIRE	("§c%perk% has expired."),
	CHAT_READY	("§a%perk% is now available."),
	CHAT_COOLDOWN("&§This perk will be ready in %time% seconds.");
	
	private String string;
	Messages(String string) { this.string = string; }
	String getString() { return string; }
	
	void setString(String string) { this.string = string.replaceAll("&", "§"); }
}
