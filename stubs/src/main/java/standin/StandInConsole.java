// Stand-in for a Paper server's console sender: an operator holding every permission; what it
// receives is printed without colour codes.
package standin;

import java.util.Collections;
import java.util.Set;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StandInConsole implements ConsoleCommandSender {

    static String plain(String message) {
        return message.replaceAll("(?i)§[0-9a-fk-orx]", "");
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(plain(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Always true here, unlike Bukkit, where the console lacks permissions whose default is
        // false.
        return true;
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return Collections.emptySet();
    }
}
