// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
// The effects of a 1.13 server.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists effect types by name; unlike Bukkit, which lowercases the name first, getByName here
 * matches only the exact uppercase name.
 */
public class PotionEffectType
{
	private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();
	static
	{
		for(String name : ("SPEED SLOW FAST_DIGGING SLOW_DIGGING INCREASE_DAMAGE HEAL HARM JUMP CONFUSION REGENERATION DAMAGE_RESISTANCE FIRE_RESISTANCE"
			+ " WATER_BREATHING INVISIBILITY BLINDNESS NIGHT_VISION HUNGER WEAKNESS POISON WITHER HEALTH_BOOST ABSORPTION SATURATION GLOWING LEVITATION LUCK"
			+ " UNLUCK SLOW_FALLING CONDUIT_POWER DOLPHINS_GRACE").split(" ")) BY_NAME.put(name, new PotionEffectType(name));
	}
	public static final PotionEffectType SPEED = getByName("SPEED"), JUMP = getByName("JUMP"), WEAKNESS = getByName("WEAKNESS"),
		REGENERATION = getByName("REGENERATION"), INVISIBILITY = getByName("INVISIBILITY"), POISON = getByName("POISON"),
		INCREASE_DAMAGE = getByName("INCREASE_DAMAGE"), NIGHT_VISION = getByName("NIGHT_VISION"), FIRE_RESISTANCE = getByName("FIRE_RESISTANCE"),
		WATER_BREATHING = getByName("WATER_BREATHING"), SLOW_FALLING = getByName("SLOW_FALLING");

	private final String name;

	private PotionEffectType(String name) { this.name = name; }
	public static PotionEffectType getByName(String name) { return BY_NAME.get(name); }
	public String getName() { return name; }
	public PotionEffect createEffect(int duration, int amplifier) { return new PotionEffect(this, duration, amplifier); }
}
