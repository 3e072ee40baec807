// Stand-in for the Minecraft server's console, not its code: it loads the plug-in that plugin.yml names, enables it,
// and turns typed lines into what players do, printing what they would see.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Console
{
	private final Server server;
	private final JavaPlugin plugin;
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final CommandSender sender = new CommandSender()
	{
		public void sendMessage(String message) { server.print("[console] " + message); }
		public String getName() { return "CONSOLE"; }
		public boolean hasPermission(Permission permission) { return true; }
	};

	/** Starts a server in the folder, with the stand-in economy registered if asked, and enables the plug-in */
	public Console(File folder, boolean economy, PrintStream out) throws Exception
	{
		server = new Server(out);
		Bukkit.setServer(server);
		if(economy) server.getServicesManager().register(Economy.class, new Bank());
		PluginDescriptionFile description = new PluginDescriptionFile(Console.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.main).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.getName()), description);
		Bukkit.getScheduler().runAndWait(plugin::onEnable);
	}

	public static void main(String[] args) throws Exception
	{
		Console console = new Console(new File("."), Arrays.asList(args).contains("economy"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null && !line.trim().equals("stop"); )
		{
			if(System.console() == null && !line.trim().isEmpty()) System.out.println("> " + line);
			console.line(line);
		}
		console.stop();
	}

	/** Does what one typed line says on the server thread, as the server would; a wait lets that thread run meanwhile */
	public void line(String line) throws InterruptedException, ExecutionException
	{
		String[] words = line.trim().split("\\s+");
		if(words[0].equals("wait")) Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
		else Bukkit.getScheduler().runAndWait(() -> act(line, words));
	}

	private void act(String line, String[] words)
	{
		try
		{
			switch(words[0])
			{
				case "":
					break;
				case "join":
					Player player = new Player(server, words[1], new Location(world("world")));
					server.players.put(player.getUniqueId(), player);
					server.pluginManager.callEvent(new PlayerJoinEvent(player));
					break;
				case "quit":
					server.pluginManager.callEvent(new PlayerQuitEvent(online(words[1])));
					server.players.remove(online(words[1]).getUniqueId());
					break;
				case "op":
					server.ops.add(words[1]);
					break;
				case "respawn":
					// Here the effects are cleared and the respawn event follows at once, with no
					// death event. A real server calls PlayerDeathEvent when the player dies and
					// respawns the player only later.
					online(words[1]).die();
					server.pluginManager.callEvent(new PlayerRespawnEvent(online(words[1])));
					break;
				case "teleport":
					Location to = new Location(world(words[2]));
					// Only the teleport event is called here; a real server also calls
					// PlayerChangedWorldEvent when the world changes.
					server.pluginManager.callEvent(new PlayerTeleportEvent(online(words[1]), online(words[1]).location, to));
					online(words[1]).location = to;
					break;
				case "drink":
					PlayerItemConsumeEvent drink = new PlayerItemConsumeEvent(online(words[1]), new ItemStack(Material.valueOf(words[2]), 1));
					server.pluginManager.callEvent(drink);
					server.print("[" + words[1] + "] " + (drink.isCancelled() ? "cannot drink " : "drinks ") + words[2]);
					break;
				case "click":
					Player clicker = online(words[1]);
					if(clicker.getOpenInventory().getTopInventory() == clicker.getInventory()) throw new IllegalStateException(words[1] + " has no menu open");
					InventoryClickEvent click = new InventoryClickEvent(clicker, clicker.getOpenInventory().getTopInventory(), Integer.parseInt(words[2]), ClickType.valueOf(words[3].toUpperCase()));
					server.pluginManager.callEvent(click);
					server.print("[" + words[1] + "] click " + (click.isCancelled() ? "cancelled" : "not cancelled"));
					break;
				case "money":
					balances.merge(words[1], Double.valueOf(words[2]), Double::sum);
					server.print("[economy] " + words[1] + " has " + balances.get(words[1]));
					break;
				case "reload": // As the server's /reload: the plug-in is disabled and enabled again
					// The same plug-in object is disabled and enabled again, so its fields keep
					// their values. The server's /reload loads the plug-ins anew instead.
					plugin.onDisable();
					server.pluginManager.listeners.clear();
					plugin.onEnable();
					break;
				default:
					if(words[0].startsWith("/")) command(sender, words, 0);
					else if(words.length > 1 && words[1].startsWith("/")) command(online(words[0]), words, 1);
					else server.print("Unknown line: " + line);
			}
		}
		catch(IllegalStateException e) { server.print(e.getMessage()); } // A line the console refuses
		catch(Exception e)
		{
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			server.print("error: " + cause);
			Bukkit.getLogger().log(Level.SEVERE, line, cause);
		}
	}

	/** Disables the plug-in, as the server does when it stops */
	public void stop() throws InterruptedException, ExecutionException { Bukkit.getScheduler().runAndWait(plugin::onDisable); }

	private void command(CommandSender sender, String[] words, int at)
	{
		String label = words[at].substring(1);
		PluginCommand command = plugin.getCommand(label.toLowerCase());
		if(command == null) server.print("Unknown command: " + label);
		else command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
	}

	private Player online(String name)
	{
		Player player = Bukkit.getPlayer(name);
		if(player == null) throw new IllegalStateException(name + " is not online");
		return player;
	}

	private World world(String name) { return worlds.computeIfAbsent(name, n -> new World()); }

	/** The stand-in economy plug-in: a balance for each player */
	private class Bank implements Economy
	{
		public double getBalance(Player player) { return balances.getOrDefault(player.getName(), 0.0); }

		/**
		 * Nothing is returned here, whereas Vault's withdrawPlayer gives back an EconomyResponse.
		 */
		public void withdrawPlayer(Player player, double amount)
		{
			balances.put(player.getName(), getBalance(player) - amount);
			server.print("[economy] " + amount + " taken from " + player.getName() + ", who has " + getBalance(player));
		}
	}
}
