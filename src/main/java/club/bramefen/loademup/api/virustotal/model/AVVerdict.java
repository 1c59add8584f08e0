package club.bramefen.loademup.api.virustotal.model;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the verdict of an antivirus engine analysis.
 */
public enum AVVerdict {
    /**
     * Only MALICIOUS and SUSPICIOUS count as detections; timeouts, failures and unsupported types
     * do not.
     */
    UNDETECTED(false),
    MALICIOUS(true),
    SUSPICIOUS(true),
    HARMLESS(false),
    TYPE_UNSUPPORTED(false),
    TIMEOUT(false),
    FAILURE(false),
    CONFIRMED_TIMEOUT(false),
    EXCLUDED(false),
    UNKNOWN(false);

    private final boolean detected;

    AVVerdict(boolean detected) {
        this.detected = detected;
    }

    /**
     * Determines if the verdict indicates a detection.
     *
     * @return true if the verdict indicates a detection, false otherwise.
     */
    public boolean hasDetected() {
        return detected;
    }

    /**
     * Converts a string representation to an AVVerdict enum.
     *
     * @param verdict The verdict string to convert.
     * @return The corresponding AVVerdict, or UNKNOWN if the string does not match any verdict.
     */
    public static AVVerdict fromString(@NotNull String verdict) {
        try {
            // Hyphens map to underscores, e.g. "type-unsupported" becomes TYPE_UNSUPPORTED.
            // Unmatched strings become UNKNOWN instead of throwing.
            return AVVerdict.valueOf(verdict.toUpperCase().replace("-", "_"));
        } catch (IllegalArgumentException e) {
            return AVVerdict.UNKNOWN;
        }
    }
}
