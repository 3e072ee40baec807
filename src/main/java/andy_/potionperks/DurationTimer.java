package andy_.potionperks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Daemon thread that waits out a perk's active duration. When it ends it removes the effect and
 * starts the cooldown.
 */
public class DurationTimer extends Thread
{
	/**
	 * Cleared by disableCooldown so that expiry neither starts a cooldown nor marks the perk
	 * disabled.
	 */
	private boolean doCooldown = true;
	private Player player;
	private PerkData data;
	private long time;
	private long start;
	
	// Standard
	DurationTimer(Player player, PerkData data)
	{
		setDaemon(true);
		setName("DurationTimer-" + player.getName());
		this.player = player;
		this.data = data;
		// The duration is in seconds, for example 60 becomes 60000 ms.
		time = data.getPerk().getDuration() * 1000;
		data.setDurationTimer(this);
		start();
	}
	// Runs for the given time in milliseconds
	DurationTimer(Player player, PerkData data, long time)
	{
		setDaemon(true);
		setName("DurationTimer-" + player.getName());
		this.player = player;
		this.data = data;
		this.time = time;
		data.setDurationTimer(this);
		start();
	}
	
	@Override
	public void run()
	{
		start = System.currentTimeMillis();
		PotionEffectType type = data.getPerk().getType();
		// The timer only waits: the perk and the player are changed on the server's main thread
		Bukkit.getScheduler().scheduleSyncDelayedTask(PotionPerks.getPlugin(PotionPerks.class), () ->
		{
			data.setEnabled(true);
			PotionPerks.getPerkManager().getPlayerData(player).updatePerk(data.getPerk().getArrayID(), player);
			
			// The effect lasts PERMANENT_TIME, and the expiry task removes it. The true argument
			// replaces any existing effect of the same type.
			player.addPotionEffect(new PotionEffect(type, PotionPerks.PERMANENT_TIME, data.getLevel()), true);
		}, 0L);
		
		// An interrupt, such as a right-click disable, still runs the expiry task and so starts
		// the cooldown.
		try
		{
			sleep(time);
		}
		catch(InterruptedException e) { return; }
		finally
		{
			Bukkit.getScheduler().scheduleSyncDelayedTask(PotionPerks.getPlugin(PotionPerks.class), () ->
			{
				player.removePotionEffect(type);
				player.sendMessage(Messages.CHAT_EXPIRE.getString().replace("%perk%", data.getPerk().getName()));
				if(data.getDurationTimer() == this) data.setDurationTimer(null); // A reload may have started the next timer already
				
				// A zero cooldown starts no CooldownTimer, so the perk is disabled here directly.
				if(doCooldown && data.getPerk().getCooldown() != 0)
				{
					new CooldownTimer(player, data);
				}
				else if(doCooldown)
				{
					data.setEnabled(false);
					PotionPerks.getPerkManager().getPlayerData(player).updatePerk(data.getPerk().getArrayID(), player);
				}
			}, 0L);
		}
	}
	
	/** @return Remaining DURATION time starting with "d" */
	String getRemainderString() { return "d-" + ((time) - (System.currentTimeMillis() - start)); }
	
	/** @return Time elapsed since the timer started, in milliseconds */
	long getTimePassed() { return time - ((time) - (System.currentTimeMillis() - start)); }
	
	/**
	 * The expiry task reads the flag when it runs, so it only has effect if called before then.
	 */
	void disableCooldown() { doCooldown = false; }
}
