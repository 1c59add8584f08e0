package club.bramefen.loademup.config;

import club.bramefen.loademup.config.base.YamlFileHandle;
import club.bramefen.loademup.config.constant.LangKey;
import net.kyori.adventure.platform.bukkit.BukkitAudiences;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * The messages of one language file, written in MiniMessage and sent through the plugin's
 * audiences.
 */
public class Messages {

    private final YamlFileHandle file;
    private final BukkitAudiences adventure;

    private Messages(YamlFileHandle file, BukkitAudiences adventure) {
        this.file = file;
        this.adventure = adventure;
    }

    /**
     * Reads the language file at path inside the plugin's data folder.
     */
    @Contract("_, _, _ -> new")
    public static @NotNull Messages initFromFile(@NotNull Plugin plugin, BukkitAudiences adventure, String path) {
        return new Messages(YamlFileHandle.fromPath(plugin, path), adventure);
    }

    /**
     * Sends the prefix followed by the entry, with the given tags resolved.
     */
    public void send(@NotNull CommandSender sender, @NotNull LangKey key, TagResolver... resolvers) {
        this.adventure.sender(sender).sendMessage(MiniMessage.miniMessage().deserialize(
                this.getRaw(LangKey.PREFIX) + this.getRaw(key), resolvers));
    }

    public @NotNull Component getComponent(@NotNull LangKey key, TagResolver... resolvers) {
        return MiniMessage.miniMessage().deserialize(this.getRaw(key), resolvers);
    }

    /**
     * A missing entry counts as empty.
     */
    public boolean isEmpty(@NotNull LangKey key) {
        return this.getRaw(key).isEmpty();
    }

    private @NotNull String getRaw(@NotNull LangKey key) {
        final String raw = this.file.getConfig().getString(key.getPath());
        return raw == null ? "" : raw;
    }
}
