/*
 * Suggests the first argument of the main command: console senders get every word in
 * MainCmd.args1, and players get only the words whose cmd.<name> check passes.
 */
package cis.bbrains.warps.commands;

import cis.bbrains.warps.Func;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TabComplete implements TabCompleter {

	public List<String> onTabComplete (CommandSender sender, Command cmd, String label, String[] args) {
		List<String> tabArgs = new ArrayList<>();
		if (args.length == 1) {
			if (!(sender instanceof Player)) return Arrays.asList(MainCmd.args1);
			for (String key : MainCmd.args1) {
				if (Func.perms(sender, "cmd."+key)) tabArgs.add(key);
			}
			return tabArgs;
		}
		// Null makes Bukkit fall back to its default suggestions for later arguments.
		return null;
	}
}
