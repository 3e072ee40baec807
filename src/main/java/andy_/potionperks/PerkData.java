/*
 * Tracks one player's progress in one perk. The level is -1 before the first purchase and
 * otherwise an index into the perk's levels. It also holds whether the perk is switched on and
 * which timers are running for it. The timers register themselves through the setters, which is
 * how the listener and the menu tell when a perk is active or cooling down.
 */
package andy_.potionperks;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

class PerkData
{
	private static final String[] NUMERALS = new String[] { "I", "II", "III", "IV" };
	/**
	 * Set through setEconomy and used only for levels priced in money.
	 */
	private static Economy ECONOMY;
	
	private Perk perk;
	private int level;
	private boolean enabled;
	private DurationTimer durationTimer;
	private CooldownTimer cooldownTimer;
	
	static void setEconomy(Economy e) { ECONOMY = e; }
	
	/**
	 * @param perk Reference to main perk
	 * @param level Level of the perk relative to the player. Initial level is -1
	 * @param enabled Enabled state of the perk relative to the player.
	 */
	PerkData(Perk perk, int level, boolean enabled)
	{
		this.perk 		= perk;
		this.level 		= level;
		this.enabled 	= enabled;
	}
	
	// Getters
	Perk getPerk() { return perk; }
	int getLevel() { return level; }
	boolean isEnabled() { return enabled; }
	DurationTimer getDurationTimer() { return durationTimer; }
	CooldownTimer getCooldownTimer() { return cooldownTimer; }
	// Setters
	void setPerk(Perk perk) { this.perk = perk; }
	void setEnabled(boolean enabled) { this.enabled = enabled; }
	void setDurationTimer(DurationTimer timer) { durationTimer = timer; }
	void setCooldownTimer(CooldownTimer timer) { cooldownTimer = timer; }
	
	boolean tryLevelIncrease(Player player)
	{
		PerkLevel perkLevel;
		// The next level is index level + 1. For a perk with 3 levels, a player at level 2 asks
		// for index 3, which is out of range, so the upgrade is refused.
		try { perkLevel = perk.getLevels()[level + 1]; }
		catch(ArrayIndexOutOfBoundsException e)
		{
			player.sendMessage("§cYou can't upgrade this perk anymore!");
			return false;
		}
		
		// Check if currency is tokens
		if(perkLevel.getCurrency() == PerkLevel.Currency.TOKEN)
		{
			PlayerData data = PotionPerks.getPerkManager().getPlayerData(player);
			if(data.getTokens() >= perkLevel.getCost())
			{
				data.takeTokens(perkLevel.getCost());
				increaseLevel(player);
				// Runs after increaseLevel, so buying index 0 shows numeral I.
				player.sendMessage("§aYou purchased " + perk.getName() + " " + NUMERALS[level] + "§a!");
				return true;
			}
		}
		// If not tokens, assume money
		else
		{
			// Any currency other than TOKEN is charged against the player's Vault economy balance.
			if(ECONOMY.getBalance(player) >= perkLevel.getCost())
			{
				ECONOMY.withdrawPlayer(player, perkLevel.getCost());
				increaseLevel(player);
				player.sendMessage("§aYou purchased " + perk.getName() + " " + NUMERALS[level] + "§a!");
				return true;
			}
		}
		player.sendMessage("§cYou don't have enough to upgrade this perk!");
		return false;
	}
	
	private void increaseLevel(Player player)
	{
		++level;
		if(enabled)
		{
			// A perk that is on gets the new level at once: a permanent perk has its effect forced
			// to the new amplifier, and a timed perk gets a fresh DurationTimer.
			if(perk.getDuration() == 0) player.addPotionEffect(new PotionEffect(perk.getType(), PotionPerks.PERMANENT_TIME, level), true);
			// The timer starts itself
			else new DurationTimer(player, this);
		}
	}
}
