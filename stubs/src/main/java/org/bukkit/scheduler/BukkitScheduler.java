// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private final Timer thread = new Timer("Server thread", true);

	/** Runs the task once, after the given ticks of 50 ms */
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay)
	{
		thread.schedule(new TimerTask() { public void run() { task.run(); } }, delay * 50);
	}
}
