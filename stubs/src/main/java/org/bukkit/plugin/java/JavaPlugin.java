// Stand-in for the Bukkit API: the plug-in base class, here also its config, with the jar's as defaults.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.command.*;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Map<String, Object> values, defaults;
	private boolean copyDefaults;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public JavaPlugin getConfig() {
		if (values == null) {
			reloadConfig();
		}
		return this;
	}

	public JavaPlugin options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	private Path file() {
		return Bukkit.server.folder.toPath().resolve("config.yml");
	}

	public void reloadConfig() {
		defaults = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		values = new LinkedHashMap<>();
		try {
			if (Files.exists(file()) && new Yaml().load(Files.readString(file())) instanceof Map map) {
				values = map;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		if (getConfig().copyDefaults) {
			defaults.forEach(values::putIfAbsent);
		}
		try {
			Files.createDirectories(file().getParent());
			Files.writeString(file(), new Yaml().dump(values));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		try {
			if (Files.notExists(file())) {
				Files.createDirectories(file().getParent());
				Files.copy(getClass().getResourceAsStream("/config.yml"), file());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public boolean isSet(String path) {
		return values.containsKey(path) || copyDefaults && defaults.containsKey(path);
	}

	/**
	 * Only top-level keys are read in this stub; Bukkit also resolves dotted paths into nested
	 * sections.
	 */
	public Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		// A non-string value throws ClassCastException here, whereas Bukkit returns its
		// toString().
		return (String) get(path);
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		return get(path) instanceof List list ? list : List.of();
	}
}
