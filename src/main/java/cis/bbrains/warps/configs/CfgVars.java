/*
 * Holds the plugin's settings and reply texts as static fields, which load fills from config.yml,
 * the messages file chosen by lang, and warps.yml. load stops at the first file that is missing,
 * or at config.yml when it lacks a required key, after telling the sender. Fields it did not reach
 * keep their earlier values, which are null or false before any full load. Message texts pass
 * through mColor, which turns '&' codes into colours and substitutes {PREFIX}, so they are built
 * after the prefix is read.
 */
package cis.bbrains.warps.configs;

import cis.bbrains.warps.Main;

import java.io.File;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

public class CfgVars {
	
	/**
	 * keys collects the missing or empty keys found by one check, and it is cleared after each
	 * report so a later load starts empty.
	 */
	private static String
	fsep = File.separator,
	keys = "";
	
	public static	YamlConfiguration config, messages;
	
	public static boolean
	ECO,
	PERMS,
	PERMS_ACCESS,
	CHECK_ARGS,
	CHECK_UPDATES,
	SAFETP;
	
	public static String	LANG;
	public static Set<String> GROUPS;
	public static int LIMIT;
	
	/**
	 * PREFIX starts with a built-in value, which is used for load errors reported before a
	 * messages file with a prefix key is read.
	 */
	public static String
	SYS_OS,
	SYS_SERVER,
	SYS_VERSION,
	SYS_AUTHORS,
	SYS_URL,
	
	PREFIX = "§b[§fWarps§b]§r",
	
	// COMMANDS
	CMD_MAIN,
	
	// ERRORS
	ERR_UNKNOW,
	ERR_INCORRECT_ARG,
	ERR_INCORRECT_CONFIG,
	ERR_CONFIG_NOTFOUND,
	ERR_FORBIDDEN_CHARS,
	ERR_NOT_ENOUGH_ARGS,
	ERR_UNKNOW_CMD,
	ERR_DONT_HAVE_PERMS,
	ERR_CMD_ONLY_PLAYER,
	ERR_DONT_HAVE_COMMANDS,
	
	ERR_DEPENDS_ECONOMY_NOTFOUND,
	ERR_DEPENDS_PERMS_NOTFOUND,
	ERR_DEPENDS_VAULT_NOTFOUND,
	ERR_DEPENDS_SAFETP_NOTFOUND,
	
	ERR_WARPS_NOTFOUND,
	ERR_WARP_NOTFOUND,
	ERR_WARP_EXISTS,
	ERR_EXCEEDED_LIMIT,
	ERR_YOU_NOT_OWNER,
	ERR_WORLD_NOTFOUND,
	
	// INFORMATION
	INF_HEAD,
	INF_ABOUT_PLUGIN,
	INF_PLUGIN_RELOADED,
	INF_PERMS_FULL_ACCESS_DISABLED,
	INF_PERMS_FULL_ACCESS_ENABLED,
	INF_CREATING_CONFIG,
	
	INF_WARPSLIST,
	INF_WARPS,
	INF_TELEPORTATION,
	INF_CREATING_USER_CONFIG,
	INF_WARP_ADDED,
	INF_WARP_DELETED,
	INF_YOUR_WARP_DELETED;
	
	public static Set<String> WARPS_LIST;
	public static YamlConfiguration warps;
	
	public static void load(Main plug, CommandSender sender) {
		config = new CfgUtils(plug).get("config.yml");
		if (config == null) {
			sender.sendMessage(PREFIX+" §cThe plugin cannot work. There was a problem when getting configs: §econfig.yml");
			return;
		}
		for (String key : new String[] { "lang",
				"depends.economy",
				"depends.permissions.enable",
				"depends.permissions.access",
				"check-args",
				"check-updates",
				"depends.safetp",

				"groups",
				"groups.default"
		}) {
			// Each missing key is appended with a trailing '§f,§e ' separator, so missing 'lang'
			// and 'check-args' give two entries.
			if (!config.contains(key))
				keys += "config.yml#"+key+"§f,§e ";
		}
		if (!keys.isEmpty()) {
			// '§f,§e ' is six chars in Java, so cutting six removes only the last separator; for
			// example, 'config.yml#lang§f,§e ' becomes 'config.yml#lang'.
			sender.sendMessage(PREFIX+" §cThe plugin cannot work. There was a problem when getting configs: §e"+keys.substring(0, keys.length()-6));
			keys = "";
			return;
		}
		LANG = config.getString("lang");
		ECO = config.getBoolean("depends.economy");
		PERMS = config.getBoolean("depends.permissions.enable");
		PERMS_ACCESS = config.getBoolean("depends.permissions.access");
		CHECK_ARGS = config.getBoolean("check-args");
		CHECK_UPDATES = config.getBoolean("check-updates");
		SAFETP = config.getBoolean("depends.safetp");

		// Every direct key under groups is taken as a group name, and groups.default supplies the
		// value stored in LIMIT.
		GROUPS = config.getConfigurationSection("groups").getKeys(false);
		LIMIT = config.getInt("groups.default");
		
		// The language code from config.yml picks the file; for example, lang 'en' loads en.yml
		// from the messages folder through the cache.
		messages = new CfgUtils(plug).get("messages"+fsep+LANG+".yml");
		if (messages == null) {
			sender.sendMessage(PREFIX+" §cThe plugin cannot work. There was a problem when getting configs: §emessages.yml");
			return;
		}
		for (String key : new String[] { "inf-head",
				"inf-creating-config",
				"inf-perms-full-access-disabled",
				"inf-perms-full-access-enabled"
		}) {
			// Only keys present with an empty value are reported; an absent key is not listed
			// here, and mColor later turns it into a loading-error text.
			if (messages.contains(key) && messages.getString(key).isEmpty())
				keys += "messages"+fsep+LANG+".yml#"+key+"§f,§e ";
		}
		if (!keys.isEmpty()) {
			sender.sendMessage(PREFIX+" §cThe following notifications of this plugin will be disabled because they are empty in the localization file: §e"+keys.substring(0, keys.length()-6));
			keys = "";
		}
		// The prefix is set before the mColor calls below, so {PREFIX} in every message uses it.
		if (messages.contains("prefix")) PREFIX = messages.getString("prefix");
		
		SYS_OS = mColor("sys-os");
		SYS_SERVER = mColor("sys-server");
		SYS_VERSION = mColor("sys-version");
		SYS_AUTHORS = mColor("sys-authors");
		SYS_URL = mColor("sys-url");
		
		CMD_MAIN = mColor("cmd-main");
		
		ERR_INCORRECT_ARG = mColor("err-incorrect-arg");
		ERR_INCORRECT_CONFIG = mColor("err-incorrect-config");
		ERR_CONFIG_NOTFOUND = mColor("err-config-notfound");
		ERR_NOT_ENOUGH_ARGS = mColor("err-not-enough-args");
		ERR_FORBIDDEN_CHARS = mColor("err-forbidden-chars");
		ERR_UNKNOW_CMD = mColor("err-unknow-cmd");
		ERR_DONT_HAVE_PERMS = mColor("err-dont-have-perms");
		ERR_CMD_ONLY_PLAYER = mColor("err-cmd-only-player");
		ERR_DONT_HAVE_COMMANDS = mColor("err-dont-have-commands");
		ERR_DEPENDS_ECONOMY_NOTFOUND = mColor("err-depends-economy-notfound");
		ERR_DEPENDS_PERMS_NOTFOUND = mColor("err-depends-perms-notfound");
		ERR_DEPENDS_VAULT_NOTFOUND = mColor("err-depends-vault-notfound");
		ERR_DEPENDS_SAFETP_NOTFOUND = mColor("err-depends-safetp-notfound");
		
		ERR_WARPS_NOTFOUND = mColor("err-warps-notfound");
		ERR_WARP_NOTFOUND = mColor("err-warp-notfound");
		ERR_WARP_EXISTS = mColor("err-warp-exists");
		ERR_EXCEEDED_LIMIT = mColor("err-exceeded-limit");
		ERR_YOU_NOT_OWNER = mColor("err-you-not-owner");
		ERR_WORLD_NOTFOUND = mColor("err-world-notfound");
		
		INF_HEAD = mColor("inf-head");
		// A non-empty header gets its own line, and an empty header stays empty so MainCmd.help
		// can detect it.
		INF_HEAD = !INF_HEAD.isEmpty() ? INF_HEAD+"\n" : "";
		
		// inf-about-plugin is a list whose lines are joined with newlines. It gets no {PREFIX}
		// substitution, and a missing key gives an empty text.
		INF_ABOUT_PLUGIN = ChatColor.translateAlternateColorCodes('&',
			String.join("\n", messages.getStringList("inf-about-plugin")));
		
		INF_PLUGIN_RELOADED = mColor("inf-plugin-reloaded");
		INF_PERMS_FULL_ACCESS_DISABLED = mColor("inf-perms-full-access-disabled");
		INF_PERMS_FULL_ACCESS_ENABLED = mColor("inf-perms-full-access-enabled");
		INF_CREATING_CONFIG = mColor("inf-creating-config");
		
		INF_WARPSLIST = mColor("inf-warpslist");
		INF_WARPS = mColor("inf-warps");
		INF_TELEPORTATION = mColor("inf-teleportation");
		INF_CREATING_USER_CONFIG = mColor("inf-creating-user-config");
		INF_WARP_ADDED = mColor("inf-warp-added");
		INF_WARP_DELETED = mColor("inf-warp-deleted");
		INF_YOUR_WARP_DELETED = mColor("inf-your-warp-deleted");
		
		warps = new CfgUtils(plug).get("warps.yml");
		if (warps == null) {
			sender.sendMessage(PREFIX+" §cThe plugin cannot work. There was a problem when getting configs: §ewarps.yml");
			return;
		}
		// The top-level keys of warps.yml are taken as the warp names.
		WARPS_LIST = warps.getKeys(false);

		// With the permissions dependency off, one of the two full-access notices is sent
		// depending on permissions.access, unless that notice was left empty.
		if (!PERMS) {
			if (PERMS_ACCESS) {
				if (!INF_PERMS_FULL_ACCESS_ENABLED.isEmpty()) sender.sendMessage(INF_PERMS_FULL_ACCESS_ENABLED);
			} else {
				if (!INF_PERMS_FULL_ACCESS_DISABLED.isEmpty()) sender.sendMessage(INF_PERMS_FULL_ACCESS_DISABLED);
			}
		}
	}
	
	private static String mColor(String path) {
		// A missing key yields an error text naming the messages file and the key instead of null,
		// so callers can always send or concatenate the result.
		if (messages.contains(path)) 	return ChatColor.translateAlternateColorCodes('&', messages.getString(path).replace("{PREFIX}", PREFIX));
		return PREFIX+" §cError loading: §emessages"+fsep+LANG+".yml#"+path;
	}
}
