/*
 * Broadcasts chat messages for a Bukkit server in two ways. The /broadcast command sends the
 * sender's text to every player, or with "admin" only to players holding BroadcastPL.Admin, and
 * can reload the config. A repeating scheduler task posts a random configured message on a
 * countdown. Prefixes and message lists are read from the config at each use, so a reload changes
 * them without a restart.
 */
package me.zaltevex.broadpl;

import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Countdown in scheduler runs (one per second), decremented by the repeating task; a reload
	 * only takes effect at the next reset.
	 */
	int broadtime;

	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
		// With no BroadcastPrefix set, the bundled defaults are copied and written to disk;
		// otherwise the existing file is reread.
		if (!getConfig().isSet("BroadcastPrefix")) {
			getConfig().options().copyDefaults(true);
			saveConfig();
		} else {
			reloadConfig();
		}
		broadcastTimer();
		Bukkit.getLogger().info("Broadcasts are now available");
	}

	public void onDisable() {
		Bukkit.getLogger().info("Broadcasts are no longer available");
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("broadcast")) {
			if (!(sender.hasPermission("Broadcast.send"))) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("No_Perm")));
			} else {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
							"&cUsage: &6/broadcast <message> /broadcast <reload> /broadcast admin <Message>"));
				} else {
					if (args[0].equalsIgnoreCase("reload")) {
						reloadConfig();
						sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Broadcast" + ChatColor.GRAY + "]"
								+ ChatColor.AQUA + " Config file is now reloaded.");
					} else {
						// admin
						if (args[0].equalsIgnoreCase("admin")) {
							// Joins every argument after "admin", each followed by a space, so the
							// message ends with a trailing space.
							StringBuilder adminmessage = new StringBuilder();
							for (int i = 1; i < args.length; i++) {
								adminmessage.append(args[i]).append(" ");
							}
							final String adminmessages = adminmessage.toString();
							for (Player admin : Bukkit.getOnlinePlayers()) {
								if (admin.hasPermission("BroadcastPL.Admin")) {
									admin.sendMessage(ChatColor.translateAlternateColorCodes('&',
											getConfig().getString("Admin_Prefix") + " " + adminmessages));
								}
							}
							// Returning here keeps the admin message from falling through to the
							// public broadcast below.
							return true;
						}
						StringBuilder cmdmessage = new StringBuilder();
						for (int i = 0; i < args.length; i++) {
							cmdmessage.append(args[i]).append(" ");
						}
						final String message = cmdmessage.toString();

						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
								getConfig().getString("Regular_Prefix") + " " + message));
					}
				}
			}
			return true;
		}
		return false;
	}

	public void broadcastTimer() {

		final Random random = new Random();
		broadtime = getConfig().getInt("BroadcastTimer");
		// Runs every 20 ticks starting at once; with BroadcastTimer 3 the counter goes 3, 2, 1, 0,
		// so the fourth run broadcasts, giving one message every 4 seconds.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				if (broadtime <= 0) {
					broadtime = getConfig().getInt("BroadcastTimer");
					List<String> messages = getConfig().getStringList("BroadcastMessages");
					// nothing to pick from when no messages are configured
					if (!messages.isEmpty()) {
						// Unlike the command prefixes, no space is added after BroadcastPrefix,
						// and %nl% becomes a line break.
						Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&',
								getConfig().getString("BroadcastPrefix")
										+ messages.get(random.nextInt(messages.size())).replace("%nl%", "\n")));
					}
				} else {

					broadtime--;
				}
			}
		}, 0L, 20L);
	}
}
