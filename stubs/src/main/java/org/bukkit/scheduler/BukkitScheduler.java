// Stand-in for Bukkit's scheduler: the stand-in server has no tick loop, so a task runs at once to
// its end, on the caller's thread; while an asynchronous task runs, that thread counts as off the
// server's main thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final ThreadLocal<Boolean> ASYNC = ThreadLocal.withInitial(() -> false);

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        run(task, true);
    }

    public void runTask(Plugin plugin, Runnable task) {
        run(task, false);
    }

    /** Whether the calling thread is running an asynchronous task. */
    public static boolean isAsync() {
        return ASYNC.get();
    }

    private void run(Runnable task, boolean async) {
        boolean was = ASYNC.get();
        ASYNC.set(async);
        try {
            task.run();
        } finally {
            ASYNC.set(was);
        }
    }
}
