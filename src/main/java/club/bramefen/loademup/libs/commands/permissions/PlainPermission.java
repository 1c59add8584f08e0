/*
 * Checks one lowercased permission node, and also lets operators and holders of "*" through.
 */
package club.bramefen.loademup.libs.commands.permissions;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class PlainPermission implements PermissionNode {

    private final String permission;

    public PlainPermission(@NotNull String permission) {
        // The node is lowercased once at construction, so "Kit.Use" is stored as "kit.use"; a null
        // argument throws here.
        this.permission = permission.toLowerCase();
    }

    @Override
    public String getPermission() {
        return permission;
    }

    @Override
    public boolean has(CommandSender sender) {
        // An empty node, which HelpValue uses by default, grants access to every sender.
        if (permission.isEmpty()) {
            return true;
        }
        return sender.hasPermission(permission) || sender.isOp() || sender.hasPermission("*");
    }
}
