// Stand-in for Bukkit's Player: a name, a place and the permission nodes given to it; what it is
// sent goes to standard output as "[to NAME] text" with the § codes removed. As on a server, a
// teleport off the main thread is refused.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public class Player implements CommandSender {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private Location location;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message.replaceAll("§.", ""));
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        if (BukkitScheduler.isAsync()) {
            throw new IllegalStateException("Asynchronous teleport of " + name);
        }
        this.location = location;
        return true;
    }
}
