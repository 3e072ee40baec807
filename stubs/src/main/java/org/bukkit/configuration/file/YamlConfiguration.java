// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
// Reads and writes YAML through SnakeYAML; dotted paths lead into nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration
{
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		try(Reader reader = Files.newBufferedReader(file.toPath()))
		{
			// Malformed YAML throws from here, whereas Bukkit logs it and still returns the
			// configuration.
			Map<String, Object> map = new Yaml().load(reader);
			if(map != null) config.values.putAll(map);
		}
		catch(IOException e) {} // A missing file loads empty
		return config;
	}

	public void addDefault(String path, Object value) { put(defaults, path, value); }
	public YamlConfiguration options() { return this; }
	public void copyDefaults(boolean copy) { copyDefaults = copy; }
	public void set(String path, Object value) { put(values, path, value); }

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<>();
		if(get(path) instanceof List) for(Object item : (List<?>) get(path)) list.add(String.valueOf(item));
		return list;
	}

	/**
	 * deep is ignored and only top-level keys come back; Bukkit gives nested paths when deep is
	 * true.
	 */
	public Set<String> getKeys(boolean deep)
	{
		if(copyDefaults) fill(values, defaults);
		return new LinkedHashSet<>(values.keySet());
	}

	public void save(File file) throws IOException
	{
		if(copyDefaults) fill(values, defaults);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.write(file.toPath(), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
	}

	private Object get(String path)
	{
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object value, String path)
	{
		for(String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value)
	{
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++)
		{
			if(!(map.get(keys[i]) instanceof Map)) map.put(keys[i], new LinkedHashMap<String, Object>());
			map = (Map<String, Object>) map.get(keys[i]);
		}
		if(value == null) map.remove(keys[keys.length - 1]);
		else map.put(keys[keys.length - 1], value);
	}

	/** Copies each default that has no value into the values */
	@SuppressWarnings("unchecked")
	private static void fill(Map<String, Object> map, Map<String, Object> defaults)
	{
		for(Map.Entry<String, Object> entry : defaults.entrySet())
		{
			if(!(entry.getValue() instanceof Map)) map.putIfAbsent(entry.getKey(), entry.getValue());
			else
			{
				if(!(map.get(entry.getKey()) instanceof Map)) map.put(entry.getKey(), new LinkedHashMap<String, Object>());
				fill((Map<String, Object>) map.get(entry.getKey()), (Map<String, Object>) entry.getValue());
			}
		}
	}
}
