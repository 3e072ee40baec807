// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	private static Server server;

	public static void setServer(Server server) { Bukkit.server = server; }
	public static Server getServer() { return server; }
	public static Logger getLogger() { return server.logger; }
	public static BukkitScheduler getScheduler() { return server.scheduler; }
	public static PluginManager getPluginManager() { return server.pluginManager; }
	public static Collection<Player> getOnlinePlayers() { return server.players.values(); }
	public static Player getPlayer(UUID id) { return server.players.get(id); }

	public static Player getPlayer(String name)
	{
		// Whole names only; Bukkit also matches the start of a name.
		for(Player player : server.players.values()) if(player.getName().equalsIgnoreCase(name)) return player;
		return null;
	}

	/**
	 * The holder is dropped; Bukkit keeps it.
	 */
	public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }
}
