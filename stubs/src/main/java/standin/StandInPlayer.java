// Stand-in for a player on a Paper server: not an operator, holding exactly the permissions it is
// given; what it receives is printed after its name.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StandInPlayer implements Player {
    private final String name;
    private final UUID uuid;
    private Set<String> permissions = Set.of();
    private boolean online;

    public StandInPlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    void setOnline() {
        this.online = true;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + StandInConsole.plain(message));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /**
     * Stand-in players never leave, so only those online have played before.
     */
    @Override
    public boolean hasPlayedBefore() {
        return online;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the given names count here, unlike Bukkit, where permissions defaulting to true are
        // granted to every player and a granted parent also grants its children.
        return permissions.contains(permission.toLowerCase());
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.stream().map(permission -> new PermissionAttachmentInfo(permission, true)).collect(Collectors.toSet());
    }
}
