package club.bramefen.loademup.libs.commands.permissions;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StartsWithPermission implements PermissionNode {

    private final String prefix;

    public StartsWithPermission(String prefix) {
        this.prefix = prefix.toLowerCase();
    }

    @Override
    public String getPermission() {
        return prefix;
    }

    @Override
    public boolean has(CommandSender sender) {
        // Operators and holders of "*" pass without the scan below.
        if (sender.isOp() || sender.hasPermission("*")) {
            return true;
        }

        // Passes if any granted (not negated) effective permission begins with the stored prefix,
        // e.g. "kit." matches "kit.vip". An empty prefix matches once the sender is granted any
        // effective permission.
        for (PermissionAttachmentInfo perm : sender.getEffectivePermissions()) {
            if (perm.getValue() && perm.getPermission().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
