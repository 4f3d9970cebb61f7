// Stand-in for Bukkit's static Bukkit access to the running server: here the stand-in Server.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.console;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    /** Online players only; the name's case is ignored. */
    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }

    public static String getBukkitVersion() {
        return "stand-in";
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static ServicesManager getServicesManager() {
        return server.services;
    }
}
