package andy_.potionperks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Daemon thread that only sleeps through a perk's cooldown. All perk and player changes are
 * scheduled on the main thread.
 */
public class CooldownTimer extends Thread
{
	private Player player;
	private PerkData data;
	private long time;
	private long start;
	
	// Standard
	CooldownTimer(Player player, PerkData data)
	{
		setDaemon(true);
		setName("CooldownTimer-" + player.getName());
		this.player = player;
		this.data = data;
		// The cooldown is in seconds, for example 30 becomes 30000 ms.
		time = data.getPerk().getCooldown() * 1000;
		// Registered before start() so the perk counts as cooling down at once.
		data.setCooldownTimer(this);
		start();
	}
	// Runs for the given time in milliseconds
	CooldownTimer(Player player, PerkData data, long time)
	{
		setDaemon(true);
		setName("CooldownTimer-" + player.getName());
		this.player = player;
		this.data = data;
		this.time = time;
		data.setCooldownTimer(this);
		start();
	}
	
	@Override
	public void run()
	{
		start = System.currentTimeMillis();
		PlayerData playerData = PotionPerks.getPerkManager().getPlayerData(player);
		// The timer only waits: the perk and the player are changed on the server's main thread
		Bukkit.getScheduler().scheduleSyncDelayedTask(PotionPerks.getPlugin(PotionPerks.class), () ->
		{
			// Set before the wait, so the menu shows the perk as disabled during the cooldown.
			data.setEnabled(false);
			
			playerData.updatePerk(data.getPerk().getArrayID(), player);
		}, 0L);
		// An interrupt ends the wait early, but finally still schedules the ready task.
		try
		{
			sleep(time);
		}
		catch(InterruptedException e) { return; }
		finally
		{
			Bukkit.getScheduler().scheduleSyncDelayedTask(PotionPerks.getPlugin(PotionPerks.class), () ->
			{
				player.sendMessage(Messages.CHAT_READY.getString().replace("%perk%", data.getPerk().getName()));
				if(data.getCooldownTimer() == this) data.setCooldownTimer(null); // A reload may have started the next timer already
				playerData.updatePerk(data.getPerk().getArrayID(), player);
			}, 0L);
		}
	}
	
	/** @return Remaining COOLDOWN time in seconds */
	long getRemainder()
	{
		// Integer division drops the fraction, for example 12999 ms left reports 12 seconds.
		return ((time) - (System.currentTimeMillis() - start)) / 1000;
	}
	
	/** @return Remaining COOLDOWN time starting with "c" */
	String getRemainderString() { return "c-" + ((time) - (System.currentTimeMillis() - start)); }
	
	/** @return Time elapsed since the timer started, in milliseconds */
	long getTimePassed() { return time - ((time) - (System.currentTimeMillis() - start)); }
}
