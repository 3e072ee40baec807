// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Concrete and not an Event here; Bukkit's PlayerEvent is abstract and extends Event.
 */
public class PlayerEvent
{
	private final Player player;

	public PlayerEvent(Player player) { this.player = player; }
	public Player getPlayer() { return player; }
}
