/*
 * Shows the warps listed in one user's users/<name>.yml file, running on an async task. Players
 * see their own file by default and need the admin node or "cmd.*" to name another user; the
 * console must always name one. A rejected name, a missing file and an empty list all give the
 * warps-not-found message.
 */
package cis.bbrains.warps.commands;

import cis.bbrains.warps.Func;
import cis.bbrains.warps.Main;
import cis.bbrains.warps.configs.CfgUtils;
import cis.bbrains.warps.configs.CfgVars;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CmdWarpsList implements CommandExecutor {
    private final Main plug;

    public CmdWarpsList(Main plug) {
        this.plug = plug;
    }

    /**
     * Resolves the name under "users" and normalizes it, accepting only a result still inside that
     * folder and exactly one level deep. For example, "bob" gives users/bob.yml, while "../bob" or
     * "a/b" give null, as does a path the platform can't parse.
     */
    private static String userFile(String name) {
        try {
            Path base = Paths.get("users");
            Path file = base.resolve(name + ".yml").normalize();
            return (file.startsWith(base) && file.getNameCount() == 2) ? file.toString() : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }

    private void action(CommandSender s, String[] args) {
        if (!Func.perms(s, "cmd.warpslist") && !Func.perms(s, "cmd.*")) {
            s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
            return;
        }
        String fileName = "";

        if (s instanceof Player) {
            if (args.length == 0) {
                fileName = "users" + File.separator + s.getName().toLowerCase() + ".yml";
            } else {
                if (Func.perms(s, "cmd.warpslist.admin") || Func.perms(s, "cmd.*")) {
                    fileName = userFile(args[0].toLowerCase());
                } else {
                    s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
                    return;
                }
            }
        } else {
            if (args.length == 0) {
                s.sendMessage(CfgVars.ERR_NOT_ENOUGH_ARGS);
                return;
            }
            fileName = userFile(args[0].toLowerCase());
        }
        // fileName is null only when userFile rejected a typed name.
        if (fileName == null) {
            s.sendMessage(CfgVars.ERR_WARPS_NOTFOUND);
            return;
        }
        YamlConfiguration cfg = new CfgUtils(plug).get(fileName);

        if (cfg != null) {
            List<String> warps = cfg.getStringList("warps");
            if (warps.size() > 0) {
                s.sendMessage(CfgVars.INF_WARPSLIST + warps.toString());
            } else {
                s.sendMessage(CfgVars.ERR_WARPS_NOTFOUND);
            }
        } else {
            s.sendMessage(CfgVars.ERR_WARPS_NOTFOUND);
        }
    }

    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        Bukkit.getScheduler().runTaskAsynchronously(plug, () -> action(s, args));
        return true;
    }

}
