// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
// It prints on the server what the player would see: chat, menus and effects.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.Permission;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender
{
	private final Server server;
	private final String name;
	private final UUID id;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
	private Inventory open;
	public Location location;

	public Player(Server server, String name, Location location)
	{
		this.server = server;
		this.name = name;
		this.location = location;
		id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); // As an offline-mode server
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return id; }
	public void sendMessage(String message) { server.print("[" + name + "] " + message); }
	/**
	 * Every node is granted to ops only, whatever its default; Bukkit also grants permissions
	 * whose default is true.
	 */
	public boolean hasPermission(String permission) { return server.ops.contains(name); }
	public boolean hasPermission(Permission permission) { return hasPermission(permission.getName()); }
	public Inventory getInventory() { return inventory; }
	public InventoryView getOpenInventory() { return new InventoryView(open != null ? open : inventory); }

	public void openInventory(Inventory inventory)
	{
		open = inventory;
		server.print("[" + name + "] opens menu " + inventory);
	}

	/**
	 * No InventoryCloseEvent is called here, unlike Bukkit.
	 */
	public void closeInventory() { open = null; }
	public boolean addPotionEffect(PotionEffect effect) { return addPotionEffect(effect, false); }

	public boolean addPotionEffect(PotionEffect effect, boolean force)
	{
		if(!force && effects.containsKey(effect.getType())) return false;
		effects.put(effect.getType(), effect);
		server.print("[" + name + "] effect on: " + effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type)
	{
		if(effects.remove(type) != null) server.print("[" + name + "] effect off: " + type.getName());
	}

	public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

	/** Death takes every effect away */
	public void die() { effects.keySet().forEach(this::removePotionEffect); }
}
