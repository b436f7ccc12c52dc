/*
 * Runs the broadcast plug-in inside the stub server and checks, in order, every line that players
 * and the console receive. Each test goes through run, which writes config.yml under a temporary
 * plugins folder, builds a Server that enables the plug-in at once, and feeds it console lines;
 * tick then drives the timed tasks.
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
	/**
	 * The %nl% in the single message shows up as a line break in timed broadcasts, as in "Pa\nb".
	 */
	static final String CONFIG = "BroadcastPrefix: P\nRegular_Prefix: R\nAdmin_Prefix: A\nNo_Perm: '&cN'\n"
			+ "BroadcastTimer: 1\nBroadcastMessages: ['a%nl%b']\n", ON = "[console] Broadcasts are now available";
	@TempDir
	Path plugins;
	Path file;

	Server run(String config, String... lines) throws Exception {
		file = plugins.resolve("BroadcastPL/config.yml");
		Files.createDirectories(file.getParent());
		Files.writeString(file, config);
		Server server = new Server(plugins.toFile());
		for (String line : lines) {
			server.line(line);
		}
		return server;
	}

	@Test
	void startCopiesDefaultsOnlyWithoutPrefixAndStops() throws Exception {
		assertEquals(List.of(ON, "[console] Broadcasts are no longer available"), run("", "stop").printed);
		assertTrue(Files.readString(file).contains("BroadcastMessages"));
		// A file that already sets BroadcastPrefix stays byte for byte as written, while the empty
		// one above gained the default keys.
		run("BroadcastPrefix: x\n");
		assertEquals("BroadcastPrefix: x\n", Files.readString(file));
	}

	@Test
	void broadcastReachesEveryone() throws Exception {
		// Alex, Bo and then the console receive it in join order; &a arrives as §a, and each word
		// is followed by a space.
		assertEquals(List.of(ON, "[Alex] R §ahello ", "[Bo] R §ahello ", "[console] R §ahello "),
				run(CONFIG, "join Alex Broadcast.send", "join Bo", "as Alex broadcast &ahello").printed);
	}

	@Test
	void adminMessageReachesOnlyAdmins() throws Exception {
		assertEquals(List.of(ON, "[Bo] A ops only "),
				run(CONFIG, "join Alex Broadcast.send", "join Bo BroadcastPL.Admin", "as Alex broadcast admin ops only").printed);
	}

	@Test
	void reloadTakesNewTimer() throws Exception {
		Server server = run(CONFIG);
		Files.writeString(file, CONFIG.replace("Timer: 1", "Timer: 2"));
		server.line("broadcast reload");
		server.tick(61);
		assertEquals(List.of(ON, "[console] §7[§aBroadcast§7]§b Config file is now reloaded.", "[console] Pa\nb"), server.printed);
	}

	@Test
	void refusesWithoutPermissionAndShowsUsage() throws Exception {
		assertEquals(List.of(ON, "[Bo] §cN", "[console] §cUsage: §6/broadcast <message> /broadcast <reload> /broadcast admin <Message>"),
				run(CONFIG, "join Bo", "as Bo broadcast hi", "broadcast").printed);
	}

	@Test
	void timedBroadcastEveryTimerPlusOneSecondsUnlessNoMessages() throws Exception {
		Server server = run(CONFIG);
		// Ticks 0 to 60 are checked, and with BroadcastTimer 1 that yields two broadcasts; an
		// empty message list yields none.
		server.tick(61);
		assertEquals(List.of(ON, "[console] Pa\nb", "[console] Pa\nb"), server.printed);
		server = run(CONFIG.replace("['a%nl%b']", "[]"));
		server.tick(61);
		assertEquals(List.of(ON), server.printed);
	}
}
