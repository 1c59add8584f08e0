package club.bramefen.loademup.api.virustotal.model;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents the result of an analysis from an antivirus engine.
 *
 * @param status  The status of the analysis.
 * @param results The list of individual antivirus engine results.
 */
public record VTAnalysisResult(String status, List<VTAnalysisResult.AVResult> results) {

    /**
     * Represents the result of an individual antivirus engine analysis.
     *
     * @param engine  The name of the antivirus engine.
     * @param version The version of the antivirus engine.
     * @param verdict The verdict from the engine.
     * @param type    The type of threat detected by the engine.
     * @param method  The method reported by the engine.
     */
    public record AVResult(
            String engine,
            String version,
            AVVerdict verdict,
            String type,
            String method
    ) {
        /**
         * Determines the severity level of the detection based on the verdict and threat type.
         *
         * @return The Severity of the detection.
         */
        public Severity severity() {
            // Computed on each call, so it always follows the stored verdict and type, e.g.
            // SUSPICIOUS gives MEDIUM whatever the type.
            return Severity.inferSeverity(verdict, type);
        }
    }


    /**
     * Filters the list of results to only include detections.
     *
     * @return The list of detected threats from the antivirus engines.
     */
    public List<AVResult> detections() {
        // Returns a new list in the original engine order. A result with a null verdict makes this
        // throw, and a null results list does too.
        return results.stream()
                .filter(result -> result.verdict().hasDetected())
                .collect(Collectors.toList());
    }
}
