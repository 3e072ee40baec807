// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
	private static JavaPlugin loaded;
	private File dataFolder;
	private PluginDescriptionFile description;

	/** The host hands the plug-in its data folder and plugin.yml */
	public final void init(File dataFolder, PluginDescriptionFile description)
	{
		this.dataFolder = dataFolder;
		this.description = description;
		loaded = this;
	}

	/**
	 * Null before init; Bukkit's throws rather than return null.
	 */
	public static <T extends JavaPlugin> T getPlugin(Class<T> type) { return type.cast(loaded); }
	public File getDataFolder() { return dataFolder; }
	public PluginDescriptionFile getDescription() { return description; }
	public PluginCommand getCommand(String name) { return description.commands.get(name); }
	public void onEnable() {}
	public void onDisable() {}
}
