/*
 * Creates, loads, caches and saves the plugin's YAML files under its data folder. main walks the
 * fixed files list, creating any missing directory or bundled file, and loads each entry into a
 * shared synchronized cache. It then calls CfgVars.load to read settings and messages. get serves
 * other names from the same cache and loads them from disk on first use.
 */
package cis.bbrains.warps.configs;

import cis.bbrains.warps.Func;
import cis.bbrains.warps.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class CfgUtils {
	
	private Main plug;
	
	private static final String fsep = File.separator;
	private static Map<String, YamlConfiguration> mapConfigs = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Names without a dot are directories; the rest are bundled resources that create copies out
	 * of the plugin jar.
	 */
	private static final String[] files = { "messages", "config.yml", "warps.yml", "users",
											"messages"+fsep+"en.yml",
											"messages"+fsep+"ua.yml",
											"messages"+fsep+"ru.yml" };
	public CfgUtils(Main plug) {
		this.plug = plug;
	}
	
	/**
	 * Returns false only when a missing entry could not be created. Problems found by CfgVars.load
	 * are sent to the sender, and true is still returned.
	 */
	public boolean main(CommandSender sender) {
		for (String key : files) {
			if (!check(key) && !create(key)) {
				sender.sendMessage(CfgVars.PREFIX+" §cFailed to create a directory: §e"+key);
				return false;
			}
			if (mapConfigs.containsKey(key))	mapConfigs.replace(key, load(key));
			else								mapConfigs.put(key, load(key));
		}
		CfgVars.load(plug, sender);
		return true;
	}
	
	public YamlConfiguration get(String name) {
		// A cache hit is returned as is, and names outside files are loaded once and never
		// refreshed by main. A missing file gives null and is not cached.
		if (mapConfigs.containsKey(name)) return mapConfigs.get(name);
		if (!check(name))				  return null;
		mapConfigs.put(name, load(name));
		return mapConfigs.get(name);
	}
	
	boolean check(String name) {
		return new File(plug.getDataFolder(), name).exists();
	}
	
	public boolean create(String name) {
		File file = new File(plug.getDataFolder(), name);
		if (!name.contains(".")) return file.mkdirs();
		if (Arrays.asList(files).contains(name)) {
			// The replace flag overwrites any file already present, and success is judged by the
			// file existing afterwards.
			plug.saveResource(name, true);
			return check(name);
		} else {
			try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
	
	boolean copy(String sourceName, String targetName) {
		Path fromPath = new File(plug.getDataFolder(), sourceName).toPath();
		Path toPath = new File(plug.getDataFolder(), targetName).toPath();
		if (!check(sourceName)) {
			Func.sendConsole(CfgVars.PREFIX+" §cCan't copy file. File not found: §e"+fromPath.toString());
			return false;
		}
		try {
			// Without a replace option Files.copy throws on an existing target, so copying onto an
			// existing file returns false.
			Files.copy(fromPath, toPath);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	YamlConfiguration load(String name) {
		File file = new File(plug.getDataFolder(), name);
		if (!file.exists()) {
			Func.sendConsole(CfgVars.PREFIX+" §cConfig loading error: §e"+file.toString());
			return null;
		} else {
			return YamlConfiguration.loadConfiguration(file);
		}
	}
	
	public void save(YamlConfiguration file, String name) {
		// Saving runs asynchronously, and writes a file only while no set or delete changes it.
		// The cache entry is replaced only if the name was already cached.
		Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
			// The cache is updated inside the task, so a get made before the task runs still
			// returns the previous object.
			if (mapConfigs.containsKey(name))
				mapConfigs.replace(name, file);
			File path = new File(plug.getDataFolder(), name);
			try {
				synchronized (CfgVars.class) { file.save(path); }
			} catch (IOException e) {
				Func.sendConsole(CfgVars.PREFIX+" §cCan't save config: §e"+path.toString());
			}
		});
	}
}
