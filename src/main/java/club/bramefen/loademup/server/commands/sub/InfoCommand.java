/*
 * Implements the info subcommand. It finds a plugin by name and sends one component describing it.
 * The component opens with a title line holding the name, version and enabled state. Optional
 * author, contributor, description and website rows follow, then the API version and four
 * dependency sections. The loader's dependency and dependent lists are each split by the required
 * flag into hard and soft sections. Each entry is colored by whether it is loaded. The not-found
 * case sends plain text rather than a localized message.
 */
package club.bramefen.loademup.server.commands.sub;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.constant.LEUPermission;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.object.PluginData;
import club.bramefen.loademup.libs.commands.arguments.StringArgument;
import club.bramefen.loademup.libs.commands.usable.SubCommand;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class InfoCommand extends SubCommand<LoadEmUp> {

    /**
     * Taken from the plugin once at construction and used for lookup, suggestions and both
     * dependency queries.
     */
    private final PluginLoader loader;

    public InfoCommand(LoadEmUp plugin) {
        super(plugin, "info");
        this.loader = plugin.getLoader();
    }

    @Override
    public void setup() {

        withPermissions(LEUPermission.INFO_COMMAND);
        // Suggestions come from the loader's current plugin list on each completion.
        withArguments(new StringArgument("plugin").replaceSuggestions(commandSender -> loader.getPlugins().stream().map(Plugin::getName).collect(Collectors.toList())));
        executes((sender, args) -> {

            String pluginName = (String) args.get("plugin");

            loader.getPlugin(pluginName).ifPresentOrElse(targetPlugin -> {

                // Snapshot of the plugin's descriptive fields, read by every row below.
                PluginData data = PluginData.from(targetPlugin);

                TextComponent.Builder component = Component.text();

                component.appendNewline();

                // The version has every lowercase "v" removed before one "v" is prefixed, so
                // "v1.2" prints as "v1.2" rather than "vv1.2". The enabled state is read twice,
                // once for the word and once for its color.
                component.append(
                        Component.text(" " + data.name(), NamedTextColor.YELLOW, TextDecoration.BOLD),
                        Component.text(" v" + data.version().replace("v", ""), NamedTextColor.GRAY),
                        Component.text(" - ", NamedTextColor.DARK_GRAY),
                        Component.text(targetPlugin.isEnabled() ? "Enabled" : "Disabled", targetPlugin.isEnabled() ? NamedTextColor.GREEN : NamedTextColor.RED, TextDecoration.BOLD)
                );

                component.appendNewline().appendNewline();

                // The list's toString output has its square brackets stripped, so [A, B] shows as
                // "A, B". Any brackets inside names are stripped as well.
                if (!data.authors().isEmpty()) {
                    component.append(
                            Component.text("    Author(s) ", NamedTextColor.YELLOW),
                            Component.text(data.authors().toString().replace("[", "").replace("]", "")),
                            Component.newline()
                    );
                }

                if (!data.contributors().isEmpty()) {
                    component.append(
                            Component.text("    Contributors ", NamedTextColor.YELLOW),
                            Component.text(data.contributors().toString().replace("[", "").replace("]", "")),
                            Component.newline()
                    );
                }

                // Description and website are skipped when null or empty. Authors and contributors
                // above are only checked for emptiness.
                if (data.description() != null && !data.description().isEmpty()) {
                    component.append(
                            Component.text("    Description ", NamedTextColor.YELLOW),
                            Component.text(data.description()),
                            Component.newline()
                    );
                }

                if (data.website() != null && !data.website().isEmpty()) {
                    component.append(
                            Component.text("    Website ", NamedTextColor.YELLOW),
                            Component.text(data.website()),
                            Component.newline()
                    );
                }

                // The API version row is always printed, with no null or empty check.
                component.append(
                        Component.text("    API-Ver ", NamedTextColor.YELLOW),
                        Component.text(data.apiVersion())
                );

                component.appendNewline().appendNewline();

                // Queried once and filtered twice, so the hard and soft sections come from the
                // same result.
                List<Dependency> dependencies = loader.getDependencies(targetPlugin);

                component.append(appendDependencyList("Dependencies", filterDeps(dependencies, Dependency::required)));

                component.appendNewline().appendNewline();

                component.append(appendDependencyList("Soft-Dependencies", filterDeps(dependencies, dependency -> !dependency.required())));

                // Dependents are split by the same required flag as dependencies, giving the hard
                // and soft dependant sections.
                List<Dependency> dependents = loader.getDependents(targetPlugin);

                component.appendNewline().appendNewline();

                component.append(appendDependencyList("Dependants", filterDeps(dependents, Dependency::required)));

                component.appendNewline().appendNewline();

                component.append(appendDependencyList("Soft-Dependants", filterDeps(dependents, dependency -> !dependency.required())));

                component.appendNewline();

                // Everything is sent as a single message through the adventure bridge.
                plugin.getAdventure().sender(sender).sendMessage(component);

            }, () -> sender.sendMessage("Not found plugin: " + pluginName));
        });

    }

    /**
     * With no entries it returns a single line, such as "Dependencies None", with "None" in red.
     * Otherwise it returns the title, a newline, and one row per entry, with no newline after the
     * last row. Two entries give the title, a newline, row one, a newline, row two. The caller
     * adds spacing between sections.
     */
    private @NotNull TextComponent appendDependencyList(String title, @NotNull List<Dependency> dependencies) {

        if (dependencies.isEmpty()) {
            return Component.text("    " + title, NamedTextColor.YELLOW).append(Component.text(" None", NamedTextColor.RED));
        }

        TextComponent.Builder component = Component.text();

        component.append(Component.text("    " + title, NamedTextColor.YELLOW)).appendNewline();

        for (int i = 0; i < dependencies.size(); i++) {

            Dependency dep = dependencies.get(i);

            // Green marks a loaded dependency and red an unloaded one.
            boolean loaded = dep.isLoaded();

            NamedTextColor color = loaded ? NamedTextColor.GREEN : NamedTextColor.RED;

            // Each row starts with a bold dark-gray marker glyph indented under the title.
            component.append(Component.text("      \u230a ", NamedTextColor.DARK_GRAY, TextDecoration.BOLD))
                    .append(Component.text(dep.name(), color));

            if (i < dependencies.size() - 1) {
                component.appendNewline();
            }
        }

        return component.build();
    }

    /**
     * Returns a new list in the original order holding only the entries that match the predicate.
     * The input collection is left unchanged.
     */
    private List<Dependency> filterDeps(@NotNull Collection<Dependency> dependencies, Predicate<Dependency> predicate) {

        return dependencies.stream().filter(predicate).collect(Collectors.toList());
    }
}
