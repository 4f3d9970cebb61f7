// Stand-in for Bukkit's ConsoleCommandSender: has every permission; what it is sent goes to
// standard output with the § codes removed.
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {
    public void sendMessage(String message) {
        System.out.println(message.replaceAll("§.", ""));
    }

    public boolean hasPermission(String node) {
        return true;
    }

    public String getName() {
        return "CONSOLE";
    }
}
