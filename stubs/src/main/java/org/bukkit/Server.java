// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
// The host's state lives here: the console fills it and prints to out what players would see.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
	public final Map<UUID, Player> players = new LinkedHashMap<>();
	public final Set<String> ops = new HashSet<>();
	public final PluginManager pluginManager = new PluginManager();
	final Logger logger = Logger.getLogger("Minecraft");
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final PrintStream out;

	public Server(PrintStream out) { this.out = out; }
	public String getBukkitVersion() { return "1.13.2-R0.1-SNAPSHOT"; }
	public ServicesManager getServicesManager() { return servicesManager; }

	/** Shows a line as a player would read it, without colour codes */
	public void print(String line) { out.println(line.replaceAll("§.", "")); }
}
