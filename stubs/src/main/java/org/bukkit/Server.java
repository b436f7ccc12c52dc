// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names, ticks it, takes console lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final CommandSender console = new CommandSender("console", (String[]) null);
	public final File folder;
	// what the console and the players receive, in order
	public final List<String> printed = new ArrayList<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	final List<Listener> listeners = new ArrayList<>();
	public final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	final Map<String, Map<String, String>> commands;
	final JavaPlugin plugin;
	boolean stopped;
	long ticks;

	// the plug-in's log goes to the console
	final Logger logger = new Logger(null, null) {
		public void info(String message) {
			console.sendMessage(message);
		}
	};

	public Server(File plugins) throws Exception {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		folder = new File(plugins, (String) description.get("name"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while (!server.stopped) {
			while (in.ready() && !server.stopped) {
				server.line(in.readLine());
			}
			server.tick(1);
			Thread.sleep(50);
		}
	}

	// join NAME [PERMISSION...], quit NAME, as NAME COMMAND..., stop, or a console command
	public void line(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join")) {
			Player player = new Player(words[1], Arrays.copyOfRange(words, 2, words.length));
			players.put(words[1], player);
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					if (method.isAnnotationPresent(EventHandler.class)) {
						// Every @EventHandler method gets a join event whatever its parameter
						// type, unlike Bukkit, which dispatches by the declared event type.
						method.invoke(listener, new PlayerJoinEvent(player));
					}
				}
			}
		} else if (words[0].equals("quit")) {
			players.remove(words[1]);
		} else if (words[0].equals("as")) {
			command(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("stop")) {
			plugin.onDisable();
			stopped = true;
		} else {
			command(console, words);
		}
	}

	// false from the plug-in shows the usage from plugin.yml
	private void command(CommandSender sender, String[] words) {
		Map<String, String> command = commands.getOrDefault(words[0], Map.of("usage", "Unknown command"));
		if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.get("usage").replace("<command>", words[0]));
		}
	}

	public void tick(int count) {
		for (; count > 0; count--, ticks++) {
			new LinkedHashMap<>(tasks).forEach((task, time) -> {
				if (time[0] <= ticks) {
					time[0] += time[1];
					task.run();
				}
			});
		}
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] { ticks + delay, period });
		// The id is just the map size and can repeat after a removal, unlike Bukkit's unique task
		// ids.
		return tasks.size();
	}
}
