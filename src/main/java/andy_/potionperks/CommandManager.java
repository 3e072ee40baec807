/*
 * Handles four chat commands: opening the perk menu, reporting a token balance, reloading config
 * and perks, and granting tokens. Each branch matches the command name case-insensitively, then
 * checks that the sender is a player or holds the admin permission before reading or changing
 * PlayerData through the PerkManager from PotionPerks. The reload branch sets the shared RELOADING
 * flag for the whole reload, and the menu command checks that flag before opening anything.
 */
package andy_.potionperks;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class CommandManager implements CommandExecutor
{
	private static final Permission PERMISSION_ADMIN = new Permission("potionperks.admin");
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(command.getName().equalsIgnoreCase("potionperks"))
		{
			if(!(sender instanceof Player))
			{
				sender.sendMessage("§cPlayer only command.");
			}
			else
			{
				Player player = (Player) sender;
				// While RELOADING is true, loadGUI may be rebuilding the menus, so the request is
				// refused.
				if(!PotionPerks.RELOADING)
				{
					PlayerData data = PotionPerks.getPerkManager().getPlayerData(player);
					player.openInventory(data.getGUI());
				}
				else player.sendMessage("§cCould not open GUI at this time.");
			}
		}
		else if(command.getName().equalsIgnoreCase("tokens"))
		{
			if(!(sender instanceof Player))
			{
				sender.sendMessage("§cPlayer only command.");
			}
			else
			{
				Player player = (Player) sender;
				int tokens = PotionPerks.getPerkManager().getPlayerData(player).getTokens();
				player.sendMessage("§eYou have " + tokens + " tokens.");
			}
		}
		///// Admin commands /////
		else if(command.getName().equalsIgnoreCase("potionperksreload"))
		{
			if(!sender.hasPermission(PERMISSION_ADMIN))
			{
				sender.sendMessage("§cInsufficient permission.");
			}
			else
			{
				sender.sendMessage("Reloading PotionPerks...");
				PotionPerks.RELOADING = true;
				
				FileManager manager = PotionPerks.getFileManager();
				// Config and perks are loaded before the per-player loop, so reloadData and
				// loadGUI see the new definitions.
				manager.loadConfig();
				manager.loadPerks();
				
				// Each tracked player's data is reloaded from file first, and then their menu is
				// rebuilt from that data.
				for(Map.Entry<UUID, PlayerData> e : PotionPerks.getPerkManager().getPlayerDataMap().entrySet())
				{
					Player player = Bukkit.getPlayer(e.getKey());
					manager.reloadData(player);
					e.getValue().loadGUI(player);
				}
				
				PotionPerks.RELOADING = false;
				sender.sendMessage("PotionPerks reloaded.");
			}
		}
		else if(command.getName().equalsIgnoreCase("givetokens"))
		{
			if(!sender.hasPermission(PERMISSION_ADMIN))
			{
				sender.sendMessage("§cInsufficient permission.");
			}
			else
			{
				// Expects exactly two arguments, the player name and then the amount, as in
				// /givetokens <name> 50.
				if(!(args.length == 2))
				{
					sender.sendMessage("§cIncorrect usage.");
				}
				else
				{
					Player player = Bukkit.getPlayer(args[0]);
					if(player == null)
					{
						sender.sendMessage("§c" + args[0] + " must be online to receive tokens.");
					}
					else
					{
						try
						{
							PlayerData data = PotionPerks.getPerkManager().getPlayerData(player);
							// A non-integer amount throws before addTokens runs, so the balance is
							// unchanged and the catch reports the bad argument.
							int amount = Integer.parseInt(args[1]);
							data.addTokens(amount);
							
							sender.sendMessage("§aGiven " + args[1] + " tokens to " + player.getName() + ".");
							player.sendMessage("§aReceived " + args[1] + " tokens from " + sender.getName() + ".");
						}
						catch(NumberFormatException exception) { sender.sendMessage("§c" + args[1] + " is not an integer."); }
					}
				}
			}
		}
		// Returning true in every case keeps Bukkit from printing the command's usage text.
		return true;
	}
}
