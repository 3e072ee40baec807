/*
 * Runs the PotionPerks plug-in end to end through the host Console and checks what players and the
 * console would have read. Each test writes config.yml or perks.yml into the shared data folder
 * and starts a server with start. It then feeds typed lines through run and compares the text that
 * comes back, or the files the plug-in wrote. The PrintStream handed to Console tags any line
 * printed off the server thread, and run fails the test on such a tag. A test may call start again
 * mid-way; that restarts the server with the edited files while the output buffer carries on, and
 * seen marks how much of it has already been returned.
 */
package andy_.potionperks;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import host.Console;

import org.bukkit.Bukkit;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job through the console, as a server joins the plug-in; FileManager keeps the first data folder, so all share one */
class PotionPerksTest
{
	/**
	 * Relative to the working directory. DATA must match the folder Console builds from it and the
	 * plugin.yml name, so the files written here are the ones the plug-in loads.
	 */
	private static final File SERVER = new File("target/test-server");
	private static final Path DATA = SERVER.toPath().resolve("plugins/PotionPerks");

	/**
	 * JUnit makes a new test object for each test method, so this buffer gathers the output of
	 * every server one test starts and is never cleared.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console console;
	/**
	 * Count of characters of out that run has already returned.
	 */
	private int seen;

	@BeforeEach
	void emptyDataFolder() throws IOException
	{
		// Reverse path order puts each file ahead of its folder, because File.delete fails on a
		// folder that is not empty. DATA itself goes too and is created again below, so each test
		// starts with no files and gets the defaults.
		if(Files.exists(DATA)) try(Stream<Path> files = Files.walk(DATA)) { files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete()); }
		Files.createDirectories(DATA);
	}

	/**
	 * Disables the plug-in of the last server the test started, as a shutdown would, so online
	 * players are saved before the next test wipes the folder.
	 */
	@AfterEach
	void stopServer() throws Exception { console.stop(); }

	@Test
	void enableWritesDefaultsAndRegistersCommandsAndListener() throws Exception
	{
		// From the console, /tokens meets the player-only refusal and a bare /givetokens meets the
		// usage refusal. Steve's /tokens shows that a new player starts with 0.
		String printed = start(false, "/tokens", "/potionperksreload", "/givetokens", "join Steve", "Steve /tokens");
		assertTrue(read("config.yml").contains("options:\n  allow-potions: false\n  allow-milk: false\n"), read("config.yml"));
		// Defaults begin with ABSORPTION, which has a single level priced '100'.
		assertTrue(read("perks.yml").startsWith("ABSORPTION:\n  enabled: true\n  name: Absorption\n  color: default\n  levels:\n  - '100'\n"), read("perks.yml"));
		assertPrinted(printed, "[console] Player only command.", "[console] PotionPerks reloaded.", "[console] Incorrect usage.", "[Steve] You have 0 tokens.");
	}

	@Test
	void enableMovesOldFlatConfig() throws Exception
	{
		// Old layout: the options sit at the top level, next to a currency key that the new layout
		// drops.
		write("config.yml", "allow-milk: true\ntitle: '&cOld Perks'\ncurrency: money\n");
		// Milk is allowed and the title prints as "Old Perks", so the old values were carried
		// over, and the &c became a colour code that print strips.
		assertPrinted(start(false, "join Steve", "drink Steve MILK_BUCKET", "Steve /potionperks"), "[Steve] drinks MILK_BUCKET", "[Steve] opens menu Old Perks");
		// The moved file gains version '1.2' and nests allow-milk under options.
		assertTrue(read("config.yml").startsWith("version: '1.2'\noptions:\n  allow-milk: true\n"), read("config.yml"));
		assertFalse(read("config.yml").contains("currency"), read("config.yml"));
	}

	@Test
	void disableSavesEveryOnlinePlayerAndEnableLoadsThoseOnline() throws Exception
	{
		start(false, "join Steve", "join Alex", "/givetokens Steve 3", "/givetokens Alex 4");
		// reload disables the plug-in, which saves each online player, and enables it again with
		// no join. The tokens can therefore only come back from files loaded for players who are
		// already online.
		String printed = run("reload", "Steve /tokens", "Alex /tokens");
		assertTrue(saved().contains("{\"tokens\":3,") && saved().contains("{\"tokens\":4,"), saved());
		assertPrinted(printed, "[Steve] You have 3 tokens.", "[Alex] You have 4 tokens.");
	}

	@Test
	void menuShowsEachEnabledPerkAndIsForPlayersOnly() throws Exception
	{
		write("perks.yml", "DARKNESS:\n  enabled: true\n  levels: [T0]\n"); // A key beyond the defaults, not an effect of this server
		String printed = start(false, "join Steve", "Steve /potionperks", "/potionperks");
		assertPrinted(printed, "[Steve] opens menu Potion Perks\n  0 Absorption (#00FFFF): Left click to upgrade for T100! / You don't have this perk.\n",
			"\n  12 Water Breathing (#008080): Left click to upgrade for T100! / You don't have this perk.\n", "[console] Player only command.");
		// With limit -1, split keeps a trailing empty piece, so the number of pieces minus one
		// counts the matches: thirteen perks priced T100.
		assertEquals(13, printed.split("upgrade for T100!", -1).length - 1, printed);
	}

	@Test
	void giveTokensAsOpOrConsoleAndItsRefusals() throws Exception
	{
		// Alex ends with 5 + 2 = 7 tokens; the console's lowercase "alex" still finds him. Bob
		// never joined, and "five" fails to parse as an integer.
		assertPrinted(start(false, "op Steve", "join Steve", "join Alex", "Steve /givetokens Alex 5", "/givetokens alex 2", "Alex /tokens",
				"Alex /givetokens Steve 5", "Steve /givetokens Alex", "Steve /givetokens Bob 5", "Steve /givetokens Alex five"),
			"[Steve] Given 5 tokens to Alex.", "[Alex] Received 5 tokens from Steve.", "[console] Given 2 tokens to Alex.", "[Alex] You have 7 tokens.",
			"[Alex] Insufficient permission.", "[Steve] Incorrect usage.", "[Steve] Bob must be online to receive tokens.", "[Steve] five is not an integer.");
	}

	@Test
	void reloadRenamesPerkForOnlinePlayersAndClosesTheirMenu() throws Exception
	{
		start(false, "op Steve", "join Steve", "join Alex", "Steve /potionperks");
		// The file is edited while the server runs, so only the reload below can pick up the new
		// name.
		write("perks.yml", read("perks.yml").replace("name: Speed", "name: Swiftness"));
		// Steve opened the menu before the reload, and his click afterwards is refused with "has
		// no menu open", so the reload closed the menu.
		assertPrinted(run("Alex /potionperksreload", "Steve /potionperksreload", "click Steve 0 left", "Steve /potionperks"),
			"[Alex] Insufficient permission.", "[Steve] PotionPerks reloaded.", "Steve has no menu open", "\n  11 Swiftness (#C0C0C0): ");
	}

	@Test
	void reloadGivesNewDurationsInSeconds() throws Exception
	{
		write("perks.yml", "SPEED:\n  levels: [T0]\nJUMP:\n  levels: [T0]\n  duration: 1\n");
		start(false, "join Steve", "Steve /potionperks", "click Steve 0 left", "click Steve 0 right", "click Steve 1 left", "click Steve 1 right", "wait 0.5");
		// Half a second in, SPEED gets a 1 s limit, and JUMP's 1 s grows to 2 s with a 5 s
		// cooldown.
		write("perks.yml", "SPEED:\n  levels: [T0]\n  duration: 1\nJUMP:\n  levels: [T0]\n  duration: 2\n  cooldown: 5\n");
		run("/potionperksreload", "wait 0.7");
		// At about 1.2 s, JUMP is past its old 1 s and still on, so the new durations took over.
		assertTrue(has("SPEED") && has("JUMP"), "both perks run on after the reload");
		assertPrinted(run("Steve /potionperks", "click Steve 1 right", "wait 0.1"), "[Steve] effect off: JUMP", "[Steve] Jump Boost has expired.");
		run("wait 1.1");
		// About 1.1 s later, SPEED's new 1 s has run out as well, even counted from the reload at
		// 0.5 s.
		assertFalse(has("SPEED") || has("JUMP"), "both perks have run out");
		write("perks.yml", read("perks.yml").replace("cooldown: 5", "cooldown: 6"));
		// JUMP is still cooling down after a reload that changes the length of its cooldown.
		assertPrinted(run("/potionperksreload", "Steve /potionperks", "click Steve 1 right"), "[Steve] This perk will be ready in ");
	}

	@Test
	void perksKeepTheirDataWhenOneIsDisabledOrEnabled() throws Exception
	{
		write("perks.yml", "SPEED:\n  levels: [T0]\nJUMP:\n  levels: [T0, T0]\n");
		start(false, "join Steve", "Steve /potionperks", "click Steve 0 left", "click Steve 0 right", "click Steve 1 left");
		// The first "enabled: true" in the written file belongs to SPEED, so this disables SPEED.
		// It also adds DARKNESS, which is not an effect of this server.
		write("perks.yml", read("perks.yml").replaceFirst("enabled: true", "enabled: false") + "DARKNESS:\n  levels: [T0]\n");
		String printed = run("/potionperksreload", "teleport Steve world_nether", "Steve /potionperks");
		// With SPEED gone from the menu, Jump Boost moves up to slot 0.
		assertPrinted(printed, "[Steve] effect off: SPEED", "\n  0 Jump Boost I (#00FFFF): Left click to upgrade for T0! / This perk is disabled");
		// Neither the unknown DARKNESS key nor the world change may make Console print an error
		// line.
		assertFalse(printed.contains("error"), printed);
		write("perks.yml", read("perks.yml").replaceFirst("enabled: false", "enabled: true"));
		// Enabling SPEED again brings back the level Steve bought and its on state.
		assertPrinted(run("/potionperksreload", "Steve /potionperks"), "[Steve] effect on: SPEED 1", "\n  0 Speed I (#C0C0C0): This perk is at max level! / This perk is enabled");
		write("perks.yml", read("perks.yml").replaceFirst("enabled: true", "enabled: false"));
		// Steve's data is saved while SPEED is disabled, and the next start must still give SPEED
		// back once it is enabled again.
		start(false, "join Steve", "quit Steve");
		write("perks.yml", read("perks.yml").replaceFirst("enabled: false", "enabled: true"));
		assertPrinted(start(false, "join Steve"), "[Steve] effect on: SPEED 1");
	}

	@Test
	void leftClickBuysNextLevelWithTokensUnlessPoorMaxedOrNotPermitted() throws Exception
	{
		// JUMP needs perks.jump, which the test server's Player grants only to ops, and Steve is
		// not made op here.
		write("perks.yml", "SPEED:\n  levels: [T10, T20]\nJUMP:\n  levels: [T0]\n  permission: perks.jump\n");
		// After Speed I, 25 − 10 = 15 tokens are too few for the T20 Speed II. Five more make 20,
		// which buys it and leaves 0, and the next click finds SPEED at max level.
		String printed = start(false, "join Steve", "/givetokens Steve 25", "Steve /potionperks", "click Steve 0 left", "click Steve 0 left", "Steve /tokens",
			"/givetokens Steve 5", "click Steve 0 left", "click Steve 0 left", "click Steve 1 left");
		assertPrinted(printed, "[Steve] You purchased Speed I!", "[Steve] You don't have enough to upgrade this perk!", "[Steve] You have 15 tokens.",
			"[Steve] You purchased Speed II!", "[Steve] You can't upgrade this perk anymore!", "\n  1 Jump Boost (#00FFFF): You are not permitted to buy this perk.\n");
		assertFalse(printed.contains("You purchased Jump Boost"), printed);
	}

	@Test
	void leftClickBuysWithMoneyWhenVaultEconomyIsRegistered() throws Exception
	{
		// '50' is a money price and T5 a token price.
		write("perks.yml", "SPEED:\n  levels: ['50', T5]\n");
		String printed = start(true, "join Steve", "money Steve 60", "Steve /potionperks", "click Steve 0 left", "click Steve 0 left");
		// 60 − 50 leaves 10 money. Steve has no tokens, so the T5 level is refused.
		assertPrinted(printed, "[economy] 50.0 taken from Steve, who has 10.0", "[Steve] You purchased Speed I!", "[Steve] You don't have enough to upgrade this perk!");
		// Only one withdrawal is made, so the refused token level took no money.
		assertEquals(1, printed.split("taken from", -1).length - 1, printed);
	}

	@Test
	void rightClickSwitchesEffectAndUpgradeRaisesIt() throws Exception
	{
		// Both levels cost T0, so each click buys without any tokens.
		write("perks.yml", "SPEED:\n  levels: [T0, T0]\n");
		String printed = start(false, "join Steve", "Steve /potionperks", "click Steve 0 left", "click Steve 0 right", "click Steve 0 left", "wait 0.2");
		assertPrinted(printed, "[Steve] effect on: SPEED 1", "\n  0 Speed I (#C0C0C0): Left click to upgrade for T0! / This perk is enabled, right click to disable.\n",
			"[Steve] effect on: SPEED 2");
		// Raising the level of a running effect must not be reported as the effect expiring.
		assertFalse(printed.contains("has expired"), printed);
		assertPrinted(run("click Steve 0 right"), "[Steve] effect off: SPEED", "\n  0 Speed II (#C0C0C0): This perk is at max level! / This perk is disabled, right click to enable.\n");
	}

	@Test
	void timedPerkExpiresThenCoolsDown() throws Exception
	{
		write("perks.yml", "SPEED:\n  levels: [T0]\n  duration: 1\nJUMP:\n  levels: [T0]\n  duration: 1\n  cooldown: 1\n");
		String printed = start(false, "join Steve", "Steve /potionperks", "click Steve 0 left", "click Steve 0 right", "click Steve 1 left", "click Steve 1 right", "wait 1.2");
		// JUMP's "effect off" comes from its expiry at about 1 s; Steve never switched it off.
		assertPrinted(printed, "[Steve] effect on: SPEED 1", "[Steve] Speed has expired.", "[Steve] effect off: JUMP", "[Steve] Jump Boost has expired.");
		// SPEED has no cooldown and comes back on at once. JUMP has about 0.8 s of cooldown left,
		// shown as 0 seconds, so the remainder is rounded down.
		assertPrinted(run("click Steve 0 right", "click Steve 1 right", "wait 0.1"), "[Steve] effect on: SPEED 1", "[Steve] This perk will be ready in 0 seconds.");
		// By about 2.1 s, the cooldown that began at 1 s has ended.
		assertPrinted(run("wait 0.9"), "[Steve] Jump Boost is now available.");
	}

	@Test
	void drinkingIsCancelledUnlessConfigAllowsItAfterRestart() throws Exception
	{
		assertPrinted(start(false, "join Steve", "drink Steve POTION", "drink Steve MILK_BUCKET"),
			"[Steve] You can't drink potions!", "[Steve] cannot drink POTION", "[Steve] You can't drink milk!", "[Steve] cannot drink MILK_BUCKET");
		// The edited config takes effect only with the next start.
		write("config.yml", read("config.yml").replace("allow-potions: false", "allow-potions: true"));
		assertPrinted(start(false, "join Steve", "drink Steve POTION", "drink Steve MILK_BUCKET"), "[Steve] drinks POTION", "[Steve] cannot drink MILK_BUCKET");
	}

	@Test
	void quitSavesAndJoinRestoresPerksAndTimers() throws Exception
	{
		write("perks.yml", "SPEED:\n  levels: [T0]\nJUMP:\n  levels: [T0]\n  duration: 1\n  cooldown: 1\n");
		start(false, "join Steve", "/givetokens Steve 7", "Steve /potionperks", "click Steve 0 left", "click Steve 0 right", "click Steve 1 left", "click Steve 1 right",
			"wait 0.2", "quit Steve");
		// JUMP's entry ends in d- and three digits from 600 to 899, which fits the roughly 800 ms
		// left of its 1 s after the 0.2 s wait.
		assertTrue(saved().matches("\\{\"tokens\":7,\"SPEED\":\"0 true\",\"JUMP\":\"0 true d-[6-8]\\d\\d\",.*"), saved());
		assertPrinted(run("join Steve", "wait 0.1"), "[Steve] effect on: SPEED 1", "[Steve] effect on: JUMP 1");
		run("wait 1.1", "quit Steve");
		// On rejoin JUMP had about 0.8 s left, then expired. About 0.4 s of its 1 s cooldown had
		// passed at the quit, so c- is followed by 400 to 799.
		assertTrue(saved().matches(".*\"JUMP\":\"0 false c-[4-7]\\d\\d\",.*"), saved());
		String printed = run("join Steve", "wait 0.1", "Steve /potionperks", "click Steve 1 right", "wait 0.9");
		// After rejoining, the saved cooldown keeps running: under a second is left, shown as 0,
		// and it ends within the 0.9 s wait.
		assertPrinted(printed, "[Steve] This perk will be ready in 0 seconds.", "[Steve] Jump Boost is now available.");
	}

	@Test
	void respawnAndWorldChangeGiveEffectsBack() throws Exception
	{
		write("perks.yml", "SPEED:\n  levels: [T0]\n");
		start(false, "join Steve", "Steve /potionperks", "click Steve 0 left", "click Steve 0 right");
		// Death takes SPEED away, and the respawn line alone does not give it back.
		assertEquals("[Steve] effect off: SPEED\n", run("respawn Steve"));
		// The effect returns only after a short delay.
		assertEquals("[Steve] effect on: SPEED 1\n", run("wait 0.2"));
		// A teleport within the same world prints nothing.
		assertEquals("", run("teleport Steve world"));
		assertEquals("[Steve] effect on: SPEED 1\n", run("teleport Steve world_nether"));
	}

	/** Starts a new server (stopping the last), then runs the lines */
	private String start(boolean economy, String... lines) throws Exception
	{
		// Disabling the old server first lets it save players before the new one loads them.
		if(console != null) console.stop();
		// Autoflush is on, so each println reaches out at once. The tag depends on the host's
		// scheduler thread being named "Server thread".
		console = new Console(SERVER, economy, new PrintStream(out, true, "UTF-8")
		{
			/** What a player would see is only safe to change on the server thread */
			@Override
			public void println(String line) { super.println(Thread.currentThread().getName().equals("Server thread") ? line : "off the server thread: " + line); }
		});
		return run(lines);
	}

	/** Runs the lines on the console and gives back what was printed since the last call, all of it on the server thread */
	private String run(String... lines) throws Exception
	{
		// Every line except a wait returns only after the server thread has run it. During a wait,
		// timed tasks can print into out.
		for(String line : lines) console.line(line);
		String all = out.toString("UTF-8");
		// seen counts characters of the decoded text, so it serves as a substring index.
		String printed = all.substring(seen);
		seen = all.length();
		assertFalse(printed.contains("off the server thread"), printed);
		return printed;
	}

	private static void assertPrinted(String printed, String... expected)
	{
		for(String text : expected) assertTrue(printed.contains(text), "expected \"" + text + "\" in:\n" + printed);
	}

	private static void write(String file, String text) throws IOException { Files.write(DATA.resolve(file), text.getBytes(UTF_8)); }
	private static String read(String file) throws IOException { return new String(Files.readAllBytes(DATA.resolve(file)), UTF_8); }
	/**
	 * Reads the effect from the online Steve, so he must be online when this is called.
	 */
	private static boolean has(String effect) { return Bukkit.getPlayer("Steve").hasPotionEffect(PotionEffectType.getByName(effect)); }

	/** Every player's saved file */
	private static String saved() throws IOException
	{
		StringBuilder text = new StringBuilder();
		// Joins every player file with a space between them, in whatever order list gives them, so
		// tests look inside the result with contains or .* patterns.
		for(String file : DATA.resolve("players").toFile().list()) text.append(read("players/" + file)).append(' ');
		return text.toString();
	}
}
