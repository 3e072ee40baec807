// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit;

public class World {}
