/*
 * Connects Bukkit events to the perk state. A click in a player's own perk menu toggles a perk on
 * right click or buys its next level on left click. Join and quit load and save player data
 * through the FileManager. Drinking potions or milk is blocked according to Options. Respawning
 * and teleporting to another world re-apply the effects of the perks the player has switched on.
 */
package andy_.potionperks;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;

public class EventListener implements Listener
{
	private static final BukkitScheduler SCHEDULER = Bukkit.getScheduler();
	private static final Plugin PLUGIN = PotionPerks.getPlugin(PotionPerks.class);
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e)
	{
		Player player = (Player) e.getWhoClicked();
		PlayerData playerData = PotionPerks.getPerkManager().getPlayerData(player);
		if(e.getClickedInventory() != null && e.getClickedInventory().equals(playerData.getGUI()))
		{
			PerkData data;
			// Clicks on slots beyond the data array return here, before the cancel at the end of
			// the handler.
			try { data = playerData.getDataArray()[e.getSlot()]; }
			catch(ArrayIndexOutOfBoundsException exception) { return; }
			if(data.getPerk().isEnabled() && data.getPerk().isPermissible(player))
			{
				// Right click only acts on an owned perk, where level -1 means the perk was never
				// bought.
				if(e.getClick() == ClickType.RIGHT && data.getLevel() != -1)
				{
					if(data.isEnabled())
					{
						player.removePotionEffect(data.getPerk().getType());
						// Without a duration timer, the perk is only flagged off. With one,
						// interrupting it makes its finally block schedule the expiry message,
						// clear the timer and start any cooldown on the main thread.
						if(data.getDurationTimer() == null) data.setEnabled(false);
						else data.getDurationTimer().interrupt();
					}
					else
					{
						if(data.getCooldownTimer() == null)
						{
							// Duration 0 keeps the perk on indefinitely: the effect is applied
							// here with no timer. Otherwise DurationTimer applies the effect and
							// sets the flag through a scheduled task.
							if(data.getPerk().getDuration() == 0)
							{
								player.addPotionEffect(new PotionEffect(data.getPerk().getType(), PotionPerks.PERMANENT_TIME, data.getLevel()), true);
								data.setEnabled(true);
							}
							else new DurationTimer(player, data);
						}
						else player.sendMessage(Messages.CHAT_COOLDOWN.getString().replace("%time%", data.getCooldownTimer().getRemainder() + ""));
					}
					
					// Redraws the slot after every right-click outcome, including the cooldown
					// message where nothing changed.
					playerData.updatePerk(e.getSlot(), player);
				}
				else if(e.getClick() == ClickType.LEFT)
				{
					// Only a successful purchase redraws the slot, and tryLevelIncrease sends its
					// own failure messages.
					if(data.tryLevelIncrease(player)) playerData.updatePerk(e.getSlot(), player);
				}
			}
			// Every click that reaches this point in the menu is cancelled, so icons can't be
			// taken or moved.
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerItemConsume(PlayerItemConsumeEvent e)
	{
		Material material = e.getItem().getType();
		// Potions are checked before milk, and each is cancelled only when its Options entry is
		// false.
		if(!Options.ALLOW_POTIONS.isAllowed() && material.equals(Material.POTION))
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage("§cYou can't drink potions!");
		}
		else if(!Options.ALLOW_MILK.isAllowed() && material.equals(Material.MILK_BUCKET))
		{
			e.setCancelled(true);
			e.getPlayer().sendMessage("§cYou can't drink milk!");
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		PotionPerks.getFileManager().loadData(e.getPlayer());
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e)
	{
		PotionPerks.getFileManager().saveData(e.getPlayer());
	}
	
	/**  Re-add potion effects because they're removed on players death */
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent e)
	{
		// Runs one tick after the event rather than inside it.
		SCHEDULER.scheduleSyncDelayedTask(PLUGIN, () ->
		{
			Player player = e.getPlayer();
			for(PerkData data : PotionPerks.getPerkManager().getPlayerData(player).getDataArray())
			{
				Perk perk = data.getPerk();
				// Unlike the teleport handler, this also skips perks at level -1.
				if(perk.isEnabled() && data.getLevel() != -1 && data.isEnabled())
				{
					player.addPotionEffect(new PotionEffect(perk.getType(), PotionPerks.PERMANENT_TIME, data.getLevel()));
				}
			}
		}, 1L);
	}
	
	/** Re-add potion effects because they're removed on world change */
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e)
	{
		// Only a change of world re-applies effects, and teleports within the same world are
		// ignored.
		if(!e.getFrom().getWorld().equals(e.getTo().getWorld()))
		{
			Player player = e.getPlayer();
			PlayerData playerData = PotionPerks.getPerkManager().getPlayerData(player);
			for(PerkData data : playerData.getDataArray())
			{
				if(data.getPerk().isEnabled() && data.isEnabled())
				{
					player.addPotionEffect(new PotionEffect(data.getPerk().getType(), PotionPerks.PERMANENT_TIME, data.getLevel()), true);
				}
			}
		}
	}
}
