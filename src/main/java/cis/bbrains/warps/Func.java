/*
 * Gives the commands and Main shared helpers: permission checks governed by the PERMS switch in
 * CfgVars, a character check for arguments, console output, and an update check. The update check
 * runs as an async scheduler task and reads one line of JSON that lists files. It turns each
 * version into a seven-digit number and tells the given sender whether the newest listed file is
 * ahead of the running version.
 */
package cis.bbrains.warps;

import cis.bbrains.warps.configs.CfgVars;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Func {
    /**
     * Nodes are this prefix plus the name passed in, so "cmd.setwarp" becomes
     * "bbrains.warps.cmd.setwarp".
     */
    private static final String PERM = "bbrains.warps.";

    /**
     * With PERMS off, every node gets the answer PERMS_ACCESS; otherwise "*", "bbrains.warps.*" or
     * the exact node is each enough on its own.
     */
    public static boolean perms(CommandSender s, String perm) {
        if (!CfgVars.PERMS) {
            return CfgVars.PERMS_ACCESS;
        }
        return (s.hasPermission("*") || s.hasPermission(PERM + "*") || s.hasPermission(PERM + perm));
    }

    /**
     * Only the global "*" node counts here, unless PERMS is off.
     */
    public static boolean isAdmin(CommandSender s) {
        if (!CfgVars.PERMS) {
            return CfgVars.PERMS_ACCESS;
        }
        return s.hasPermission("*");
    }

    public static void sendConsole(String text) {
        Bukkit.getConsoleSender().sendMessage(text);
    }

    /**
     * Returns the empty string when each argument is one or more letters, digits, underscores,
     * dots or hyphens, so callers test isEmpty rather than null. Otherwise it returns the error
     * text plus the first failing argument; an empty array passes.
     */
    public static String checkArgs(String[] args) {
        for (String arg : args)
            if (!arg.matches("[A-Za-z0-9_\\.-]+"))
                return CfgVars.ERR_FORBIDDEN_CHARS + arg;
        return "";
    }

    public static void checkVersion(Main plug, CommandSender s) {
        Bukkit.getScheduler().runTaskAsynchronously(plug, () -> {
            try {
                // The system property warps.update-url replaces the default address, and only the
                // first line of the reply is parsed.
                URL link = new URL(System.getProperty("warps.update-url", "https://api.curseforge.com/servermods/files?projectids=677715"));
                URLConnection connect = link.openConnection();

                connect.setReadTimeout(3000);
                connect.setDoOutput(true);

                String response;
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connect.getInputStream()))) {
                    response = br.readLine();
                }

                JSONArray array = (JSONArray) JSONValue.parse(response);

                if (array.size() == 0) {
                    s.sendMessage(CfgVars.PREFIX + " §aNo updates found");
                    return;
                }

                int thisVer = 0;
                int getVer = 0;
                int size = 0;
                int maxVer = 0;
                String printThisVer = plug.getDescription().getVersion();
                String verText = "";
                String printGetVer = "";
                String printMaxVer = "";
                String name = "";
                String[] verParts = printThisVer.split("[^0-9]");

                for (String part : verParts) {
                    verText += part;
                }
                verText = verText.replace(" ", "");

                // Versions are compared as digit strings padded with zeros to 7 digits
                size = (verText.length() < 7) ? 7 - verText.length() : 0;

                // Non-digits are dropped and zeros appended, so "1.2.3" gives "123" and then
                // "1230000". A version with more than ten digits fails parseInt and ends in the
                // catch.
                for (int i = 0; i < size; i++) {
                    verText += "0";
                }
                thisVer = Integer.parseInt(verText);

                for (int i = 0; i < array.size(); i++) {
                    name = (String) ((JSONObject) array.get(i)).get("name");

                    // Nameless entries and names containing "src" are skipped. The largest padded
                    // number among the rest wins, and it is shown without the "<plugin>-" prefix
                    // and ".jar".
                    if (name == null) {
                        continue;
                    }
                    if (name.contains("src")) {
                        continue;
                    }
                    verText = "";
                    printGetVer = name.replace(plug.getName() + "-", "").replace(".jar", "").replace(" ", "");
                    verParts = name.split("[^0-9]");

                    for (String part : verParts) {
                        verText += part;
                    }
                    verText = verText.replace(" ", "");
                    size = (verText.length() < 7) ? 7 - verText.length() : 0;

                    for (int j = 0; j < size; j++) {
                        verText += "0";
                    }
                    getVer = Integer.parseInt(verText);

                    if (maxVer < getVer) {
                        maxVer = getVer;
                        printMaxVer = printGetVer;
                    }
                }

                // A newer listed file gives the update message; otherwise no updates are reported,
                // as with an empty array.
                if (thisVer < maxVer) {
                    s.sendMessage(CfgVars.PREFIX + " §cAn update is available. New version: §e" + printMaxVer + "§c. Your version: §e" + printThisVer + "§c.");
                } else {
                    s.sendMessage(CfgVars.PREFIX + " §aNo updates found");
                }

            } catch (Exception e) {
                e.printStackTrace();
                s.sendMessage(CfgVars.PREFIX + " §cCouldn't check plugin updates");
            }

        });
    }

}
