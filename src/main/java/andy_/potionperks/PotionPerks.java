/*
 * Sets up the perk system when the plugin enables and saves player data when it disables. onEnable
 * runs its steps in order: it looks for the Vault economy, reads the server's minor version, turns
 * off Spigot's async checks and fills the legacy colour table. It then builds the shared
 * PerkManager and FileManager, loads config, perks and data for online players, and registers
 * commands and the listener. Other classes reach this state through the static getters, which
 * return nothing useful until onEnable has run.
 */
package andy_.potionperks;

import java.util.HashMap;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionType;
import org.spigotmc.AsyncCatcher;

public class PotionPerks extends JavaPlugin {

	private static boolean SOFT_DEPENDENCIES = false;
	private static PerkManager PERK_MANAGER;
	private static FileManager FILE_MANAGER;
	static final int PERMANENT_TIME = 32767;

	static boolean RELOADING = false;
	private static int VERSION;
	static final HashMap<Color, PotionType> OLD_COLORS = new HashMap<>();
	static Color FALLBACK_COLOR = Color.AQUA;

	public void onEnable() {

		SOFT_DEPENDENCIES = checkForSoftDependencies();
		setServerVersion();
		disableSpigotAsyncCatcher();
		loadOldColors();

		PERK_MANAGER = new PerkManager();
		FILE_MANAGER = new FileManager();
		FILE_MANAGER.loadConfig();
		FILE_MANAGER.loadPerks();

		// Players already online when the plugin enables get their data loaded here.
		for(Player player : Bukkit.getOnlinePlayers())FILE_MANAGER.loadData(player);

		CommandManager commandManager = new CommandManager();
		this.getCommand("potionperks").setExecutor(commandManager);
		this.getCommand("tokens").setExecutor(commandManager);
		this.getCommand("potionperksreload").setExecutor(commandManager);
		this.getCommand("givetokens").setExecutor(commandManager);

		Bukkit.getPluginManager().registerEvents(new EventListener(), this);
		Bukkit.getLogger().info("[" + this.getDescription().getName() + "] Enabled " + this.getDescription().getFullName());
	}

	public void onDisable() {

		// The null check covers an enable that failed before the managers were built. Copying the
		// keys into an array means the loop never walks the live key set while saveData runs.
		if(FILE_MANAGER != null)for(UUID uuid : PERK_MANAGER.getPlayerDataMap().keySet().toArray(new UUID[0]))FILE_MANAGER.saveData(Bukkit.getPlayer(uuid));
		Bukkit.getLogger().info("[" + this.getDescription().getName() + "] Disabled " + this.getDescription().getFullName());
	}

	private boolean checkForSoftDependencies() {
		
		try {
			
			// Returns true only when an Economy provider is registered and handed to PerkData. If
			// Vault itself is missing, the Economy class cannot load, so NoClassDefFoundError is
			// caught instead.
			RegisteredServiceProvider<Economy> provider = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
			
			if(provider == null) return false;
			
			PerkData.setEconomy(provider.getProvider());
		}
		catch(NoClassDefFoundError e) {
			return false;
		}
		
		return true;
	}
	
	private void setServerVersion() {

		// Minor version from e.g. "1.8.8-R0.1" or "1.12.2-R0.1"
		String version = Bukkit.getServer().getBukkitVersion().substring(2, 4);
		// For "1.8.8-R0.1" the substring is "8.", which is trimmed to "8". For "1.12.2-R0.1" it
		// stays "12".
		if(version.toCharArray()[1] == '.') version = version.substring(0, 1);

		VERSION = Integer.parseInt(version);
	}

	private void disableSpigotAsyncCatcher() {

		try {
			
			// Probes for the class so that servers without Spigot skip the assignment.
			Class.forName("org.spigotmc.AsyncCatcher");
			AsyncCatcher.enabled = false;
		}
		catch (ClassNotFoundException e) {}
	}

	private void loadOldColors() {

		OLD_COLORS.put(Color.AQUA, PotionType.JUMP);
		OLD_COLORS.put(Color.BLACK, PotionType.WEAKNESS);
		OLD_COLORS.put(Color.FUCHSIA, PotionType.REGEN);
		OLD_COLORS.put(Color.GRAY, PotionType.INVISIBILITY);
		OLD_COLORS.put(Color.GREEN, PotionType.POISON);
		OLD_COLORS.put(Color.MAROON, PotionType.STRENGTH);
		OLD_COLORS.put(Color.NAVY, PotionType.NIGHT_VISION);
		OLD_COLORS.put(Color.ORANGE, PotionType.FIRE_RESISTANCE);
		OLD_COLORS.put(Color.SILVER, PotionType.SPEED);
		OLD_COLORS.put(Color.TEAL, PotionType.WATER_BREATHING);
	}

	static boolean hasSoftDependencies() {
		return SOFT_DEPENDENCIES;
	}

	static PerkManager getPerkManager() {
		return PERK_MANAGER;
	}

	static FileManager getFileManager() {
		return FILE_MANAGER;
	}

	static int getServerVersion() {
		return VERSION;
	}
}
