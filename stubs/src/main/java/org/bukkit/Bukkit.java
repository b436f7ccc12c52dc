// Stand-in for the Bukkit API: the static entry point, over the stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.bukkit.boss.*;
import org.bukkit.entity.Player;

public final class Bukkit {
	public static Server server;

	// the stand-in server is its own plug-in manager and scheduler
	public static Server getPluginManager() {
		return server;
	}

	public static Server getScheduler() {
		return server;
	}

	public static Logger getLogger() {
		return server.logger;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
		return new BossBar(title, color);
	}

	public static void broadcastMessage(String message) {
		broadcast(message, null);
	}

	public static void broadcast(String message, String permission) {
		Stream.concat(server.players.values().stream(), Stream.of(server.console))
				.filter(sender -> permission == null || sender.hasPermission(permission))
				.forEach(sender -> sender.sendMessage(message));
	}
}
