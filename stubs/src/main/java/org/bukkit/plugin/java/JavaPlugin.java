// Stand-in for Bukkit's JavaPlugin: its description is read from the plugin.yml beside the class
// as it is created, its data folder is plugins/NAME under the server's folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final PluginDescriptionFile description;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /**
     * Reads plugin.yml through the class loader, whereas Bukkit's JavaPlugin must be created by
     * its own plug-in class loader and throws otherwise.
     */
    public JavaPlugin() {
        try (InputStream stream = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(stream);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read plugin.yml", e);
        }
        for (String name : description.getCommands().keySet()) {
            commands.put(name.toLowerCase(), new PluginCommand(name));
        }
    }

    public void onEnable() {
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public String getName() {
        return description.getName();
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return new File(getServer().getFolder(), "plugins" + File.separator + getName());
    }

    /** The command that plugin.yml names; null for others. */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Copies a resource of the plug-in's jar into its data folder. */
    public void saveResource(String name, boolean replace) {
        File file = new File(getDataFolder(), name);
        try (InputStream stream = getClass().getClassLoader().getResourceAsStream(name.replace('\\', '/'))) {
            if (stream == null) {
                throw new IllegalArgumentException("The resource " + name + " is not in the plug-in's jar");
            }
            // An existing file with replace false is skipped silently, where Bukkit logs a
            // warning.
            if (replace || !file.exists()) {
                file.getParentFile().mkdirs();
                Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            System.err.println("Cannot save " + file + ": " + e);
        }
    }
}
