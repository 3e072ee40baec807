// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.potion;

public class PotionEffect
{
	private final PotionEffectType type;
	private final int amplifier;

	/**
	 * Duration is dropped here; Bukkit's effect keeps it.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier)
	{
		this.type = type;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() { return type; }

	@Override
	public String toString() { return type.getName() + " " + (amplifier + 1); }
}
