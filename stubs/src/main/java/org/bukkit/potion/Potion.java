// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
// PotionPerks uses it only on servers older than 1.11.
package org.bukkit.potion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Potion
{
	public Potion(PotionType type) {}
	/**
	 * The type is dropped; Bukkit's stack carries the potion type.
	 */
	public ItemStack toItemStack(int amount) { return new ItemStack(Material.POTION, amount); }
}
