/*
 * Builds MiniMessage tag resolvers that turn tags such as <plugin:name> or <time:compact> into
 * text from plugin data, help entries, analysis results or a duration. Each resolver pops one
 * argument, picks the matching property and returns it through Tag.preProcessParsed, so the value
 * is itself parsed as MiniMessage. An unknown argument yields red error text rather than an
 * exception, while a missing argument fails with the popOr message.
 */
package club.bramefen.loademup.utils;

import club.bramefen.loademup.api.object.PluginData;
import club.bramefen.loademup.api.virustotal.model.VTAnalysisResult;
import club.bramefen.loademup.libs.commands.utility.helpers.HelpValue;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.TagPattern;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class TagResolverUtils {

    @Contract("_, _ -> new")
    public static @NotNull TagResolver resolverFrom(PluginData data, @TagPattern String placeholder) {
        return TagResolver.resolver(
            placeholder,
            (args, ctx) -> {
                // popOr fails with this message when the tag carries no argument, as in a bare
                // <plugin>.
                String param = args.popOr("param expected").value();
                String value = switch(param) {
                    case "name" -> data.name();
                    case "description" -> data.description();
                    // The authors value is rendered through its toString, so for a list the
                    // brackets appear, for example "[A, B]".
                    case "author" -> data.authors().toString();
                    case "version" -> data.version();
                    default -> "<red>invalid param";
                };

                // A missing property prints the literal text null instead of passing null on.
                if(value == null) {
                    value = "null";
                }
                // Because the value is preprocessed, MiniMessage tags inside it, for example in a
                // description, are interpreted rather than shown as text. This is also how the
                // default branch's red text gets its colour.
                return Tag.preProcessParsed(value);
            }
       );
    }

    @Contract("_ -> new")
    public static @NotNull TagResolver resolverFrom(PluginData data) {
        return resolverFrom(data, "plugin");
    }

    @Contract("_ -> new")
    public static @NotNull TagResolver resolverFrom(HelpValue helpValue) {
        return TagResolver.resolver(
                "helpvalue",
                (args, ctx) -> {
                    String param = args.popOr("param expected").value();
                    String value = switch(param) {
                        case "command" -> helpValue.getCommand();
                        case "description" -> helpValue.getDescription();
                        // The shown text is the permission string taken from the help entry's
                        // permission object.
                        case "permission" -> helpValue.getPermission().getPermission();
                        default -> "<red>invalid param";
                    };
                    return Tag.preProcessParsed(value);
                });
    }

    @Contract("_ -> new")
    public static @NotNull TagResolver resolverFrom(VTAnalysisResult analysisResult) {
        return TagResolver.resolver(
            "detections",
            (args, ctx) -> {
                String param = args.popOr("param expected").value();
                String value = switch(param) {
                    case "status" -> analysisResult.status();
                    // count is the size of the detections collection.
                    case "count" -> String.valueOf(analysisResult.detections().size());
                    default -> "<red>invalid param";
                };

                return Tag.preProcessParsed(value);
            }
       );
    }

    @Contract("_ -> new")
    public static @NotNull TagResolver resolverFrom(VTAnalysisResult.AVResult avResult) {
        return TagResolver.resolver(
            "detection",
            (args, ctx) -> {
                    String param = args.popOr("param expected").value();
                    String value = switch(param) {
                        case "engine" -> avResult.engine();
                        case "version" -> avResult.version();
                        // Verdict and severity are rendered by their constant name.
                        case "verdict" -> avResult.verdict().name();
                        case "type" -> avResult.type();
                        case "method" -> avResult.method();
                        case "severity" -> avResult.severity().name();
                        default -> "<red>invalid param";
                    };
                    return Tag.preProcessParsed(value);
            }
        );
    }


    @Contract("_ -> new")
    public static @NotNull TagResolver resolverFromTime(long millis) {
        return TagResolver.resolver(
                "time",
                (args, ctx) -> {
                    // The unit is lower-cased first, so <time:Seconds> and <time:seconds> behave
                    // the same.
                    String unit = args.popOr("time unit expected").value().toLowerCase();
                    String result;

                    switch (unit) {
                        case "millis": {
                            result = Long.toString(millis);
                            break;
                        }
                        case "seconds": {
                            // Single-unit conversions truncate toward zero: 90000 ms gives 90s for
                            // seconds and 1m for minutes.
                            long value = TimeUnit.MILLISECONDS.toSeconds(millis);
                            result = value + "s";
                            break;
                        }
                        case "minutes": {
                            long value = TimeUnit.MILLISECONDS.toMinutes(millis);
                            result = value + "m";
                            break;
                        }
                        case "hours": {
                            long value = TimeUnit.MILLISECONDS.toHours(millis);
                            result = value + "h";
                            break;
                        }
                        case "days": {
                            long value = TimeUnit.MILLISECONDS.toDays(millis);
                            result = value + "d";
                            break;
                        }
                        case "compact": {
                            // The compact form splits the duration into days, hours, minutes and
                            // seconds, dropping sub-second remainders. For example, 90061000 ms
                            // becomes 90061 s, 1501 min, 25 h and 1 day, and after the modulo
                            // steps gives "1d 1h 1m 1s"; 60000 ms gives "1m".
                            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
                            long minutes = seconds / 60;
                            long hours = minutes / 60;
                            long days = hours / 24;

                            seconds %= 60;
                            minutes %= 60;
                            hours %= 24;

                            StringBuilder sb = new StringBuilder();
                            if (days > 0) sb.append(days).append("d ");
                            if (hours > 0) sb.append(hours).append("h ");
                            if (minutes > 0) sb.append(minutes).append("m ");
                            // Seconds are still written when nothing else was, so a duration under
                            // one second yields "0s" rather than an empty string.
                            if (seconds > 0 || sb.isEmpty()) sb.append(seconds).append("s");

                            // trim removes the trailing space left when the last part written is
                            // not seconds, as in "1m ".
                            result = sb.toString().trim();
                            break;
                        }
                        default: {
                            result = "<red>invalid unit";
                            break;
                        }
                    }

                    return Tag.preProcessParsed(result);
                });
    }

    public static @NotNull TagResolver listPlaceholder(@TagPattern String tag, Collection<String> collection) {
        // Entries are joined with ", " and the result is parsed as MiniMessage, so tags inside
        // entries take effect; an empty collection resolves to an empty string.
        return Placeholder.parsed(
                tag,
                String.join(", ", collection));
    }
}
