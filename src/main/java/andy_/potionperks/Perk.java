/*
 * Defines one perk shared by all players. It holds the potion effect, display name and color, the
 * price of each level, an optional permission, and the duration and cooldown in seconds that the
 * timers multiply by 1000. Per-player progress lives in PerkData, which points back here.
 */
package andy_.potionperks;

import org.bukkit.Color;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

class Perk
{
	private final boolean enabled;
	private int arrayId;
	private PotionEffectType type;
	private String id, name, permission;
	private Color color;
	private PerkLevel[] levels;
	private int duration, cooldown;
	
	/**
	 * Sets only the enabled flag and the id, leaving every other field null or zero.
	 */
	Perk(boolean enabled, String id)
	{
		this.enabled = enabled;
		this.id = id;
	}
	
	Perk(boolean enabled, int arrayId, String id, String name, Color color, PerkLevel[] levels, String permission, int duration, int cooldown)
	{
		this.enabled 	= enabled;
		this.arrayId 	= arrayId;
		// The effect type is looked up from the id, so the id must be a potion effect name; an
		// unknown name leaves the type null.
		this.type 		= PotionEffectType.getByName(id);
		this.id 		= id;
		this.name 		= name;
		this.color 		= color;
		this.levels		= levels;
		this.permission	= permission;
		this.duration 	= duration;
		this.cooldown 	= cooldown;
	}
	
	boolean isEnabled() { return enabled; }
	int getArrayID() { return arrayId; }
	PotionEffectType getType() { return type; }
	String getID() { return id; }
	String getName() { return name; }
	Color getColor() { return color; }
	PerkLevel[] getLevels() { return levels; }
	boolean isPermissible(Player player)
	{
		// A null permission lets any player buy and use the perk.
		if(permission == null) return true;
		return player.hasPermission(permission);
	}
	int getDuration() { return duration; }
	int getCooldown() { return cooldown; }
}
