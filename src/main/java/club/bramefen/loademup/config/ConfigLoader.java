/*
 * Wraps the plugin's Bukkit configuration and language messages, and reads typed values from it
 * with a fallback. load copies the default config.yml, then reads it and builds Messages; reload
 * re-reads the file and rebuilds Messages the same way. Language setup first copies each bundled
 * language file that is missing from the data folder, then loads the file named by the LANG_FILE
 * key. Getters return the caller's default when a value is absent or unparsable. load must run
 * before any getter, since config is unset until then.
 */
package club.bramefen.loademup.config;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.utils.FileUtils;
import club.bramefen.loademup.config.constant.ConfigKey;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Init and get the config using LoadEmUp instance.
 *
 */
public class ConfigLoader {

    /**
     * The instance of LoadEmUp.
     */
    private final LoadEmUp plugin;

    /**
     * The main configuration object.
     */
    private FileConfiguration config;

    /**
     * Messages for internationalization.
     */
    private Messages messages;


    public ConfigLoader(LoadEmUp plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns this so it can be chained straight onto the constructor.
     */
    public ConfigLoader load() {
        plugin.saveDefaultConfig();
        this.config = plugin.getConfig();
        this.messages = this.initLang();

        return this;
    }

    public void reload() {
        plugin.reloadConfig();

        this.config = plugin.getConfig();
        this.messages = this.initLang();
    }

    @Contract(value = " -> new", pure = true)
    private @NotNull Messages initLang() {
        // Runs before the file is chosen, so that a bundled language picked by LANG_FILE is
        // present in the data folder when Messages reads it.
        this.loadDefaultLang();

        // Example: LANG_FILE set to IT_it gives lang/IT_it.yml, while an unset or empty key logs a
        // warning and gives lang/EN_us.yml.
        final String currentLang = this.getString(ConfigKey.LANG_FILE, "EN_us");
        return Messages.initFromFile(
                plugin,
                plugin.getAdventure(),
                "lang/" + currentLang + ".yml"
        );
    }

    private void loadDefaultLang() {
        final List<String> availableLang = List.of("EN_us", "IT_it");

        availableLang.forEach(defLang -> {
            final String langFile = "lang/" + defLang + ".yml";
            // Files that already exist are left alone, so a user's edits to a language file
            // survive restarts and reloads.
            if(!FileUtils.fileExists(plugin.getDataFolder().getAbsolutePath() + "/" + langFile)) {
                plugin.saveResource(langFile, false);
            }
        });
    }

    public String getString(@NotNull ConfigKey configKey, String defaultValue){
        final String s = config.getString(configKey.getPath());
        if(s == null || s.isEmpty()){
            printInvalidValueWarning(configKey, String.valueOf(defaultValue), true);
            return defaultValue;
        }

        return s;
    }

    public boolean getBool(@NotNull ConfigKey configKey, boolean defaultValue){
        if(!config.isSet(configKey.getPath())){
            printInvalidValueWarning(configKey, String.valueOf(defaultValue), true);
            return defaultValue;
        }

        final String stringValue = config.getString(configKey.getPath());
        // An unset key warns as empty; a set value other than true or false in any case, such as
        // "yes", warns as invalid. Both return the default.
        if(stringValue == null || (!stringValue.equalsIgnoreCase("true") &&
                !stringValue.equalsIgnoreCase("false"))){
            printInvalidValueWarning(configKey, String.valueOf(defaultValue), false);
            return defaultValue;
        }

        return config.getBoolean(configKey.getPath());
    }

    public long getLong(@NotNull ConfigKey configKey, long defaultValue) {
        if(config.get(configKey.getPath()) == null){
            printInvalidValueWarning(configKey, String.valueOf(defaultValue), true);
            return defaultValue;
        }

        try {
            final String stringValue = config.getString(configKey.getPath());
            if(stringValue == null){
                printInvalidValueWarning(configKey, String.valueOf(defaultValue), true);
                return defaultValue;
            }

            // The parse result is discarded and only validates the text: "12a" throws and returns
            // the default with no warning, while "30" passes and getLong reads it.
            Long.parseLong(stringValue);
        }catch (NumberFormatException e){
            return defaultValue;
        }

        return config.getLong(configKey.getPath());
    }

    public Messages getMessages() {
        return messages;
    }

    private void printInvalidValueWarning(@NotNull ConfigKey key, String defaultValue, boolean empty) {
        plugin.getLogger().warning("[Config] " + (empty ? "Empty" : "Invalid") +
                " value found in " + key.getPath() + " in config.yml! Using the default one -> " + defaultValue);
    }

}
