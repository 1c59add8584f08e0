/*
 * Two fixed permission levels: NONE passes every sender, and OP passes operators or senders that
 * hold the literal "*" node.
 */
package club.bramefen.loademup.libs.commands.permissions;

import org.bukkit.command.CommandSender;

public enum CommandPermission implements PermissionNode {
    OP("*"),
    NONE("");

    private final String permission;

    CommandPermission(String permission) {
        this.permission = permission;
    }

    @Override
    public String getPermission() {
        return null;
    }

    @Override
    public boolean has(CommandSender sender) {
        // An empty node means no restriction, so NONE grants access without querying the sender at
        // all.
        if (this.permission.isEmpty()) {
            return true;
        } else if (this.permission.equals("*")) {
            return sender.isOp() || sender.hasPermission(this.permission);
        } else {
            return sender.hasPermission(this.permission);
        }
    }
}
