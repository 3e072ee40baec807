// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.inventory;

/**
 * A class here; Bukkit's Inventory is an interface.
 */
public class Inventory
{
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title)
	{
		items = new ItemStack[size];
		this.title = title;
	}

	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack item) { items[slot] = item; }

	/** The title, then each filled slot as a player sees it */
	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder(title);
		for(int i = 0; i < items.length; i++) if(items[i] != null) text.append("\n  ").append(i).append(' ').append(items[i].getItemMeta());
		return text.toString();
	}
}
