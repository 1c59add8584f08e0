package club.bramefen.loademup.api.platform;

import org.jetbrains.annotations.Nullable;

/**
 * The {@link DefPlatform} enum implements the {@link Platform} interface
 * and represents different Minecraft server platforms supported by the plugin.
 */
@SuppressWarnings("unused")
public enum DefPlatform implements Platform {

    /**
     * Represents the Spigot platform.
     */
    SPIGOT("spigot", null),

    /**
     * Represents the Purpur platform. It is checked before Paper, whose finder class it also has.
     */
    PURPUR("purpur", "org.purpurmc.purpur.PurpurConfig"),

    /**
     * Represents the Paper platform.
     */
    PAPER("paper", "io.papermc.paper.plugin.manager.PaperPluginManagerImpl");

    private final String identifier;
    private final String classPath;

    /**
     * Constructs a {@link DefPlatform} with the specified identifier and finder class path.
     *
     * @param identifier The unique identifier for the platform.
     * @param classPath  The finder class path for the platform.
     */
    DefPlatform(String identifier, String classPath) {
        this.identifier = identifier;
        this.classPath = classPath;
    }

    /**
     * Gets the unique identifier for the platform.
     *
     * @return The platform identifier.
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Gets the finder class path for the platform.
     *
     * @return The finder class path, or null if not applicable.
     */
    @Override
    @Nullable
    public String getFinderClassPath() {
        return classPath;
    }

    /**
     * Gets the current platform on which the plugin is running.
     *
     * @return The current {@link Platform} instance.
     */
    public static Platform getCurrentPlatform() {
        // Candidates are tried in declaration order, and the first entry whose finder class loads
        // is returned.
        for (DefPlatform value : values()) {
            // Entries with no finder class, such as SPIGOT, cannot be detected here and serve only
            // as the fallback.
            if(value.getFinderClassPath() == null || value.getFinderClassPath().isEmpty()){
                continue;
            }
            try {
                // Detection rests only on whether this class can be loaded and initialized through
                // this class's loader.
                Class.forName(value.getFinderClassPath());
                return value;
            } catch (ClassNotFoundException ignored) {}
        }
        // Reached when no finder class is present on the classpath.
        return SPIGOT;
    }
}
