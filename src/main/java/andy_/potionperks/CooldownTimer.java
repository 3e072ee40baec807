package andy_.potionperks;

import org.bukkit.entity.Player;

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
		time = data.getPerk().getCooldown() * 1000;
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
		data.setEnabled(false);
		
		PlayerData playerData = PotionPerks.getPerkManager().getPlayerData(player);
		playerData.updatePerk(data.getPerk().getArrayID(), player);
		try
		{
			sleep(time);
		}
		catch(InterruptedException e) { return; }
		finally
		{
			player.sendMessage(Messages.CHAT_READY.getString().replace("%perk%", data.getPerk().getName()));
			data.setCooldownTimer(null);
			playerData.updatePerk(data.getPerk().getArrayID(), player);
		}
	}
	
	/** @return Remaining COOLDOWN time in seconds */
	long getRemainder()
	{
		return ((time) - (System.currentTimeMillis() - start)) / 1000;
	}
	
	/** @return Remaining COOLDOWN time starting with "c" */
	String getRemainderString() { return "c-" + ((time) - (System.currentTimeMillis() - start)); }
	
	/** @return Time elapsed since the timer started, in milliseconds */
	long getTimePassed() { return time - ((time) - (System.currentTimeMillis() - start)); }
}
