/*
 * Immutable help entry that pairs a subcommand label and description with the permission deciding
 * whether HelpExecutor shows it.
 */
package club.bramefen.loademup.libs.commands.utility.helpers;

import club.bramefen.loademup.libs.commands.permissions.PermissionNode;
import club.bramefen.loademup.libs.commands.permissions.PlainPermission;

public class HelpValue {

    private final String command;
    private final String description;
    private final PermissionNode permission;

    public HelpValue(String command, String description) {
        this.command = command;
        this.description = description;
        // An empty PlainPermission passes every sender, so this entry is always listed.
        this.permission = new PlainPermission("");
    }

    public HelpValue(String command, String description, String permission) {
        this.command = command;
        this.description = description;
        // PlainPermission lowercases the string, and an empty string again means no restriction.
        this.permission = new PlainPermission(permission);
    }

    public HelpValue(String command, String description, PermissionNode permission) {
        this.command = command;
        this.description = description;
        // The node is stored as given; a null node makes HelpExecutor show the entry to every
        // sender.
        this.permission = permission;
    }

    public String getDescription() {
        return description;
    }

    public String getCommand() {
        return command;
    }

    public PermissionNode getPermission() {
        return permission;
    }
}
