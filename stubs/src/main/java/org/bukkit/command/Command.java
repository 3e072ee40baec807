// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.command;

public abstract class Command
{
	private final String name;

	protected Command(String name) { this.name = name; }
	public String getName() { return name; }
}
