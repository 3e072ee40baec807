/*
 * Holds one player's token balance, a PerkData for each perk, and the menu inventory built from
 * them. Menu slot i matches data index i, which is how clicks and timers find the perk to redraw.
 * loadGUI has to run before updatePerk, because updatePerk edits the item already in a slot.
 * updatePerk also reopens the menu if the player is viewing it, so the change shows at once.
 */
package andy_.potionperks;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

class PlayerData
{
	private static final String[] NUMERALS = new String[] { "I", "II", "III", "IV" };
	/**
	 * Placeholder effect given to icons; the HIDE_POTION_EFFECTS flag keeps it out of the tooltip.
	 */
	private static final PotionEffect DEFAULT_EFFECT = new PotionEffect(PotionEffectType.SPEED, 0, 0);
	private static int INVENTORY_SIZE;
	
	private int tokens;
	private PerkData[] dataArray;
	private Inventory gui;
	
	/**
	 * Rounds the slot count up to whole rows of nine: 10 perks give round(1.61) = 2 rows, or 18
	 * slots, and 0 perks give round(0.5) = 1 row, or 9 slots.
	 */
	static void setGUISize(double potions) { INVENTORY_SIZE = (int) Math.round((potions / 9) + 0.5) * 9 ; }
	
	PlayerData(int tokens, PerkData[] dataArray)
	{
		this.tokens = tokens;
		this.dataArray = dataArray;
	}
	
	// Getters
	int getTokens() { return tokens; }
	PerkData[] getDataArray() { return dataArray; }
	Inventory getGUI() { return gui; }
	// Setters
	void addTokens(int amount) { tokens += amount; }
	/**
	 * Has no lower bound of its own; tryLevelIncrease checks the balance before calling it.
	 */
	void takeTokens(int amount) { tokens -= amount; }
	void setDataArray(PerkData[] dataArray) { this.dataArray = dataArray; }
	
	/**
	 * Updates perk ItemStack relative to specified perk AND reopens inventory for player if needed
	 * @param i Index of the perk data
	 * @param player If inventory is open for this player, reopen with the given one
	 */
	void updatePerk(int i, Player player)
	{
		PerkData data = dataArray[i];
		Perk perk = data.getPerk();
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("");
		try
		{
			// Index level + 1 is the next level to buy, and past the last level the exception
			// selects the max-level text.
			PerkLevel perkLevel = perk.getLevels()[data.getLevel() + 1];
			lore.add(Messages.GUI_UPGRADE.getString().replace("%cost%", perkLevel.getCurrency().getSymbol() + "" + perkLevel.getCost()));
		}
		catch(ArrayIndexOutOfBoundsException e) { lore.add(Messages.GUI_MAX.getString()); }
		
		ItemStack item = gui.getItem(i);
		PotionMeta meta = (PotionMeta) item.getItemMeta();
		if(data.getLevel() == -1)
		{
			meta.setDisplayName(perk.getName());
		}
		else
		{
			// A bought perk's icon gets the placeholder effect if it has none, which is the case
			// for icons built on servers before version 11.
			if(!meta.hasCustomEffects()) meta.addCustomEffect(DEFAULT_EFFECT, true);
			meta.setDisplayName(perk.getName() + " " + NUMERALS[data.getLevel()]);
			lore.add("");
			if(data.isEnabled()) lore.add(Messages.GUI_ENABLED.getString());
			else lore.add(Messages.GUI_DISABLED.getString());
		}
		meta.setLore(lore);
		item.setItemMeta(meta);
		gui.setItem(i, item);
		
		// Hotreload update
		if(player.getOpenInventory().getTopInventory().equals(gui))
		{
			player.closeInventory();
			player.openInventory(gui);
		}
	}
	
	/** Generate perk inventory GUI, also making sure perk is enabled */
	void loadGUI(Player player)
	{
		// Filled before it replaces the menu, which timers may be updating
		Inventory gui = Bukkit.createInventory(null, INVENTORY_SIZE, Messages.GUI_TITLE.getString());
		for(int i = 0; i < dataArray.length; i++)
		{
			PerkData data = dataArray[i];
			Perk perk = data.getPerk();
			// Disabled perks are skipped, so their slot stays empty.
			if(!perk.isEnabled()) continue;
			
			ItemStack item;
			PotionMeta meta;
			// Servers before version 11 build the icon with the legacy Potion API through the
			// OLD_COLORS map. If the perk's color is missing from the map, the
			// NullPointerException path uses FALLBACK_COLOR instead.
			if(PotionPerks.getServerVersion() < 11)
			{
				try { item = new Potion(PotionPerks.OLD_COLORS.get(perk.getColor())).toItemStack(1); }
				catch(NullPointerException e) { item = new Potion(PotionPerks.OLD_COLORS.get(PotionPerks.FALLBACK_COLOR)).toItemStack(1); }
				meta = (PotionMeta) item.getItemMeta();
				meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
				item.setItemMeta(meta);
			}
			else
			{
				item = new ItemStack(Material.POTION, 1);
				meta = (PotionMeta) item.getItemMeta();
				meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
				meta.addCustomEffect(DEFAULT_EFFECT, true);
				meta.setColor(perk.getColor());
				item.setItemMeta(meta);
			}
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("");
			if(data.getLevel() == -1)
			{
				meta.setDisplayName(perk.getName());
			}
			else
			{
				meta.setDisplayName(perk.getName() + " " + NUMERALS[data.getLevel()]);
			}
			
			// A player without the perk's permission sees only the not-permitted line, with no
			// price or on/off state.
			if(perk.isPermissible(player))
			{
				try
				{
					PerkLevel perkLevel = perk.getLevels()[data.getLevel() + 1];
					lore.add(Messages.GUI_UPGRADE.getString().replace("%cost%", perkLevel.getCurrency().getSymbol() + "" + perkLevel.getCost()));
				}
				catch(ArrayIndexOutOfBoundsException e)
				{
					lore.add(Messages.GUI_MAX.getString());
				}
				
				lore.add("");
				if(data.getLevel() == -1)
				{
					lore.add(Messages.GUI_NO_BUY.getString());
				}
				else
				{
					if(data.isEnabled())
					{
						lore.add(Messages.GUI_ENABLED.getString());
					}
					else lore.add(Messages.GUI_DISABLED.getString());
				}
			}
			else lore.add(Messages.GUI_NO_PERM.getString());
			
			meta.setLore(lore);
			item.setItemMeta(meta);
			gui.setItem(i, item);
		}
		this.gui = gui;
	}
}
