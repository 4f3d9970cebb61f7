package cis.bbrains.warps.depends;

import cis.bbrains.warps.Func;
import cis.bbrains.warps.configs.CfgVars;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Hooks Vault's permission service, which gives the players' groups, and checks its economy
 * service.
 */
public class Vault {
    private static Permission perms;

    /**
     * Runs at start and on reload, after CfgVars has loaded.
     */
    public static void reg() {
        perms = null;
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            if (CfgVars.PERMS || CfgVars.ECO) {
                Func.sendConsole(CfgVars.ERR_DEPENDS_VAULT_NOTFOUND);
            }
            return;
        }
        perms = Bukkit.getServicesManager().load(Permission.class);
        if (CfgVars.PERMS && perms == null) {
            Func.sendConsole(CfgVars.ERR_DEPENDS_PERMS_NOTFOUND);
        }
        if (CfgVars.ECO && Bukkit.getServicesManager().load(Economy.class) == null) {
            Func.sendConsole(CfgVars.ERR_DEPENDS_ECONOMY_NOTFOUND);
        }
    }

    /**
     * The player's primary group, or null where no permission service is hooked.
     */
    public static String getGroup(Player p) {
        return perms == null ? null : perms.getPrimaryGroup(p);
    }
}
