package andy_.potionperks;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DurationTimer extends Thread
{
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
		data.setEnabled(true);
		PotionPerks.getPerkManager().getPlayerData(player).updatePerk(data.getPerk().getArrayID(), player);
		
		PotionEffectType type = data.getPerk().getType();
		player.addPotionEffect(new PotionEffect(type, 32767, data.getLevel()), true);
		
		try
		{
			sleep(time);
		}
		catch(InterruptedException e) { return; }
		finally
		{
			player.removePotionEffect(type);
			player.sendMessage(Messages.CHAT_EXPIRE.getString().replace("%perk%", data.getPerk().getName()));
			data.setDurationTimer(null);
			
			if(doCooldown && data.getPerk().getCooldown() != 0)
			{
				new CooldownTimer(player, data);
			}
			else if(doCooldown)
			{
				data.setEnabled(false);
				PotionPerks.getPerkManager().getPlayerData(player).updatePerk(data.getPerk().getArrayID(), player);
			}
		}
	}
	
	/** @return Remaining DURATION time starting with "d" */
	String getRemainderString() { return "d-" + ((time) - (System.currentTimeMillis() - start)); }
	
	/** @return Time elapsed since the timer started, in milliseconds */
	long getTimePassed() { return time - ((time) - (System.currentTimeMillis() - start)); }
	
	void disableCooldown() { doCooldown = false; }
}
