/*
 * Reads and writes the plugin's files: a JSON file per player with tokens and perk state,
 * perks.yml with the effect definitions, and config.yml with options, messages, symbols and the
 * fallback color. The constructor makes the folders and fills the shared default color map, which
 * loadPerks reads when it builds the perk array for the perk manager. loadData, reloadData and
 * saveData keep each player's PerkData array in the same order as that perk array. loadPerks must
 * run before loadData, because loadData sizes its array from getPerks. loadPerks starts each color
 * at PotionPerks.FALLBACK_COLOR, so a fallback set by loadConfig only reaches perks loaded after
 * it.
 */
package andy_.potionperks;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

/**
 * Handles the loading and saving of configs and data.
 */
class FileManager {
	
	/**
	 * Static but filled by the constructor; put replaces any existing entry, so building a second
	 * FileManager adds no duplicates. An effect missing here gets PotionPerks.FALLBACK_COLOR when
	 * its color is "default".
	 */
	private static final HashMap<PotionEffectType, Color> DEFAULT_COLORS = new HashMap<>(); // The default color for each effect. (Used if 'default' is defined in the perks.yml)
	private static final Logger LOGGER = Bukkit.getLogger(); // The logger that the plugin uses to send any messages.
	/**
	 * Resolved once, when this class is first loaded, so the plugin instance must exist by then;
	 * the other file paths below all build on it.
	 */
	private static final File DATA_FOLDER = PotionPerks.getPlugin(PotionPerks.class).getDataFolder(); // The folder where all configs are stored.
	private static final File PLAYER_FOLDER = new File(DATA_FOLDER, "players"); // Where all the player data is stored.
	private static final File PERK_FILE = new File(DATA_FOLDER, "perks.yml"); // Where the potion effect configurations are stored.
	private static final File CONFIG_FILE = new File(DATA_FOLDER, "config.yml"); // Where the main configurations are stored.
	
	
	/**
	 * Create a new FileManager.
	 */
	FileManager() {
		// mkdirs also creates any missing parent folders, while the players folder uses mkdir and
		// so relies on the data folder having been made just before.
		if (!DATA_FOLDER.exists()) {
			DATA_FOLDER.mkdirs();
		}
		if (!PLAYER_FOLDER.exists()) {
			PLAYER_FOLDER.mkdir();
		}
		
		DEFAULT_COLORS.put(PotionEffectType.JUMP, Color.AQUA);
		DEFAULT_COLORS.put(PotionEffectType.WEAKNESS, Color.BLACK);
		DEFAULT_COLORS.put(PotionEffectType.REGENERATION, Color.FUCHSIA);
		DEFAULT_COLORS.put(PotionEffectType.INVISIBILITY, Color.GRAY);
		DEFAULT_COLORS.put(PotionEffectType.POISON, Color.GREEN);
		DEFAULT_COLORS.put(PotionEffectType.INCREASE_DAMAGE, Color.MAROON);
		DEFAULT_COLORS.put(PotionEffectType.NIGHT_VISION, Color.NAVY);
		DEFAULT_COLORS.put(PotionEffectType.FIRE_RESISTANCE, Color.ORANGE);
		DEFAULT_COLORS.put(PotionEffectType.SPEED, Color.SILVER);
		DEFAULT_COLORS.put(PotionEffectType.WATER_BREATHING, Color.TEAL);
		
		// Slow falling gets a default color only when the server version reads 14; on other
		// versions it uses the fallback color.
		if (PotionPerks.getServerVersion() == 14) {
			DEFAULT_COLORS.put(PotionEffectType.SLOW_FALLING, Color.YELLOW);
		}
	}
	
	
	/**
	 * Loads a PlayerData object for a player.
	 * @param player The player that this data is for.
	 */
	void loadData(Player player) {
		// Each player's file is named by UUID, the same path that saveData writes.
		File file = new File(PLAYER_FOLDER, player.getUniqueId().toString() + ".json");
		Perk[] perks = PotionPerks.getPerkManager().getPerks();
		int tokens = 0;
		// Slot i always holds the data for perks[i], so the GUI and the perk manager can index
		// both arrays the same way.
		PerkData[] dataArray = new PerkData[perks.length];
		// Each lambda only constructs a timer and does not keep the object.
		ArrayList<Runnable> timers = new ArrayList<>(); // Started once the player's data is registered
		
		if (file.exists()) {
			try {
				FileReader fileReader = new FileReader(file);
				Gson gson = new Gson();
				JsonObject jsonObject = gson.fromJson(fileReader, JsonObject.class);
				
				// getAsJsonPrimitive gives null for a missing key, so a file without "tokens"
				// leaves the player at 0.
				JsonPrimitive tokenValue = jsonObject.getAsJsonPrimitive("tokens");
				if (tokenValue != null) {
					tokens = tokenValue.getAsInt();
				}
				
				for (int i = 0; i < perks.length; i++) {
					Perk perk = perks[i];
					String value;
					
					try {
						// A perk ID absent from the file makes getAsJsonPrimitive return null, so
						// getAsString throws; the catch then records the perk as level -1 and
						// disabled, the same state as a player with no file.
						value = jsonObject.getAsJsonPrimitive(perk.getID()).getAsString();
					} catch (NullPointerException e) {
						dataArray[i] = new PerkData(perk, -1, false);
						
						continue;
					}
					
					// A stored value is "level enabled" with an optional timer part, e.g. "2 true
					// c-12000" gives level 2, enabled, and a cooldown of 12000 resumed; "d-..."
					// resumes a duration instead.
					String[] parts = value.split(" ");
					PerkData data = new PerkData(perk, Integer.parseInt(parts[0]), Boolean.parseBoolean(parts[1]));
					
					dataArray[i] = data;
					PotionEffectType type = perk.getType();
					
					// Effects are only given for perks that are enabled in perks.yml and permitted
					// for this player; otherwise the effect is taken off so none lingers from an
					// earlier session.
					if (perk.isEnabled() && perk.isPermissible(player)) {
						if (parts.length == 3) {
							String[] timerParts = parts[2].split("-");
							
							// A stored timer is resumed only if the perk is still configured with
							// a non-zero cooldown or duration of the matching kind; otherwise it
							// is dropped and no effect is given for this perk here.
							if (data.getPerk().getCooldown() != 0 && timerParts[0].equals("c")) {
								timers.add(() -> new CooldownTimer(player, data, Long.valueOf(timerParts[1])));
							} else if (data.getPerk().getDuration() != 0 && timerParts[0].equals("d")) {
								timers.add(() -> new DurationTimer(player, data, Long.valueOf(timerParts[1])));
							}
						} else if (data.isEnabled()) {
							// With no stored timer an enabled perk becomes a permanent effect,
							// using the stored level as the amplifier.
							player.addPotionEffect(type.createEffect(PotionPerks.PERMANENT_TIME, data.getLevel()), true);
						}
					} else {
						// type is checked because a perk may have no effect type, e.g. one whose
						// ID matched no PotionEffectType.
						if (type != null && player.hasPotionEffect(type)) {
							player.removePotionEffect(type);
						}
					}
				}
			} catch (IOException e) {
				// Returning here skips registration, so the player has no PlayerData after a read
				// failure.
				LOGGER.severe("Error occurred whilst loading player data.");
				e.printStackTrace();
				
				return;
			}
		} else {
			// With no file every perk starts unbought: level -1, disabled.
			for (int i = 0; i < perks.length; i++) {
				dataArray[i] = new PerkData(perks[i], -1, false);
			}
		}
		
		PlayerData data = new PlayerData(tokens, dataArray);
		
		// The GUI is built and the data registered before any timer is created, so timers run
		// against data the perk manager already holds.
		data.loadGUI(player);
		PotionPerks.getPerkManager().addPlayerData(player, data);
		timers.forEach(Runnable::run);
	}
	
	/**
	 * Reloads the contents of a PlayerData object for a particular player.
	 * @param player The player who's data needs to be reloaded.
	 */
	void reloadData(Player player) {
		// Expects the player to be registered already; the perk array may have been replaced by
		// loadPerks since, so old data is realigned to the new order.
		Perk[] perks = PotionPerks.getPerkManager().getPerks();
		PlayerData playerData = PotionPerks.getPerkManager().getPlayerData(player);
		PerkData[] oldArray = playerData.getDataArray();
		PerkData[] dataArray = new PerkData[perks.length]; // Perks move when one is enabled or disabled, so data follows its perk's ID
		
		for (int i = 0; i < perks.length; i++) {
			Perk perk = perks[i];
			PerkData data = new PerkData(perk, -1, false);
			
			// Old data is matched by perk ID, not by index; there is no break, so if IDs repeated
			// the last match would win.
			for (PerkData old : oldArray) {
				if (old.getPerk().getID().equals(perk.getID())) {
					data = old;
				}
			}
			
			// For a usable perk with no running duration timer, an enabled one restarts either a
			// full-length duration timer (seconds times 1000) or a permanent effect.
			if (perk.isEnabled() && perk.isPermissible(player)) {
				if (data.getDurationTimer() == null) {
					if (data.isEnabled() && perk.getDuration() != 0) {
						new DurationTimer(player, data, perk.getDuration() * 1000L);
					} else if (data.isEnabled()) {
						player.addPotionEffect(perk.getType().createEffect(PotionPerks.PERMANENT_TIME, data.getLevel()), true);
					}
					// data.getPerk() is still the old Perk until setPerk below, so this compares
					// the old and new cooldowns. Example: old 60 s, 20000 ms passed, new 30 s
					// gives 30000 - 20000 = 10000 ms left; a new 15 s gives -5000, so no timer is
					// made.
					if (data.getCooldownTimer() != null && data.getPerk().getCooldown() != perk.getCooldown()) {
						CooldownTimer timer = data.getCooldownTimer();
						// The old thread is stopped and joined first, so getTimePassed is read
						// from a finished timer.
						stopTimer(timer);
						long remainder = perk.getCooldown() * 1000L - timer.getTimePassed();
						
						if (remainder > 0) {
							new CooldownTimer(player, data, remainder);
						}
					}
				} else {
					// A running duration is only recut when its configured length changed, using
					// the same remaining-time rule as the cooldown above.
					if (data.getPerk().getDuration() != perk.getDuration()) {
						DurationTimer timer = data.getDurationTimer();
						// As in the other places that end a duration timer early, disableCooldown
						// is called before it is interrupted.
						timer.disableCooldown();
						stopTimer(timer);
						long remainder = perk.getDuration() * 1000L - timer.getTimePassed();
						
						if (remainder > 0) {
							new DurationTimer(player, data, remainder);
						}
					}
				}
			} else {
				// The old perk's type is used, since the replacement perk may be one created
				// without settings.
				PotionEffectType type = data.getPerk().getType();
				
				if (type != null && player.hasPotionEffect(type)) {
					player.removePotionEffect(type);
				}
				
				// Here the timers are only interrupted, not joined, since nothing is carried over.
				if (data.getDurationTimer() != null) {
					data.getDurationTimer().disableCooldown();
					data.getDurationTimer().interrupt();
				}
				if (data.getCooldownTimer() != null) {
					data.getCooldownTimer().interrupt();
				}
			}
			
			// Rebinding to the new Perk object makes later comparisons and saves use the reloaded
			// settings.
			data.setPerk(perk);
			dataArray[i] = data;
		}
		
		playerData.setDataArray(dataArray);
		// An open menu that is this player's GUI is closed before loadGUI rebuilds it.
		if (player.getOpenInventory().getTopInventory().equals(playerData.getGUI())) {
			player.closeInventory();
		}
		
		playerData.loadGUI(player);
	}
	
	/**
	 * Stops a timer and waits until it has ended, so that what is left of it can be carried over.
	 * @param timer The running Duration or CooldownTimer.
	 */
	private static void stopTimer(Thread timer) {
		// join blocks the calling thread until the timer thread ends; if that wait is itself
		// interrupted, the flag is set again on the calling thread.
		timer.interrupt();
		try {
			timer.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Saves the PlayerData object for a player.
	 * @param player The player that this data is for.
	 */
	void saveData(Player player) {
		File file = new File(PLAYER_FOLDER, player.getUniqueId().toString() + ".json");
		PlayerData playerData = PotionPerks.getPerkManager().getPlayerData(player);
		PerkData[] dataArray = playerData.getDataArray();
		
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			
			JsonObject jsonObject = new JsonObject();
			
			jsonObject.add("tokens", new JsonPrimitive(playerData.getTokens()));
			
			// The string written matches what loadData splits: "level enabled", plus the timer's
			// remainder string. A duration timer is saved ahead of a cooldown timer when both are
			// set.
			for (PerkData data : dataArray) {
				if (data.getDurationTimer() != null) {
					jsonObject.add(data.getPerk().getID(), new JsonPrimitive(data.getLevel() + " " + data.isEnabled() + " " + data.getDurationTimer().getRemainderString()));
					// The timer is stopped only after its remainder has been written into the JSON
					// object.
					data.getDurationTimer().disableCooldown();
					data.getDurationTimer().interrupt();
				} else if (data.getCooldownTimer() != null) {
					jsonObject.add(data.getPerk().getID(), new JsonPrimitive(data.getLevel() + " " + data.isEnabled() + " " + data.getCooldownTimer().getRemainderString()));
					data.getCooldownTimer().interrupt();
				} else {
					jsonObject.add(data.getPerk().getID(), new JsonPrimitive(data.getLevel() + " " + data.isEnabled()));
				}
			}
			
			// FileWriter replaces the whole file, so perks no longer in the array are dropped from
			// it.
			FileWriter writer = new FileWriter(file);
			
			writer.write(jsonObject.toString());
			writer.close();
		} catch (IOException e) {
			LOGGER.info("Error occurred whilst saving player data.");
			e.printStackTrace();
			
			// On a write failure the in-memory data stays registered.
			return;
		}
		
		// The player's data leaves the perk manager only after a successful write.
		PotionPerks.getPerkManager().removePlayerData(player);
	}
	
	/**
	 * Load all available perks.
	 */
	void loadPerks() {
		// loadConfiguration on a missing file gives an empty configuration, which the defaults
		// below then fill.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(PERK_FILE);
		
		try {
			if (!PERK_FILE.exists()) {
				PERK_FILE.createNewFile();
			}
			
			// addDefault only fills keys the file lacks, so user edits survive; copyDefaults and
			// save then write any missing entries back. Each effect gets a single price of "100"
			// and the default color.
			config.addDefault("ABSORPTION.enabled", true);
			config.addDefault("ABSORPTION.name", "Absorption");
			config.addDefault("ABSORPTION.color", "default");
			config.addDefault("ABSORPTION.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("BLINDNESS.enabled", false);
			config.addDefault("BLINDNESS.name", "Blindness");
			config.addDefault("BLINDNESS.color", "default");
			config.addDefault("BLINDNESS.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("BAD_OMEN.enabled", false);
			config.addDefault("BAD_OMEN.name", "Bad Omen");
			config.addDefault("BAD_OMEN.color", "default");
			config.addDefault("BAD_OMEN.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("CONDUIT_POWER.enabled", false);
			config.addDefault("CONDUIT_POWER.name", "Conduit Power");
			config.addDefault("CONDUIT_POWER.color", "default");
			config.addDefault("CONDUIT_POWER.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("CONFUSION.enabled", false);
			config.addDefault("CONFUSION.name", "Nausea");
			config.addDefault("CONFUSION.color", "default");
			config.addDefault("CONFUSION.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("DAMAGE_RESISTANCE.enabled", true);
			config.addDefault("DAMAGE_RESISTANCE.name", "Resistance");
			config.addDefault("DAMAGE_RESISTANCE.color", "default");
			config.addDefault("DAMAGE_RESISTANCE.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("DOLPHINS_GRACE.enabled", false);
			config.addDefault("DOLPHINS_GRACE.name", "Dolphins Grace");
			config.addDefault("DOLPHINS_GRACE.color", "default");
			config.addDefault("DOLPHINS_GRACE.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("FAST_DIGGING.enabled", true);
			config.addDefault("FAST_DIGGING.name", "Haste");
			config.addDefault("FAST_DIGGING.color", "default");
			config.addDefault("FAST_DIGGING.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("FIRE_RESISTANCE.enabled", true);
			config.addDefault("FIRE_RESISTANCE.name", "Fire Resistance");
			config.addDefault("FIRE_RESISTANCE.color", "default");
			config.addDefault("FIRE_RESISTANCE.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("GLOWING.enabled", false);
			config.addDefault("GLOWING.name", "Glowing");
			config.addDefault("GLOWING.color", "default");
			config.addDefault("GLOWING.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("HEALTH_BOOST.enabled", true);
			config.addDefault("HEALTH_BOOST.name", "Health Boost");
			config.addDefault("HEALTH_BOOST.color", "default");
			config.addDefault("HEALTH_BOOST.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("HERO_OF_THE_VILLAGE.enabled", false);
			config.addDefault("HERO_OF_THE_VILLAGE.name", "Hero Of The Village");
			config.addDefault("HERO_OF_THE_VILLAGE.color", "default");
			config.addDefault("HERO_OF_THE_VILLAGE.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("HUNGER.enabled", false);
			config.addDefault("HUNGER.name", "Hunger");
			config.addDefault("HUNGER.color", "default");
			config.addDefault("HUNGER.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("INCREASE_DAMAGE.enabled", true);
			config.addDefault("INCREASE_DAMAGE.name", "Strength");
			config.addDefault("INCREASE_DAMAGE.color", "default");
			config.addDefault("INCREASE_DAMAGE.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("INVISIBILITY.enabled", true);
			config.addDefault("INVISIBILITY.name", "Invisibility");
			config.addDefault("INVISIBILITY.color", "default");
			config.addDefault("INVISIBILITY.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("JUMP.enabled", true);
			config.addDefault("JUMP.name", "Jump Boost");
			config.addDefault("JUMP.color", "default");
			config.addDefault("JUMP.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("LEVITATION.enabled", false);
			config.addDefault("LEVITATION.name", "Levitation");
			config.addDefault("LEVITATION.color", "default");
			config.addDefault("LEVITATION.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("LUCK.enabled", false);
			config.addDefault("LUCK.name", "Luck");
			config.addDefault("LUCK.color", "default");
			config.addDefault("LUCK.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("NIGHT_VISION.enabled", true);
			config.addDefault("NIGHT_VISION.name", "Night Vision");
			config.addDefault("NIGHT_VISION.color", "default");
			config.addDefault("NIGHT_VISION.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("POISON.enabled", false);
			config.addDefault("POISON.name", "Poison");
			config.addDefault("POISON.color", "default");
			config.addDefault("POISON.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("REGENERATION.enabled", true);
			config.addDefault("REGENERATION.name", "Regeneration");
			config.addDefault("REGENERATION.color", "default");
			config.addDefault("REGENERATION.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("SATURATION.enabled", true);
			config.addDefault("SATURATION.name", "Saturation");
			config.addDefault("SATURATION.color", "default");
			config.addDefault("SATURATION.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("SLOW.enabled", false);
			config.addDefault("SLOW.name", "Slowness");
			config.addDefault("SLOW.color", "default");
			config.addDefault("SLOW.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("SLOW_DIGGING.enabled", false);
			config.addDefault("SLOW_DIGGING.name", "Mining Fatigue");
			config.addDefault("SLOW_DIGGING.color", "default");
			config.addDefault("SLOW_DIGGING.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("SLOW_FALLING.enabled", false);
			config.addDefault("SLOW_FALLING.name", "Slow Falling");
			config.addDefault("SLOW_FALLING.color", "default");
			config.addDefault("SLOW_FALLING.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("SPEED.enabled", true);
			config.addDefault("SPEED.name", "Speed");
			config.addDefault("SPEED.color", "default");
			config.addDefault("SPEED.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("UNLUCK.enabled", false);
			config.addDefault("UNLUCK.name", "Bad Luck");
			config.addDefault("UNLUCK.color", "default");
			config.addDefault("UNLUCK.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("WATER_BREATHING.enabled", true);
			config.addDefault("WATER_BREATHING.name", "Water Breathing");
			config.addDefault("WATER_BREATHING.color", "default");
			config.addDefault("WATER_BREATHING.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("WEAKNESS.enabled", false);
			config.addDefault("WEAKNESS.name", "Weakness");
			config.addDefault("WEAKNESS.color", "default");
			config.addDefault("WEAKNESS.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.addDefault("WITHER.enabled", false);
			config.addDefault("WITHER.name", "Wither");
			config.addDefault("WITHER.color", "default");
			config.addDefault("WITHER.levels", new ArrayList<>(Collections.singleton("100")));
			
			config.options().copyDefaults(true);
			config.save(PERK_FILE);
		} catch (IOException e) {
			LOGGER.severe("Error occurred whilst loading perks.");
			e.printStackTrace();
			
			return;
		}
		
		// Compatible, enabled perks fill the array from the front and all others from the back, so
		// each key takes one slot and the two indexes never cross. Example: keys A on, B off, C on
		// in three slots give A at 0, C at 1, B at 2, and start ends at 2.
		Perk[] perks = new Perk[config.getKeys(false).size()];
		int start = 0;
		int end = perks.length - 1;
		
		for (String id : config.getKeys(false)) {
			boolean compatible = true;
			// getByName returns null for an ID that names no effect on this server, which marks
			// the perk incompatible.
			PotionEffectType type = PotionEffectType.getByName(id);
			
			if (type == null) {
				compatible = false;
			}
			
			boolean enabled = config.getBoolean(id + ".enabled");
			
			if (compatible && enabled) {
				// '&' becomes '§' so color codes in names show in game.
				String name = config.getString(id + ".name").replaceAll("&", "§");
				String[] colorArray = config.getString(id + ".color").split(" ");
				Object[] levelArray = config.getStringList(id + ".levels").toArray();
				String permission = config.getString(id + ".permission");
				int duration = config.getInt(id + ".duration");
				int cooldown = config.getInt(id + ".cooldown");
				// The color starts at the fallback and stays there if the value cannot be read.
				Color color = PotionPerks.FALLBACK_COLOR;
				
				if (colorArray.length == 1) {
					if (colorArray[0].equals("default")) {
						color = DEFAULT_COLORS.get(type);
						
						if (color == null) {
							color = PotionPerks.FALLBACK_COLOR;
						}
					} else {
						try {
							// A single word is looked up as a public static field of Color, e.g.
							// "red" gives Color.RED.
							Field field = Color.class.getField(colorArray[0].toUpperCase());
							
							field.setAccessible(true);
							color = (Color) field.get(null);
						} catch (IllegalAccessException | NullPointerException | NoSuchFieldException e) {
							LOGGER.info("Unrecognised or inaccessible color: " + String.join(" ", colorArray));
						}
					}
				} else if (colorArray.length == 3) {
					try {
						// Three words are read as red, green and blue, e.g. "255 128 0".
						color = Color.fromRGB(Integer.parseInt(colorArray[0]), Integer.parseInt(colorArray[1]), Integer.parseInt(colorArray[2]));
					} catch (NumberFormatException e) {
						LOGGER.info("Unrecognised color: " + String.join(" ", colorArray));
					}
				} else {
					LOGGER.info("Unrecognised color: " + String.join(" ", colorArray));
				}
				
				PerkLevel[] levels;
				
				// At most the first four price entries are read; e.g. six entries give four
				// levels.
				if (levelArray.length < 4) {
					levels = new PerkLevel[levelArray.length];
				} else {
					levels = new PerkLevel[4];
				}
				
				for (int i = 0; i < levels.length; i++) {
					String level = (String) levelArray[i];
					
					// A leading 'T' marks a token price, e.g. "T50" is 50 tokens; a bare number is
					// money when soft dependencies are present and tokens otherwise.
					if (level.toCharArray()[0] == 'T') {
						levels[i] = new PerkLevel(PerkLevel.Currency.TOKEN, Integer.parseInt(level.substring(1)));
					} else {
						if (PotionPerks.hasSoftDependencies()) {
							levels[i] = new PerkLevel(PerkLevel.Currency.MONEY, Integer.parseInt(level));
						} else {
							levels[i] = new PerkLevel(PerkLevel.Currency.TOKEN, Integer.parseInt(level));
						}
					}
				}
				
				// The perk receives its own slot index, which matches its position in the array.
				perks[start] = new Perk(true, start, id, name, color, levels, permission, duration, cooldown);
				start += 1;
			} else {
				perks[end] = new Perk(false, id);
				end -= 1;
				
				if (enabled) {
					LOGGER.info("Could not enable " + id + ", is this effect compatible with your server version?");
				}
			}
		}
		
		PotionPerks.getPerkManager().setPerks(perks);
		// The GUI is sized to the number of enabled perks, which all sit at the front of the
		// array.
		PlayerData.setGUISize(start);
	}
	
	/**
	 * Load any optional settings that can be configured in the config.yml file.
	 */
	void loadConfig() {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(CONFIG_FILE);
		
		try {
			if (!CONFIG_FILE.exists()) {
				CONFIG_FILE.createNewFile();
			} else {
				// Any version other than "1.2" goes through updateConfig; a missing version means
				// the older flat layout.
				String version = config.getString("version");
				
				if (version == null || !version.equals("1.2")) {
					updateConfig(config, version);
				}
			}
			
			// Defaults are added after migration, so values moved by updateConfig are kept rather
			// than replaced.
			config.addDefault("version", "1.2");
			config.addDefault("options.allow-potions", false);
			config.addDefault("options.allow-milk", false);
			
			config.addDefault("gui.title", "&bPotion Perks");
			config.addDefault("gui.upgrade", "&7Left click to upgrade for &e%cost%&7!");
			config.addDefault("gui.maximum", "&7This perk is at max level!");
			config.addDefault("gui.not-purchased", "&7You don't have this perk.");
			config.addDefault("gui.enabled", "&7This perk is &aenabled&7, right click to &cdisable&7.");
			config.addDefault("gui.disabled", "&7This perk is &cdisabled&7, right click to &aenable&7.");
			config.addDefault("gui.not-permitted", "&cYou are not permitted to buy this perk.");
			
			config.addDefault("chat.expired", "&c%perk% has expired.");
			config.addDefault("chat.ready", "&a%perk% is now available.");
			config.addDefault("chat.cooldown", "&cThis perk will be ready in %time% seconds.");
			
			config.addDefault("color.fallback", "aqua");
			
			config.addDefault("symbol.money", "$");
			config.addDefault("symbol.token", "T");
			
			config.options().copyDefaults(true);
			config.save(CONFIG_FILE);
		} catch (IOException e) {
			LOGGER.severe("Error occurred whilst loading config.");
			e.printStackTrace();
		}
		
		Options.ALLOW_MILK.setAllowed(config.getBoolean("options.allow-milk"));
		Options.ALLOW_POTIONS.setAllowed(config.getBoolean("options.allow-potions"));
		Messages.GUI_TITLE.setString(config.getString("gui.title"));
		Messages.GUI_UPGRADE.setString(config.getString("gui.upgrade"));
		Messages.GUI_MAX.setString(config.getString("gui.maximum"));
		Messages.GUI_NO_BUY.setString(config.getString("gui.not-purchased"));
		Messages.GUI_ENABLED.setString(config.getString("gui.enabled"));
		Messages.GUI_DISABLED.setString(config.getString("gui.disabled"));
		Messages.GUI_NO_PERM.setString(config.getString("gui.not-permitted"));
		Messages.CHAT_EXPIRE.setString(config.getString("chat.expired"));
		Messages.CHAT_READY.setString(config.getString("chat.ready"));
		Messages.CHAT_COOLDOWN.setString(config.getString("chat.cooldown"));
		// Only the first character of each symbol string is used, e.g. "$".
		PerkLevel.Currency.MONEY.setSymbol(config.getString("symbol.money").toCharArray()[0]);
		PerkLevel.Currency.TOKEN.setSymbol(config.getString("symbol.token").toCharArray()[0]);
		
		String colorString = config.getString("color.fallback");
		
		try {
			// The fallback color name is resolved the same way as a single-word perk color.
			Field field = Color.class.getField(colorString.toUpperCase());
			
			field.setAccessible(true);
			Color color = (Color) field.get(null);
			
			// On servers below version 11 the color must also appear in PotionPerks.OLD_COLORS;
			// otherwise the previous fallback stays in place.
			if (PotionPerks.getServerVersion() < 11 && PotionPerks.OLD_COLORS.get(color) == null) {
				LOGGER.info("Could not use " + colorString + " as fallback color, is this color compatible with your server version?");
			} else {
				PotionPerks.FALLBACK_COLOR = color;
			}
		} catch (IllegalAccessException | NullPointerException | NoSuchFieldException e) {
			LOGGER.info("Unrecognised or inaccessible fallback color: " + colorString);
		}
	}
	
	/**
	 * Moves settings from the old flat config layout to the current one.
	 */
	private void updateConfig(YamlConfiguration config, String version) {
		// Every version other than "1.2" is stamped "1.2", but settings are only moved when no
		// version was set.
		config.set("version", "1.2");
		
		if (version == null) {
			// Setting a key to null removes it, so each flat key is copied to its nested path and
			// then deleted, and the old "currency" setting is dropped.
			config.set("currency", null);
			config.set("options.allow-milk", config.getBoolean("allow-milk"));
			config.set("allow-milk", null);
			config.set("options.allow-potions", config.getBoolean("allow-potions"));
			config.set("allow-potions", null);
			config.set("gui.title", config.getString("title"));
			config.set("title", null);
			config.set("gui.upgrade", config.getString("upgrade"));
			config.set("upgrade", null);
			config.set("gui.maximum", config.getString("maximum"));
			config.set("maximum", null);
			config.set("gui.not-purchased", config.getString("not-purchased"));
			config.set("not-purchased", null);
			config.set("gui.enabled", config.getString("enabled"));
			config.set("enabled", null);
			config.set("gui.disabled", config.getString("disabled"));
			config.set("disabled", null);
			config.set("gui.not-permitted", config.getString("not-permitted"));
			config.set("not-permitted", null);
			config.set("chat.expired", config.getString("expired"));
			config.set("expired", null); 
			config.set("chat.ready", config.getString("ready"));
			config.set("ready", null);
			config.set("chat.cooldown", config.getString("cooldown-notif"));
			config.set("cooldown-notif", null);
		}
	}
}
