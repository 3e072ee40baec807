// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
// Its one thread is the server's main thread: the console runs each typed line on it too.
package org.bukkit.scheduler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(task ->
	{
		Thread server = new Thread(task, "Server thread");
		server.setDaemon(true);
		return server;
	});

	/** Runs the task once on the server thread, after the given ticks of 50 ms; a task that fails is logged */
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay)
	{
		// Gives no task id back; Bukkit's returns one.
		thread.schedule(() ->
		{
			try { task.run(); }
			catch(RuntimeException e) { Bukkit.getLogger().log(Level.WARNING, "A scheduled task failed", e); }
		}, delay * 50, TimeUnit.MILLISECONDS);
	}

	/** The host runs what players do on the server thread, and waits until it is done */
	public void runAndWait(Runnable task) throws InterruptedException, ExecutionException { thread.submit(task).get(); }
}
