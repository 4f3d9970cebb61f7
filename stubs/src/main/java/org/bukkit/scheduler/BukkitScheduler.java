// Stand-in for Bukkit's scheduler: the stand-in server has no tick loop, so a task runs at once to
// its end.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        task.run();
    }
}
