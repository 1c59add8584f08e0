package club.bramefen.loademup.api.platform;

import org.jetbrains.annotations.Nullable;

/**
 * The {@link Platform} interface represents different platforms
 * on which the plugin can run.
 */
public interface Platform {

    /**
     * Gets the unique identifier for the platform.
     *
     * @return The platform identifier.
     */
    String getIdentifier();

    /**
     * Gets the finder class path for the platform.
     *
     * @return The finder class path, or null if not applicable.
     */
    @Nullable
    String getFinderClassPath();
}
