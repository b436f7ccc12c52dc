// Stand-in for the Bukkit API: a player or the console; what it receives is printed.
package org.bukkit.command;

import java.util.Arrays;

import org.bukkit.Bukkit;

public class CommandSender {
	private final String name;
	private final String[] permissions; // null for the console, which holds them all

	public CommandSender(String name, String... permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public boolean hasPermission(String permission) {
		return permissions == null || Arrays.stream(permissions).anyMatch(permission::equalsIgnoreCase);
	}

	public void sendMessage(String message) {
		String line = "[" + name + "] " + message;
		Bukkit.server.printed.add(line);
		System.out.println(line);
	}
}
