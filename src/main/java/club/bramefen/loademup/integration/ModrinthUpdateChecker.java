/*
 * Asks the Modrinth API for the project's published versions and treats the first entry of the
 * returned array as the latest one. The HTTP call runs in a Bukkit async task, so every callback
 * passed in is invoked off the main server thread. isLatest and cacheLatestVersion are built on
 * getVersion. A successful lookup also stores the version that getLatestCachedVersion returns.
 */
package club.bramefen.loademup.integration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class ModrinthUpdateChecker {
    private final Plugin plugin;
    private final String slug;
    /**
     * Null until the first successful lookup.
     */
    private String latestCachedVersion;

    public ModrinthUpdateChecker(Plugin plugin, String slug) {
        this.plugin = plugin;
        this.slug = slug;
    }

    public void getVersion(BiConsumer<String, Boolean> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            Gson gson = new GsonBuilder().create();
            try {
                // A system property can replace the API base address; the project segment is the
                // slug given to the constructor.
                URI url = new URI(System.getProperty("loademup.modrinth-api", "https://api.modrinth.com/v2") + "/project/" + slug + "/version");

                HttpURLConnection connection = (HttpURLConnection) url.toURL().openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                JsonElement jsonElement = gson.fromJson(reader, JsonElement.class);
                reader.close();
                connection.disconnect();
                // Gson returns null for an empty response body, which is reported as no version
                // with status false.
                if (jsonElement == null) {
                    consumer.accept(null, false);
                    return;
                }

                JsonArray json = jsonElement.getAsJsonArray();

                // Index 0 is taken as the latest version, which relies on the API listing versions
                // newest first.
                JsonObject latest = json.get(0).getAsJsonObject();
                String version = latest.get("version_number").getAsString();

                consumer.accept(version, true);

                latestCachedVersion = version;
            } catch (FileNotFoundException ignored) {
                // HttpURLConnection throws FileNotFoundException for a 404 response, such as an
                // unknown slug, and that case yields "0.0.0" with status false.
                consumer.accept("0.0.0", false);
            } catch (IOException | URISyntaxException e) {
                // Other failures, such as an unreachable host or a server error, are reported as
                // no version with status false.
                consumer.accept(null, false);
            }
        });
    }

    public void isLatest(BiConsumer<Boolean, String> consumer) {
        // After a failed lookup the latest version is null or "0.0.0", so the comparison is false
        // unless the current version string is exactly "0.0.0".
        getVersion((latestVersion, status) -> consumer.accept(getCurrentVersion().equals(latestVersion), latestVersion));
    }

    public void cacheLatestVersion(BiConsumer<String, Boolean> consumer) {
        getVersion((latest, status) -> {
            if (status) {
                latestCachedVersion = latest;
            }
            consumer.accept(latest, status);
        });
    }

    public void cacheLatestVersion() {
        cacheLatestVersion((latest, status) -> plugin.getLogger().info("[Update Checker] Cached latest version of " + plugin.getName() + "."));
    }

    public String getCurrentVersion() {
        return plugin.getDescription().getVersion();
    }

    public String getLatestCachedVersion() {
        // Returns a fixed placeholder string while nothing has been cached yet.
        return latestCachedVersion == null ? "\uD83D\uDD04" : latestCachedVersion;
    }
}
