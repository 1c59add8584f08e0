package club.bramefen.loademup.config.constant;

/**
 * Each constant maps to a key path in config.yml.
 */
public enum ConfigKey {
    LANG_FILE("lang"),
    VIRUS_SCANNER_ENABLED("virus-scanner.enabled"),
    VIRUS_SCANNER_API_KEY("virus-scanner.api-key");

    private final String path;

    ConfigKey(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
