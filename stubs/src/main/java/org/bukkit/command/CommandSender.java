// Stand-in for the Paper API (no registry here serves it).
package org.bukkit.command;

import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.permissions.PermissionAttachmentInfo;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(String permission);

    Set<PermissionAttachmentInfo> getEffectivePermissions();

    default Spigot spigot() {
        return new Spigot(this);
    }

    /**
     * Sends chat components as their legacy text.
     */
    class Spigot {
        private final CommandSender sender;

        public Spigot(CommandSender sender) {
            this.sender = sender;
        }

        public void sendMessage(BaseComponent... components) {
            // Flattens the components to legacy text, so click and hover actions are lost; Paper
            // sends a player the components whole.
            sender.sendMessage(BaseComponent.toLegacyText(components));
        }
    }
}
