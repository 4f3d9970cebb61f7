/*
 * Handles the set-warp command for players, under the CfgVars class lock on an async task. It
 * makes sure the player's users/<name>.yml exists, rejects a name already taken globally or in
 * that file, and enforces a per-group limit. It then records the name in the user file and stores
 * owner, world, angles and coordinates under the name in warps.yml, saving the user file first.
 */
package cis.bbrains.warps.commands;

import cis.bbrains.warps.Func;
import cis.bbrains.warps.Main;
import cis.bbrains.warps.configs.CfgUtils;
import cis.bbrains.warps.configs.CfgVars;
import cis.bbrains.warps.depends.Vault;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CmdSetWarp implements CommandExecutor {
    private final Main plug;

    public CmdSetWarp(Main plug) {
        this.plug = plug;
    }

    private void action(CommandSender s, String[] args) {
        if (!(s instanceof Player)) {
            s.sendMessage(CfgVars.ERR_CMD_ONLY_PLAYER);
            return;
        }
        if (!Func.perms(s, "cmd.setwarp") && !Func.perms(s, "cmd.*")) {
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
        Player p = (Player) s;
        String user = p.getName();
        String fileName = "users" + File.separator + user.toLowerCase() + ".yml";

        // A missing user file is created and then read again; if it still can't be read, the
        // command stops with the config-not-found message.
        if (new CfgUtils(plug).get(fileName) == null) {
            new CfgUtils(plug).create(fileName);
            if (!CfgVars.INF_CREATING_USER_CONFIG.isEmpty()) {
                Func.sendConsole(CfgVars.INF_CREATING_USER_CONFIG + fileName);
            }
        }
        YamlConfiguration cfg = new CfgUtils(plug).get(fileName);
        if (cfg == null) {
            p.sendMessage(CfgVars.ERR_CONFIG_NOTFOUND + fileName);
            return;
        }
        if (!cfg.contains("warps")) {
            cfg.set("warps", new ArrayList<String>());
        }
        List<String> warps = cfg.getStringList("warps");

        String warp = args[0].toLowerCase();

        // Both the shared list and the player's own list are checked, so a name found only in the
        // user file still counts as taken.
        if (CfgVars.WARPS_LIST.contains(warp) || warps.contains(warp)) {
            p.sendMessage(CfgVars.ERR_WARP_EXISTS);
            return;
        }
        // LIMIT applies unless the player's Vault group appears in GROUPS, in which case
        // groups.<group> from the main config replaces it. With a limit of 3 and 3 saved warps,
        // the player sees "3/3" and nothing is written.
        int limit = CfgVars.LIMIT;
        String group = Vault.getGroup(p);

        if (CfgVars.GROUPS.contains(group)) {
            limit = CfgVars.config.getInt("groups." + group);
        }
        if (warps.size() >= limit) {
            p.sendMessage(CfgVars.ERR_EXCEEDED_LIMIT + "§c" + warps.size() + "§f" + '/' + "§a" + limit);
        } else {
            Location loc = p.getLocation();

            warps.add(warp);
            cfg.set("warps", warps);
            new CfgUtils(plug).save(cfg, fileName);

            // The shared list is updated along with warps.yml, so CmdWarp and CmdDelWarp, which
            // check WARPS_LIST, find the new warp at once.
            CfgVars.WARPS_LIST.add(warp);
            CfgVars.warps.set(warp + ".owner", user);
            CfgVars.warps.set(warp + ".world", loc.getWorld().getName());
            // Pitch and yaw are written as floats, and CmdWarp reads them back as floats.
            CfgVars.warps.set(warp + ".pitch", loc.getPitch());
            CfgVars.warps.set(warp + ".yaw", loc.getYaw());
            CfgVars.warps.set(warp + ".x", loc.getX());
            CfgVars.warps.set(warp + ".y", loc.getY());
            CfgVars.warps.set(warp + ".z", loc.getZ());

            new CfgUtils(plug).save(CfgVars.warps, "warps.yml");

            p.sendMessage(CfgVars.INF_WARP_ADDED);
        }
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
