/*
 * start redirects standard output before restart, so the plugin's start-up lines are captured too.
 * After that, each run call clears the buffer and returns only what its own lines printed. file
 * and edit change the plugin's files on disk, and the changes only take effect after a "warps
 * reload" line or another restart. restore undoes the redirect and the update address that
 * updateCheck sets, so later tests in the same JVM don't inherit them.
 */
package cis.bbrains.warps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.FileListing;

/**
 * Each test starts the plugin on the stand-in server in a new folder and types console lines, as a
 * user would; what the console and the players are sent is read from standard output. CfgUtils
 * caches user files by name for the whole JVM, so each test has players of its own.
 */
class WarpsTest {
    /**
     * JUnit gives each test a fresh temporary folder, which becomes the server's folder, so warps
     * and user files written by one test never reach the next.
     */
    @TempDir
    File dir;
    /**
     * Holds everything printed while System.out points here; restart and run reset it, so each
     * assertion sees only the lines it caused.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    /**
     * Replaced on each restart; the Server constructor also points the static Bukkit field at
     * itself, so the plugin always talks to the latest server.
     */
    private Server server;

    @BeforeEach
    void start() {
        // The redirect must come before restart, so that the start-up banner lands in out, where
        // the first test reads it without calling run.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        restart();
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
        // updateCheck sets this property, and clearing it keeps a dead address from leaking into
        // later tests.
        System.clearProperty("warps.update-url");
    }

    private void restart() {
        // Clearing first means out holds only the new start-up output afterwards, which the end of
        // updateCheck depends on.
        out.reset();
        // A new server over the same folder re-reads the files the last one wrote, but it starts
        // with an empty player map, so permissions given earlier are lost.
        server = new Server(dir);
        server.getPluginManager().enablePlugin(new Main());
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.dispatch(line);
        }
        return out.toString(StandardCharsets.UTF_8).trim();
    }

    private Path file(String name) {
        // All paths lie in the plugin's data folder, plugins/Warps, inside the test folder.
        return dir.toPath().resolve("plugins/Warps/" + name);
    }

    private void edit(String name, String from, String to) throws IOException {
        // Every occurrence of from is replaced; if from does not match the generated file exactly,
        // the file is written back unchanged and the test silently keeps the old value.
        Files.writeString(file(name), Files.readString(file(name)).replace(from, to));
    }

    @Test
    void startMakesTheDefaultFilesOrDisablesThePlugin() throws IOException {
        // Only the banner is present, because start never reset out after restart.
        assertEquals("[Warps] Version: 1.0.0\n[Warps] Authors: BBrains\n[Warps] URL: https://example.org/warps",
                out.toString(StandardCharsets.UTF_8).trim());
        for (String name : new String[] { "config.yml", "warps.yml", "messages/en.yml", "messages/ua.yml", "messages/ru.yml", "users" }) {
            assertTrue(Files.exists(file(name)), name);
        }
        // A plain file named plugins stands where the plugins folder should go, so the data folder
        // cannot be made and the plugin must fail to enable; with no enabled plugin owning it,
        // "warps" is then an unknown command.
        File blocked = new File(dir, "blocked");
        blocked.mkdir();
        new File(blocked, "plugins").createNewFile();
        server = new Server(blocked);
        server.getPluginManager().enablePlugin(new Main());
        assertNull(server.getPluginManager().getPlugin("Warps"));
        assertEquals("Unknown command", run("warps"));
    }

    @Test
    void mainCommand() throws IOException {
        assertEquals("[Warps] Type /warps help for the list of commands", run("warps"));
        String help = run("warps help");
        assertTrue(help.contains("/warps reload - reload the configs") && help.contains("/delwarp <name> [yes]"), help);
        // The console holds every permission, but Ann holds none, so the same help is refused to
        // her.
        assertEquals("[to Ann] [Warps] You don't have permission", run("@Ann warps help"));
        run("perm Ann bbrains.warps.cmd.help", "perm Ann bbrains.warps.cmd.setwarp");
        // With two nodes granted, the help lists only the lines for those two commands.
        assertEquals("[to Ann] ------ Warps ------\n/warps help - list of commands\n/setwarp <name> - save your place as a warp",
                run("@Ann warps help"));
        assertTrue(run("warps info").endsWith("Save named warp points and teleport to them.\nType /warps help for the list of commands."));
        assertEquals("[Warps] OS: " + System.getProperty("os.name") + "\n[Warps] Server: stand-in", run("warps debug"));

        edit("config.yml", "lang: en", "lang: ua");
        edit("config.yml", "economy: false", "economy: true");
        // Turning economy on and reloading re-runs Vault.reg; the server registers no Economy
        // service, so the not-found error appears, already in the newly chosen language.
        assertEquals("[Warps] Плагін економіки не знайдено\n[Warps] Плагін перезавантажено", run("warps reload"));
        assertEquals("[Warps] Введіть /warps help для списку команд", run("warps"));
    }

    @Test
    void argumentsAreChecked() throws IOException {
        assertEquals("[Warps] Incorrect argument: foo", run("warps foo"));
        assertEquals("[Warps] Forbidden characters in: a/b", run("warps a/b"));
        run("perm Bo bbrains.warps.cmd.*");
        assertEquals("[to Bo] [Warps] Forbidden characters in: h@me", run("@Bo setwarp h@me"));
        edit("config.yml", "check-args: true", "check-args: false");
        run("warps reload");
        assertEquals("[Warps] Incorrect argument: a/b", run("warps a/b"));
    }

    @Test
    void tabCompletion() {
        // The console gets all five subcommands; Cid is offered only the two he holds, and an
        // argument past the first gives null from the completer.
        assertEquals("[help, info, reload, debug, update]", run("tab console warps"));
        run("perm Cid bbrains.warps.cmd.info", "perm Cid bbrains.warps.cmd.update");
        assertEquals("[info, update]", run("tab Cid warps"));
        assertEquals("null", run("tab Cid warps info x"));
    }

    @Test
    void setWarp() throws IOException {
        run("perm Dan bbrains.warps.cmd.setwarp", "perm Vic bbrains.warps.cmd.*", "group Vic vip");
        // The first warp of a player creates his user file, named after the lowercase player name;
        // the warp key is lowercased too, while the owner keeps the typed case.
        assertEquals("[Warps] Creating user config: users/dan.yml\n[to Dan] [Warps] Warp saved", run("@Dan setwarp Home"));
        assertTrue(Files.readString(file("warps.yml")).startsWith("home:\n  owner: Dan\n  world: world\n"));
        assertEquals("warps:\n- home\n", Files.readString(file("users/dan.yml")));
        // Names clash regardless of case, so Vic's "home" hits Dan's "Home"; endsWith skips the
        // user-file message printed before it.
        assertTrue(run("@Vic setwarp home").endsWith("[to Vic] [Warps] This warp already exists"));
        assertEquals("[Warps] Only a player can use this command", run("setwarp x"));

        run("@Dan setwarp b", "@Dan setwarp c");
        // Dan is in the default group and stops at 3 (Home, b, c); Vic, put in group vip, reaches
        // 5 (v1 to v5) before being refused.
        assertEquals("[to Dan] [Warps] You have reached your limit of warps: 3/3", run("@Dan setwarp d"));
        run("@Vic setwarp v1", "@Vic setwarp v2", "@Vic setwarp v3", "@Vic setwarp v4");
        assertEquals("[to Vic] [Warps] Warp saved", run("@Vic setwarp v5"));
        assertEquals("[to Vic] [Warps] You have reached your limit of warps: 5/5", run("@Vic setwarp v6"));
    }

    @Test
    void warp() throws IOException {
        assertEquals("[Warps] No warps found", run("warp"));
        // Each tp sets where the next setwarp saves; the last one moves Eva away, so a later
        // "where" proves the warp moved her.
        run("perm Eva bbrains.warps.cmd.*", "tp Eva world_nether 10.5 64 -5.5 45.5 -12.25", "@Eva setwarp home",
                "tp Eva world 1 2 3 0 0", "@Eva setwarp yard", "tp Eva world 0 64 0 0 0");
        assertEquals("[Warps] All warps: [home, yard]", run("warp"));
        // World, coordinates, yaw and pitch come back exactly; 45.5 and -12.25 are exact in a
        // float.
        assertEquals("[to Eva] [Warps] Teleported\nworld_nether 10.5 64 -5.5 45.5 -12.25", run("@Eva warp home", "where Eva"));
        assertEquals("[to Eva] [Warps] Warp not found", run("@Eva warp nowhere"));
        assertEquals("[Warps] Only a player can use this command", run("warp home"));

        edit("warps.yml", "world_nether", "world_gone");
        edit("config.yml", "safetp: false", "safetp: true");
        run("warps reload");
        // The edited world name matches none of the server's three worlds, so the warp cannot
        // resolve its world.
        assertEquals("[to Eva] [Warps] The world of this warp was not found", run("@Eva warp home"));
        // SafeTP is switched on but has not enabled this package yet, so yard still teleports the
        // usual way.
        assertEquals("[to Eva] [Warps] Teleported", run("@Eva warp yard"));
        // Once the package is enabled through the "safetp" line, the warp prints nothing to Eva,
        // yet "where" shows her at yard; she is first moved to 0 0 0 so the result is not just
        // where she stood.
        assertEquals("world 1 2 3 0 0", run("safetp cis.bbrains.warps", "tp Eva world 0 0 0 0 0", "@Eva warp yard", "where Eva"));
    }

    @Test
    void delWarp() throws IOException {
        run("perm Fay bbrains.warps.cmd.*", "perm Gus bbrains.warps.cmd.delwarp", "@Fay setwarp a", "@Fay setwarp b");
        assertEquals("[to Fay] [Warps] Warp deleted", run("@Fay delwarp a"));
        // The delwarp node alone covers only one's own warps; Gus then needs the admin node, and
        // then "yes" as well, to delete Fay's.
        assertEquals("[to Gus] [Warps] You don't have permission", run("@Gus delwarp b"));
        run("perm Gus bbrains.warps.cmd.delwarp.admin");
        assertEquals("[to Gus] [Warps] You are not the owner of this warp. Add yes to delete it", run("@Gus delwarp b"));
        // Fay is online, so she is told her warp went.
        assertEquals("[to Gus] [Warps] Warp deleted\n[to Fay] [Warps] Your warp b was deleted", run("@Gus delwarp b yes"));
        // With both warps gone, warps.yml is an empty map and Fay's list is empty.
        assertEquals("{}\n", Files.readString(file("warps.yml")));
        assertEquals("warps: []\n", Files.readString(file("users/fay.yml")));
        assertEquals("[to Gus] [Warps] Warp not found", run("@Gus delwarp b yes"));
    }

    @Test
    void warpsList() throws IOException {
        run("perm Hal bbrains.warps.cmd.*", "perm Ivy bbrains.warps.cmd.warpslist", "@Hal setwarp h1");
        assertEquals("[to Hal] [Warps] Warps: [h1]", run("@Hal warpslist"));
        assertEquals("[to Ivy] [Warps] No warps found", run("@Ivy warpslist"));
        assertEquals("[to Ivy] [Warps] You don't have permission", run("@Ivy warpslist hal"));
        run("perm Ivy bbrains.warps.cmd.warpslist.admin");
        // Another player's list needs the admin node; the lowercase "hal" and the console's "Hal"
        // both find it.
        assertEquals("[to Ivy] [Warps] Warps: [h1]", run("@Ivy warpslist hal"));
        assertEquals("[Warps] Warps: [h1]", run("warpslist Hal"));
        assertEquals("[Warps] Not enough arguments", run("warpslist"));
        Files.writeString(file("x.yml"), "warps: [secret]\n");
        // x.yml sits one level above the users folder and holds a warp, yet "../x" finds none, so
        // the name never reaches that file.
        assertEquals("[Warps] No warps found", run("warpslist ../x"));
    }

    @Test
    void permissionsOff() throws IOException {
        edit("config.yml", "enable: true", "enable: false");
        edit("config.yml", "access: false", "access: true");
        assertTrue(run("warps reload").startsWith("[Warps] Permissions are off: every command is open to everyone"));
        assertTrue(run("@Jo warps help").contains("/warpslist [player]"));
        edit("config.yml", "access: true", "access: false");
        assertTrue(run("warps reload").startsWith("[Warps] Permissions are off: every command is closed to everyone"));
        assertEquals("[to Jo] [Warps] You don't have permission", run("@Jo warps help"));
        assertEquals("[Warps] You don't have permission", run("warps"));
    }

    @Test
    void warpsSurviveARestart() {
        run("perm Kim bbrains.warps.cmd.*", "tp Kim world_the_end 1 2 3 4 5", "@Kim setwarp end");
        restart();
        // The node is granted again because the new server has no players, while the warp itself
        // is read back from warps.yml.
        assertEquals("[to Kim] [Warps] Teleported\nworld_the_end 1 2 3 4 5", run("perm Kim bbrains.warps.cmd.*", "@Kim warp end", "where Kim"));
    }

    @Test
    void updateCheck() throws IOException {
        File releases = new File(dir, "releases");
        releases.mkdir();
        new File(releases, "Warps-1.0.0.jar").createNewFile();
        int port = freePort();
        // The listing is served from the releases folder on a free local port, and the property
        // points the update check at it.
        FileListing.main(new String[] { String.valueOf(port), releases.getPath() });
        System.setProperty("warps.update-url", "http://127.0.0.1:" + port + "/servermods/files");
        assertEquals("[Warps] No updates found", run("warps update"));
        File newer = new File(releases, "Warps-9.9.9.jar");
        newer.createNewFile();
        // The newer jar is also the most recently modified, one minute ahead of now, and the
        // expected message names its version.
        newer.setLastModified(System.currentTimeMillis() + 60000);
        assertEquals("[Warps] An update is available. New version: 9.9.9. Your version: 1.0.0.", run("warps update"));

        // A second free port has nothing listening, so with check-updates on, the start-up check
        // fails and prints the last start-up line.
        System.setProperty("warps.update-url", "http://127.0.0.1:" + freePort() + "/servermods/files");
        edit("config.yml", "check-updates: false", "check-updates: true");
        restart();
        assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("[Warps] Couldn't check plugin updates\n"));
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system choose an unused port; the socket closes at once so the port can
        // be handed on.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
