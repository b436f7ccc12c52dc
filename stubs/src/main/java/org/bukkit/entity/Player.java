// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Bukkit's Player is an interface, not a constructible class.
 */
public class Player extends CommandSender {
	public Player(String name, String... permissions) {
		super(name, permissions);
	}

	public boolean isOnline() {
		return Bukkit.getOnlinePlayers().contains(this);
	}
}
