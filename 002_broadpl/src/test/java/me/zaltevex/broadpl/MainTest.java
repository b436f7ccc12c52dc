/*
 * Runs the broadcast plug-in, now with boss bars, inside the stub server and checks in order what
 * players and the console receive. run writes config.yml into a temporary plugins folder unless
 * given null, builds a Server that enables the plug-in, and feeds it lines; tick drives the
 * scheduled tasks, and a bar update shows as a "[COLOR bar]" line.
 */
package me.zaltevex.broadpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	static final String CONFIG = "BroadcastPrefix: P\nRegular_Prefix: R\nAdmin_Prefix: A\nNo_Perm: '&cN'\nBroadcastTimer: 1\n"
			+ "BroadcastMessages: [m]\nBossBar: false\nBossBarTimer: 0\nBossBarMessages: [b]\n", ON = "[console] Broadcasts are now available";
	@TempDir
	Path plugins;
	Path file;

	Server run(String config, String... lines) throws Exception {
		file = plugins.resolve("BroadcastPL/config.yml");
		// Null leaves no file, so the first test sees only what the plug-in writes on start.
		if (config != null) {
			Files.createDirectories(file.getParent());
			Files.writeString(file, config);
		}
		Server server = new Server(plugins.toFile());
		for (String line : lines) {
			server.line(line);
		}
		return server;
	}

	@Test
	void startWritesDefaultConfigAndStops() throws Exception {
		assertEquals(List.of(ON, "[console] Broadcasts are no longer available"), run(null, "stop").printed);
		assertTrue(Files.readString(file).contains("BossBarMessages"));
	}

	@Test
	void broadcastReachesEveryone() throws Exception {
		assertEquals(List.of(ON, "[Alex] R §ahello ", "[Bo] R §ahello ", "[console] R §ahello "),
				run(CONFIG, "join Alex Broadcast.send", "join Bo", "as Alex broadcast &ahello").printed);
	}

	@Test
	void adminMessageReachesPermissionHolders() throws Exception {
		// Bo, who holds BroadcastPL.admin, and the console receive it; the sender Alex, without
		// that permission, does not.
		assertEquals(List.of(ON, "[Bo] A ops only ", "[console] A ops only "),
				run(CONFIG, "join Alex Broadcast.send", "join Bo BroadcastPL.admin", "as Alex broadcast admin ops only").printed);
	}

	@Test
	void reloadTakesNewTimer() throws Exception {
		Server server = run(CONFIG);
		Files.writeString(file, CONFIG.replace("Timer: 1", "Timer: 2"));
		server.line("broadcast reload");
		server.tick(61);
		// After the reload with Timer 2, only one chat broadcast fits in the 61 ticks, which shows
		// the new period took effect.
		assertEquals(List.of(ON, "[console] §7[§aBroadcast§7]§b Config file is now reloaded.", "[console] Pm"), server.printed);
	}

	@Test
	void refusesWithoutPermissionAndShowsUsage() throws Exception {
		assertEquals(List.of(ON, "[Bo] §cN", "[console] /broadcast <message> | /broadcast admin <message> | /broadcast reload"),
				run(CONFIG, "join Bo", "as Bo broadcast hi", "broadcast").printed);
	}

	@Test
	void timedBroadcastEveryTimerPlusOneSeconds() throws Exception {
		Server server = run(CONFIG);
		server.tick(61);
		assertEquals(List.of(ON, "[console] Pm", "[console] Pm"), server.printed);
	}

	@Test
	void bossBarShowsToEveryoneOnlyWhileOn() throws Exception {
		Server server = run(CONFIG, "join Alex");
		// With BossBar false, 41 ticks bring one chat broadcast and no bar; after it is turned on
		// and reloaded, 20 more ticks show the pink bar to Alex.
		server.tick(41);
		assertEquals(List.of(ON, "[Alex] Pm", "[console] Pm"), server.printed);
		Files.writeString(file, CONFIG.replace("false", "true"));
		server.line("broadcast reload");
		server.tick(20);
		assertTrue(server.printed.contains("[Alex] [PINK bar] b"));
	}

	@Test
	void joinGetsOwnPurpleBarUntilLeaving() throws Exception {
		// Alex should see both the shared pink bar and a purple one given on join, each titled
		// with the BossBar message b.
		Server server = run(CONFIG.replace("false", "true").replace("Timer: 0", "Timer: 2"), "join Alex", "join Bo");
		server.tick(41);
		assertTrue(server.printed.containsAll(List.of("[Alex] [PINK bar] b", "[Alex] [PURPLE bar] b")));
		server.line("quit Alex");
		// Clearing printed limits the check to the 60 ticks after Alex quits, during which no line
		// may reach him.
		server.printed.clear();
		server.tick(60);
		assertTrue(!server.printed.toString().contains("[Alex]"));
	}
}
