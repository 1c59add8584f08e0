/*
 * Builds the coloured version status line for the update checker, choosing one of three outcomes
 * from the cached latest version.
 */
package club.bramefen.loademup.utils;

import club.bramefen.loademup.integration.ModrinthUpdateChecker;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.jetbrains.annotations.NotNull;

public class BasicFunctions {

    public static @NotNull Component getUpdateCheckerComponent(@NotNull ModrinthUpdateChecker updateChecker) {
        // A null cached version means no check result is available, and this case is decided
        // before any version comparison.
        if(updateChecker.getLatestCachedVersion() == null) {
            return Component.text("Build " + updateChecker.getCurrentVersion() + " (Couldn't check for updates) ✘", NamedTextColor.DARK_RED, TextDecoration.BOLD);
        }

        // Plain string inequality counts as outdated. Any difference, for example current "1.2"
        // against latest "1.1", shows the yellow Outdated text.
        if(!updateChecker.getCurrentVersion().equals(updateChecker.getLatestCachedVersion())) {
            return Component.text("Build " + updateChecker.getCurrentVersion() + " (Outdated) ", NamedTextColor.YELLOW)
                    .append(Component.text("✘", NamedTextColor.YELLOW, TextDecoration.BOLD));
        } else {
            return Component.text("Build " + updateChecker.getCurrentVersion() + " (Latest) ", NamedTextColor.GREEN)
                    .append(Component.text("✔", NamedTextColor.GREEN, TextDecoration.BOLD));
        }
    }
}
