// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemStack
{
	private final Material type;
	private PotionMeta meta = new PotionMeta();

	public ItemStack(Material type, int amount) { this.type = type; }
	public Material getType() { return type; }
	/**
	 * Returns the meta itself, so edits stick without setItemMeta; Bukkit's returns a copy.
	 */
	public PotionMeta getItemMeta() { return meta; }
	public void setItemMeta(PotionMeta meta) { this.meta = meta; }
}
