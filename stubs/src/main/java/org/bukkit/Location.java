// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit;

public class Location
{
	private final World world;

	public Location(World world) { this.world = world; }
	public World getWorld() { return world; }
}
