// Stand-in for the Bukkit API: a boss bar shows its title to each player added to it.
package org.bukkit.boss;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class BossBar {
	private final Set<Player> players = new LinkedHashSet<>();
	private final BarColor color;
	private String title;

	public BossBar(String title, BarColor color) {
		this.title = title;
		this.color = color;
	}

	public void setTitle(String title) {
		this.title = title;
		players.forEach(this::show);
	}

	public void addPlayer(Player player) {
		if (players.add(player)) {
			show(player);
		}
	}

	public void removeAll() {
		players.clear();
	}

	// shown as a marked line among the player's messages
	private void show(Player player) {
		player.sendMessage("[" + color + " bar] " + title);
	}
}
