/*
 * Implements the scan subcommand, which uploads a plugin jar to VirusTotal and reports the
 * detections to the sender. It needs the optional VirusTotal integration and a jar that the loader
 * can find. The scan then runs as two chained asynchronous steps: the upload, then a fetch of the
 * analysis by the upload's id. Each step reports and logs its own failure. The result message
 * lists each detection, formatted through the messages config.
 */
package club.bramefen.loademup.server.commands.sub;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.constant.LEUPermission;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.virustotal.model.VTAnalysisResult;
import club.bramefen.loademup.config.constant.LangKey;
import club.bramefen.loademup.libs.commands.arguments.LongStringArgument;
import club.bramefen.loademup.libs.commands.usable.SubCommand;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import static club.bramefen.loademup.utils.TagResolverUtils.resolverFrom;

@SuppressWarnings("ClassCanBeRecord")
public class ScanCommand extends SubCommand<LoadEmUp> {

    private final PluginLoader loader;

    public ScanCommand(final LoadEmUp plugin) {
        super(plugin, "scan");
        this.loader = plugin.getLoader();
    }

    @Override
    public void setup() {
        withPermissions(LEUPermission.SCAN_COMMAND);
        // Suggestions list jar file names from the loader, the same form that getPluginFile
        // accepts.
        withArguments(new LongStringArgument("plugin")
                .replaceSuggestions(commandSender ->
                        loader.getPluginJarFiles().stream()
                                .map(File::getName)
                                .collect(Collectors.toList())
                ));
        executes((sender, args) -> {
            final String jarFile = (String) args.get("plugin");

            sender.sendMessage("\n");
            // Without the integration, only the service-disabled message is sent and no file
            // lookup happens.
            this.plugin.getVirusTotalIntegration().ifPresentOrElse(
                    virusTotal -> this.loader.getPluginFile(jarFile).ifPresentOrElse(file -> {
                        this.plugin.getMessages().send(sender, LangKey.VIRUS_SCAN_START);
                        // The callbacks run when the futures complete. That can be after this
                        // handler has already sent its trailing blank line, so the scan result may
                        // appear after it.
                        virusTotal.runScan(file).whenComplete((uploadResponse, uploadErr) -> {
                            if(uploadErr != null) {
                                this.plugin.getMessages().send(sender, LangKey.VIRUS_SCAN_UNABLE_TO_SCAN);
                                this.plugin.getLogger().log(Level.WARNING, "[VirusTotal] Unable to scan " + jarFile, uploadErr);
                                return;
                            }
                            // The analysis is requested only after a successful upload, using the
                            // id from the upload response.
                            virusTotal.getAnalysisResult(uploadResponse.id()).whenComplete((vtAnalysisResult, getErr) -> {
                                if(getErr != null) {
                                    this.plugin.getMessages().send(sender, LangKey.VIRUS_SCAN_NO_RESULT);
                                    this.plugin.getLogger().log(Level.WARNING, "[VirusTotal] Unable get result " + jarFile, getErr);
                                    return;
                                }
                                final List<VTAnalysisResult.AVResult> detections = vtAnalysisResult.detections();
                                // Both placeholders are built before the empty check, so the clear
                                // message can use the same list and result data. When there are no
                                // detections, the list is an empty component.
                                final TagResolver[] placeholders = new TagResolver[]{
                                        Placeholder.component("list", getDetectionsList(detections)),
                                        resolverFrom(vtAnalysisResult)
                                };
                                // A result without detections is reported as clear.
                                if(detections.isEmpty()) {
                                    this.plugin.getMessages().send(sender, LangKey.VIRUS_SCAN_CLEAR, placeholders);
                                    return;
                                }
                                this.plugin.getMessages().send(sender, LangKey.VIRUS_SCAN_THREATS_FOUND, placeholders);
                            });
                        });
                    }, () -> this.plugin.getMessages().send(sender, LangKey.JAR_NOT_FOUND, Placeholder.parsed("file", jarFile))),
                    () -> this.plugin.getMessages().send(sender, LangKey.VIRUS_SCAN_SERVICE_DISABLED)
            );
            sender.sendMessage("\n");
        });
    }

    @NotNull
    private Component getDetectionsList(final @NotNull List<VTAnalysisResult.AVResult> results) {
        // Entries are joined with a newline between them and none after the last. For example,
        // three detections give entry, newline, entry, newline, entry.
        final TextComponent.Builder builder = Component.text();
        for(int i = 0; i < results.size(); i++) {
            final VTAnalysisResult.AVResult avResult = results.get(i);
            builder.append(this.plugin.getMessages().getComponent(LangKey.VIRUS_SCAN_RESULT_FORMAT, resolverFrom(avResult)));
            if(i < results.size() - 1)
                builder.appendNewline();
        }
        return builder.build();
    }
}
