package cis.bbrains.warps;

import cis.bbrains.warps.commands.CmdDelWarp;
import cis.bbrains.warps.commands.CmdSetWarp;
import cis.bbrains.warps.commands.CmdWarp;
import cis.bbrains.warps.commands.CmdWarpsList;
import cis.bbrains.warps.commands.MainCmd;
import cis.bbrains.warps.commands.TabComplete;
import cis.bbrains.warps.configs.CfgVars;
import cis.bbrains.warps.depends.Vault;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;

/**
 * Joins the plugin to the server at start: the command executors, the tab completer and the
 * dependencies.
 */
public class Register {
    private static final String[] commands = { "warps", "warp", "setwarp", "delwarp", "warpslist" };

    /**
     * Returns false, so that the plugin disables itself, when plugin.yml misses a command.
     */
    public static boolean main(Main plug) {
        CommandExecutor[] executors = { new MainCmd(plug), new CmdWarp(plug), new CmdSetWarp(plug),
                new CmdDelWarp(plug), new CmdWarpsList(plug) };
        for (int i = 0; i < commands.length; i++) {
            PluginCommand command = plug.getCommand(commands[i]);
            if (command == null) {
                return false;
            }
            command.setExecutor(executors[i]);
        }
        plug.getCommand("warps").setTabCompleter(new TabComplete());

        Vault.reg();
        if (CfgVars.SAFETP && Bukkit.getPluginManager().getPlugin("SafeTP") == null) {
            Func.sendConsole(CfgVars.ERR_DEPENDS_SAFETP_NOTFOUND);
        }
        return true;
    }
}
