/*
 * Acts as the plugin entry point: on enable it loads configuration through CfgUtils, then calls
 * Register.main. Only when both report success does it print version, authors and website to the
 * console and, if CHECK_UPDATES is set, start the update check. Any failure disables the plugin.
 */
package cis.bbrains.warps;

import cis.bbrains.warps.configs.CfgUtils;
import cis.bbrains.warps.configs.CfgVars;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    public static final String PREFIX = "§b[§fWarps§b]§r";
    /**
     * These fields are read from the plugin description when the instance is constructed, before
     * onEnable runs.
     */
    String VERSION = this.getDescription().getVersion();
    String NAME = this.getDescription().getName();
    String URL = this.getDescription().getWebsite();
    String AUTHORS = String.join(", ", this.getDescription().getAuthors());

    public void onEnable() {
        ConsoleCommandSender s = Bukkit.getConsoleSender();

        if (new CfgUtils(this).main(s)) {
            if (Register.main(this)) {

                Func.sendConsole(CfgVars.SYS_VERSION + VERSION);
                Func.sendConsole(CfgVars.SYS_AUTHORS + AUTHORS);
                Func.sendConsole(CfgVars.SYS_URL + URL);

                if (CfgVars.CHECK_UPDATES) {
                    Func.checkVersion(this, s);
                }
                return;
            }
        }
        pluginDisable();
    }

    public void pluginDisable() {
        Func.sendConsole(CfgVars.PREFIX + " §cThe plugin is disabled because an error occurred during its operation. Contact the developer");
        this.getServer().getPluginManager().disablePlugin(this);
    }
}
