/*
 * Contract for permission checks: a node string plus a test of that node against a command sender.
 */
package club.bramefen.loademup.libs.commands.permissions;

import org.bukkit.command.CommandSender;

public interface PermissionNode {

    String getPermission();

    boolean has(CommandSender sender);
}
