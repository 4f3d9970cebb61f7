/*
 * Handles the warp command on an async task. With no argument it lists every name in the shared
 * warp list. Otherwise it checks the name, reads the world, coordinates and angles stored under it
 * in warps.yml, and hands the teleport to the main thread.
 */
package cis.bbrains.warps.commands;

import cis.bbrains.safetp.Api;
import cis.bbrains.warps.Func;
import cis.bbrains.warps.Main;
import cis.bbrains.warps.configs.CfgVars;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CmdWarp implements CommandExecutor {
    private final Main plug;

    public CmdWarp(Main plug) {
        this.plug = plug;
    }

    private void action(CommandSender s, String[] args) {
        if (!Func.perms(s, "cmd.warp") && !Func.perms(s, "cmd.*")) {
            s.sendMessage(CfgVars.ERR_DONT_HAVE_PERMS);
            return;
        }

        // The listing comes before the player check, so the console can list warps but not
        // teleport.
        if (args.length == 0) {
            if (CfgVars.WARPS_LIST.size() != 0) {
                s.sendMessage(CfgVars.INF_WARPS + CfgVars.WARPS_LIST.toString());
            } else {
                s.sendMessage(CfgVars.ERR_WARPS_NOTFOUND);
            }
            return;
        }
        if (!(s instanceof Player)) {
            s.sendMessage(CfgVars.ERR_CMD_ONLY_PLAYER);
            return;
        }
        if (CfgVars.CHECK_ARGS) {
            String checkArgs = Func.checkArgs(args);
            if (!checkArgs.isEmpty()) {
                s.sendMessage(checkArgs);
                return;
            }
        }
        String warp = args[0].toLowerCase();

        if (!CfgVars.WARPS_LIST.contains(warp)) {
            s.sendMessage(CfgVars.ERR_WARP_NOTFOUND);
            return;
        }

        YamlConfiguration cfg = CfgVars.warps;
        // If Bukkit has no world by the stored name, the command stops with the world-not-found
        // message.
        World world = Bukkit.getWorld(cfg.getString(warp + ".world"));

        if (world == null) {
            s.sendMessage(CfgVars.ERR_WORLD_NOTFOUND);
            return;
        }
        double x = cfg.getDouble(warp + ".x");
        double y = cfg.getDouble(warp + ".y");
        double z = cfg.getDouble(warp + ".z");
        // Yaw and pitch are read back as the floats they were saved as.
        float yaw = (float) cfg.getDouble(warp + ".yaw");
        float pitch = (float) cfg.getDouble(warp + ".pitch");

        Player p = (Player) s;
        Location loc = new Location(world, x, y, z);

        loc.setPitch(pitch);
        loc.setYaw(yaw);
        // Bukkit allows a teleport only on the main thread, so it is handed there from this task.
        Bukkit.getScheduler().runTask(plug, () -> p.teleport(loc));

        // The teleport message is sent right after the teleport is scheduled, not after it
        // happens. It is shown when SAFETP is off, or when Api.isEnable for this plugin's package
        // returns false; an empty message is never sent.
        if (!CfgVars.SAFETP) {
            if (!CfgVars.INF_TELEPORTATION.isEmpty()) {
                s.sendMessage(CfgVars.INF_TELEPORTATION);
            }
        } else {
            if (!Api.isEnable("cis.bbrains.warps")) {
                if (!CfgVars.INF_TELEPORTATION.isEmpty()) {
                    s.sendMessage(CfgVars.INF_TELEPORTATION);
                }
            }
        }
    }

    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
        Bukkit.getScheduler().runTaskAsynchronously(plug, () -> action(s, args));
        return true;
    }

}
