// Stand-in for a Bukkit server, run as a program in a folder: it loads each jar in plugins/ as a
// server does, then takes console lines from standard input until "stop" or end of input.
// There is no game: the worlds world, world_nether and world_the_end exist by name, players come
// online when a line names them, and Vault (groups set by "group NAME GROUP") and SafeTP are
// registered as plug-ins.
package org.bukkit;

import cis.bbrains.safetp.Api;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    final ConsoleCommandSender console = new ConsoleCommandSender();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final ServicesManager services = new ServicesManager();
    final Map<String, World> worlds = new HashMap<>();
    final Map<String, Player> players = new HashMap<>();
    private final Map<String, String> groups = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final File folder;

    public Server(File folder) {
        this.folder = folder;
        // Each new Server replaces the static one here, whereas Bukkit refuses to set its server a
        // second time.
        Bukkit.server = this;
        for (String name : new String[] { "world", "world_nether", "world_the_end" }) {
            worlds.put(name, new World(name));
        }
        pluginManager.enablePlugin(() -> "Vault");
        pluginManager.enablePlugin(() -> "SafeTP");
        services.register(Permission.class, new Permission() {
            public String getPrimaryGroup(Player player) {
                return groups.getOrDefault(player.getName().toLowerCase(), "default");
            }
        });
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
            try {
                if (!line.isBlank()) {
                    server.dispatch(line.trim());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** Reads the jar's plugin.yml, creates its main class and enables it. */
    void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
        try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
            String main = new PluginDescriptionFile(stream).getMain();
            pluginManager.enablePlugin((Plugin) loader.loadClass(main).getDeclaredConstructor().newInstance());
        }
    }

    public File getFolder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs one console line. */
    public void dispatch(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "tp" -> player(words[1]).teleport(new Location(worlds.get(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
            case "where" -> {
                Location loc = player(words[1]).getLocation();
                System.out.println(loc.getWorld().getName() + " " + number(loc.getX()) + " " + number(loc.getY()) + " "
                        + number(loc.getZ()) + " " + number(loc.getYaw()) + " " + number(loc.getPitch()));
            }
            case "perm" -> player(words[1]).addPermission(words[2]);
            case "group" -> groups.put(words[1].toLowerCase(), words[2]);
            case "safetp" -> Api.enable(words[1]);
            case "tab" -> {
                CommandSender sender = words[1].equals("console") ? console : player(words[1]);
                PluginCommand command = command(words[2]);
                String[] args = words.length > 3 ? Arrays.copyOfRange(words, 3, words.length) : new String[] { "" };
                // A null from the completer is printed as null, and a command without a completer
                // gives [], where Bukkit would offer the names of online players.
                System.out.println(command == null ? "Unknown command" : command.getTabCompleter() == null ? "[]"
                        : String.valueOf(command.getTabCompleter().onTabComplete(sender, command, words[2], args)));
            }
            default -> {
                CommandSender sender = console;
                if (words[0].startsWith("@")) {
                    sender = player(words[0].substring(1));
                    words = Arrays.copyOfRange(words, 1, words.length);
                }
                PluginCommand command = command(words[0]);
                if (command == null) {
                    System.out.println("Unknown command");
                } else {
                    // The executor's result is ignored and the command's plugin.yml permission is
                    // not tested here; Bukkit tests that permission first and sends the usage text
                    // when the executor returns false.
                    command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                }
            }
        }
    }

    /** The command of an enabled plug-in that has an executor, or null. */
    private PluginCommand command(String name) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin javaPlugin) {
                PluginCommand command = javaPlugin.getCommand(name.replaceFirst("^/", ""));
                if (command != null && command.getExecutor() != null) {
                    return command;
                }
            }
        }
        return null;
    }

    /** The online player of that name; one comes online in world at 0 64 0 the first time. */
    private Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, new Location(worlds.get("world"), 0, 64, 0)));
    }

    private static String number(double value) {
        return new BigDecimal(value == (float) value ? Float.toString((float) value) : Double.toString(value))
                .stripTrailingZeros().toPlainString();
    }
}
