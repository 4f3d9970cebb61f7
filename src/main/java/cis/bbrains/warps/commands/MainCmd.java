/*
 * Handles the plugin's main command, which takes one sub-command argument. onCommand passes the
 * sender and arguments to action on an asynchronous task. action answers an empty call with the
 * main message and may validate the arguments through Func.checkArgs. It then rejects words
 * outside args1 and runs the matching handler only when the sender passes the permission check for
 * cmd.* or cmd.<name>. Every reply text comes from the static strings in CfgVars, which the reload
 * handler rebuilds from the config files.
 */
package cis.bbrains.warps.commands;

import cis.bbrains.warps.Func;
import cis.bbrains.warps.Main;
import cis.bbrains.warps.configs.CfgUtils;
import cis.bbrains.warps.configs.CfgVars;
import cis.bbrains.warps.depends.Vault;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCmd implements CommandExecutor {

	private final Main plug;
	
	/**
	 * Sub-command words that action accepts; TabComplete offers the same list, so a word added
	 * here also needs its own branch in action.
	 */
	public static final String[] args1 = { "help", "info", "reload", "debug", "update" };
	/**
	 * Warp command names that help lists next to args1; action never dispatches them.
	 */
	private static final String[] warpCommands = { "warp", "setwarp", "delwarp", "warpslist" };
	
	public MainCmd(Main plug) {
		this.plug = plug;
	}

/* SUB COMMANDS */
	
	private void reload(CommandSender sender) {
		// Reloads every config and CfgVars before Vault.reg runs, so anything it reads from
		// CfgVars is already the new value. A failed reload has sent its error and stops here.
		if (!new CfgUtils(plug).main(sender)) return;
		Vault.reg();
		sender.sendMessage(CfgVars.INF_PLUGIN_RELOADED);
	}
	private void debug(CommandSender sender) {
		sender.sendMessage(CfgVars.SYS_OS+System.getProperty("os.name"));
		sender.sendMessage(CfgVars.SYS_SERVER+Bukkit.getBukkitVersion());
	}
	private void help(CommandSender sender) {
		// The text starts with the header, which CfgVars leaves either empty or ending in a
		// newline. Each entry adds one line, or an error line naming the messages file and the
		// missing key.
		String str = CfgVars.INF_HEAD;
		// Players see only the entries they hold cmd.* or cmd.<name> for; any other sender sees
		// all of them.
		if (sender instanceof Player) {
			for (String key : args1) {
				if (Func.perms(sender, "cmd.*") || Func.perms(sender, "cmd."+key)) {
					if (CfgVars.messages.contains("cmd-"+key))	str += CfgVars.messages.getString("cmd-"+key)+"\n";
					else 										str += "§cError loading: §emessages"+File.separator+CfgVars.LANG+".yml#"+"cmd-"+key+"\n";
				}
			}
			for (String key : warpCommands) {
				if (Func.perms(sender, "cmd.*") || Func.perms(sender, "cmd."+key)) {
					if (CfgVars.messages.contains("cmd-"+key))	str += CfgVars.messages.getString("cmd-"+key)+"\n";
					else 										str += "§cError loading: §emessages"+File.separator+CfgVars.LANG+".yml#"+"cmd-"+key+"\n";
				}
			}
		} else {
			for (String key : args1) {
				if (CfgVars.messages.contains("cmd-"+key))	str += CfgVars.messages.getString("cmd-"+key)+"\n";
				else 										str += "§cError loading: §emessages"+File.separator+CfgVars.LANG+".yml#"+"cmd-"+key+"\n";
			}
			for (String key : warpCommands) {
				if (CfgVars.messages.contains("cmd-"+key))	str += CfgVars.messages.getString("cmd-"+key)+"\n";
				else 										str += "§cError loading: §emessages"+File.separator+CfgVars.LANG+".yml#"+"cmd-"+key+"\n";
			}
		}
		// With a non-empty header the text is never empty, so the no-commands message appears only
		// when the header is empty and no entry was added; '&' codes in the entries become colours
		// here.
		if (!str.isEmpty()) sender.sendMessage(ChatColor.translateAlternateColorCodes('&', str));
		else				sender.sendMessage(CfgVars.ERR_DONT_HAVE_COMMANDS);
	}
	private void info(CommandSender sender) {
		sender.sendMessage(CfgVars.INF_HEAD+CfgVars.INF_ABOUT_PLUGIN);
	}
	private void update(CommandSender sender) {
		Func.checkVersion(plug, sender);
	}
	
/* WORK WITH COMMANDS */
	
	private void action(CommandSender sender, String[] args) {
		if (args.length == 0) {
			if (Func.perms(sender, "cmd.main") || Func.perms(sender, "cmd.*")) sender.sendMessage(CfgVars.CMD_MAIN);
			else 															   sender.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
			return;
		}
		// A non-empty result from Func.checkArgs is the message to show, and it ends the command.
		if (CfgVars.CHECK_ARGS) {
			String checkArgs = Func.checkArgs(args);
			if (!checkArgs.isEmpty()) {
				sender.sendMessage(checkArgs);
				return;
			}
		}
		// This lookup is case-sensitive, so only the exact lower-case words reach the branches
		// below; for example, 'Reload' gets the incorrect-argument message.
		if (!Arrays.asList(args1).contains(args[0])) {
			sender.sendMessage(CfgVars.ERR_INCORRECT_ARG+args[0]);
			return;
		}
		if (args[0].equalsIgnoreCase("reload")) {
			if (Func.perms(sender, "cmd.*") || Func.perms(sender, "cmd.reload")) reload(sender);
			else sender.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
		} else
		
		if (args[0].equalsIgnoreCase("debug")) {
			if (Func.perms(sender, "cmd.*") || Func.perms(sender, "cmd.debug")) debug(sender);
			else sender.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
		} else
		
		if (args[0].equalsIgnoreCase("info")) {
			if (Func.perms(sender, "cmd.*") || Func.perms(sender, "cmd.info")) info(sender);
			else sender.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
		} else
		
		if (args[0].equalsIgnoreCase("help")) {
			if (Func.perms(sender, "cmd.*") || Func.perms(sender, "cmd.help")) help(sender);
			else sender.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
		} else
		
		if (args[0].equalsIgnoreCase("update")) {
			if (Func.perms(sender, "cmd.*") || Func.perms(sender, "cmd.update")) update(sender);
			else sender.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// action runs off the server's main thread, and the constant true means Bukkit never
		// prints the command's usage text.
		Bukkit.getScheduler().runTaskAsynchronously(plug, 
			() -> action(sender, args)
		);
		return true;
	}
}
