// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit;

public final class Color
{
	public static final Color WHITE = new Color(0xFFFFFF), SILVER = new Color(0xC0C0C0), GRAY = new Color(0x808080), BLACK = new Color(0x000000),
		RED = new Color(0xFF0000), MAROON = new Color(0x800000), YELLOW = new Color(0xFFFF00), OLIVE = new Color(0x808000),
		LIME = new Color(0x00FF00), GREEN = new Color(0x008000), AQUA = new Color(0x00FFFF), TEAL = new Color(0x008080),
		BLUE = new Color(0x0000FF), NAVY = new Color(0x000080), FUCHSIA = new Color(0xFF00FF), PURPLE = new Color(0x800080),
		ORANGE = new Color(0xFFA500);

	private final int rgb;

	private Color(int rgb) { this.rgb = rgb; }
	/**
	 * No range check here; Bukkit throws for a channel outside 0 to 255.
	 */
	public static Color fromRGB(int red, int green, int blue) { return new Color(red << 16 | green << 8 | blue); }

	@Override
	public boolean equals(Object other) { return other instanceof Color && ((Color) other).rgb == rgb; }
	@Override
	public int hashCode() { return rgb; }
	@Override
	public String toString() { return String.format("#%06X", rgb); }
}
