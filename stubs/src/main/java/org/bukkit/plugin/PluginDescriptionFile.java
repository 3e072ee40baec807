// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
// Read from the plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile
{
	public final String main;
	public final Map<String, PluginCommand> commands = new HashMap<>();
	private final String name, version;

	public PluginDescriptionFile(InputStream stream)
	{
		Map<String, Object> yaml = new Yaml().load(stream);
		name = (String) yaml.get("name");
		version = String.valueOf(yaml.get("version"));
		main = (String) yaml.get("main");
		// A plugin.yml with no commands section throws here; Bukkit's allows it.
		for(Object command : ((Map<?, ?>) yaml.get("commands")).keySet()) commands.put((String) command, new PluginCommand((String) command));
	}

	public String getName() { return name; }
	public String getFullName() { return name + " v" + version; }
}
