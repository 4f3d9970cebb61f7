// Stand-in for Bukkit's PluginManager: the enabled plug-ins by name.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    /** Enables a plug-in; one whose onEnable fails is disabled again. */
    public void enablePlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
        try {
            if (plugin instanceof JavaPlugin javaPlugin) {
                javaPlugin.onEnable();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            disablePlugin(plugin);
        }
    }

    /** Its commands no longer run. */
    public void disablePlugin(Plugin plugin) {
        plugins.values().remove(plugin);
    }
}
