// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.potion.PotionEffect;

/**
 * Holds an item's potion data; unlike Bukkit, which refuses a same-type effect when overwrite is
 * false, addCustomEffect here always appends it.
 */
public class PotionMeta
{
	private final List<PotionEffect> effects = new ArrayList<>();
	private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private List<String> lore = new ArrayList<>();
	private String name;
	private Color color;

	public void setDisplayName(String name) { this.name = name; }
	public void setLore(List<String> lore) { this.lore = lore; }
	public void addItemFlags(ItemFlag... flags) { this.flags.addAll(Arrays.asList(flags)); }
	public boolean hasCustomEffects() { return !effects.isEmpty(); }
	public void setColor(Color color) { this.color = color; }

	public boolean addCustomEffect(PotionEffect effect, boolean overwrite)
	{
		if(overwrite) effects.removeIf(e -> e.getType() == effect.getType());
		return effects.add(effect);
	}

	/** The item's tooltip on one line, blank lore lines left out */
	@Override
	public String toString()
	{
		List<String> lines = new ArrayList<>(lore);
		if(!flags.contains(ItemFlag.HIDE_POTION_EFFECTS)) for(PotionEffect effect : effects) lines.add(effect.toString());
		lines.removeIf(String::isEmpty);
		return name + " (" + color + "): " + String.join(" / ", lines);
	}
}
