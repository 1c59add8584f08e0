package club.bramefen.loademup.api.virustotal.model;

/**
 * Represents the severity level of a detection.
 */
public enum Severity {
    LOW,
    MEDIUM,
    HIGH;

    public static Severity inferSeverity(AVVerdict verdict, String threatType) {
        // SUSPICIOUS is always MEDIUM; MALICIOUS with a threat type is HIGH, and every other verdict
        // falls to LOW.
        if(verdict == AVVerdict.SUSPICIOUS) return MEDIUM;
        if(verdict == AVVerdict.MALICIOUS && threatType != null) return HIGH;
        return LOW;
    }
}
