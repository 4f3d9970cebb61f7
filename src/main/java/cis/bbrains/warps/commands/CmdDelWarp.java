/*
 * Handles the delete-warp command: each call runs as an async task holding the CfgVars class lock
 * and checks permission, arguments and ownership. It then removes the warp from the shared name
 * list, from warps.yml and from the owner's users/<name>.yml list, saving both files. An online
 * owner who did not issue the delete gets a message.
 */
package cis.bbrains.warps.commands;

import cis.bbrains.warps.Func;
import cis.bbrains.warps.Main;
import cis.bbrains.warps.configs.CfgUtils;
import cis.bbrains.warps.configs.CfgVars;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CmdDelWarp implements CommandExecutor {
    private final Main plug;

    public CmdDelWarp(Main plug) {
        this.plug = plug;
    }

    private void action(CommandSender s, String[] args) {
        if (!Func.perms(s, "cmd.delwarp") && !Func.perms(s, "cmd.*")) {
            s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
            return;
        }
        if (args.length == 0) {
            s.sendMessage(CfgVars.ERR_NOT_ENOUGH_ARGS);
            return;
        }
        if (CfgVars.CHECK_ARGS) {
            String checkArgs = Func.checkArgs(args);
            if (!checkArgs.isEmpty()) {
                s.sendMessage(checkArgs);
                return;
            }
        }
        // Names are stored lower-case, so "Spawn" and "spawn" are the same warp.
        String warp = args[0].toLowerCase();

        if (!CfgVars.WARPS_LIST.contains(warp)) {
            s.sendMessage(CfgVars.ERR_WARP_NOTFOUND);
            return;
        }
        String warpOwner = CfgVars.warps.getString(warp + ".owner");
        // The owner match ignores case. Anyone else needs the admin node or "cmd.*" and must
        // confirm with a second argument "yes", as in "/delwarp spawn yes". Without it they get
        // the not-owner message, and any other word gives the incorrect-argument message.
        if (!warpOwner.equalsIgnoreCase(s.getName())) {
            if (Func.perms(s, "cmd.delwarp.admin") || Func.perms(s, "cmd.*")) {
                if (args.length < 2) {
                    s.sendMessage(CfgVars.ERR_YOU_NOT_OWNER);
                    return;
                }
                if (!args[1].equalsIgnoreCase("yes")) {
                    s.sendMessage(CfgVars.ERR_INCORRECT_ARG + args[1]);
                    return;
                }
            } else {
                s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
                return;
            }
        }
        // The global entry is removed and warps.yml saved before the owner's file is touched; if
        // that file can't be read, only the global record changes.
        CfgVars.WARPS_LIST.remove(warp);
        CfgVars.warps.set(warp, null);

        new CfgUtils(plug).save(CfgVars.warps, "warps.yml");

        String fileName = "users" + File.separator + warpOwner.toLowerCase() + ".yml";
        YamlConfiguration cfg = new CfgUtils(plug).get(fileName);
        List<String> list = new ArrayList<String>();
        if (cfg != null) {
            list = cfg.getStringList("warps");
            list.remove(warp);
            cfg.set("warps", list);
            new CfgUtils(plug).save(cfg, fileName);
        }

        s.sendMessage(CfgVars.INF_WARP_DELETED);

        // The owner is looked up by the stored owner name. The notice is skipped when the sender
        // is the owner or when INF_YOUR_WARP_DELETED is empty.
        Player p = Bukkit.getPlayer(warpOwner);

        if (p != null) {
            if (!s.getName().equalsIgnoreCase(p.getName())) {
                if (!CfgVars.INF_YOUR_WARP_DELETED.isEmpty()) {
                    p.sendMessage(CfgVars.INF_YOUR_WARP_DELETED.replace("{WARP}", warp));
                }
            }
        }
        return;
    }

    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        // Sets and deletes take turns, so a name check and the changes to the shared list and
        // files that follow it can't interleave with another's.
        Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
            synchronized (CfgVars.class) {
                action(s, args);
            }
        });
        return true;
    }
}
