// Stand-in for the Paper API (no registry here serves it): one permission a sender holds.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
    private final String permission;

    public PermissionAttachmentInfo(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
