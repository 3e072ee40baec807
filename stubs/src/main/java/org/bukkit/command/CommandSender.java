// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender
{
	void sendMessage(String message);
	String getName();
	boolean hasPermission(Permission permission);
}
