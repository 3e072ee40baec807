// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.permissions;

public class Permission
{
	private final String name;

	public Permission(String name) { this.name = name; }
	public String getName() { return name; }
}
