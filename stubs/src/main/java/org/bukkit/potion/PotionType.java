// Stand-in for the Bukkit/Spigot server API, not its code: holds only what PotionPerks calls.
package org.bukkit.potion;

public enum PotionType { JUMP, WEAKNESS, REGEN, INVISIBILITY, POISON, STRENGTH, NIGHT_VISION, FIRE_RESISTANCE, SPEED, WATER_BREATHING }
