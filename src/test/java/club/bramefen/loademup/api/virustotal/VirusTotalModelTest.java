/*
 * Checks the VirusTotal model without any network. It covers how category strings map to AVVerdict
 * (dash to underscore, any case, anything else to UNKNOWN). It also checks that
 * VTAnalysisResult.detections keeps only malicious and suspicious results in their listed order,
 * and that Severity follows the verdict.
 */
package club.bramefen.loademup.api.virustotal;

import club.bramefen.loademup.api.virustotal.model.AVVerdict;
import club.bramefen.loademup.api.virustotal.model.Severity;
import club.bramefen.loademup.api.virustotal.model.VTAnalysisResult;
import club.bramefen.loademup.api.virustotal.model.VTAnalysisResult.AVResult;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VirusTotalModelTest {

    @Test
    void verdictsAreParsedFromTheCategory() {
        assertEquals(AVVerdict.TYPE_UNSUPPORTED, AVVerdict.fromString("type-unsupported"));
        assertEquals(AVVerdict.MALICIOUS, AVVerdict.fromString("Malicious"));
        assertEquals(AVVerdict.UNKNOWN, AVVerdict.fromString("no-such-category"));
    }

    @Test
    void onlyMaliciousAndSuspiciousAreDetections() {
        final AVResult malicious = new AVResult("A", "1", AVVerdict.MALICIOUS, "EICAR", "blacklist");
        final AVResult suspicious = new AVResult("B", "1", AVVerdict.SUSPICIOUS, "Heur", "heuristic");
        final VTAnalysisResult result = new VTAnalysisResult("completed", List.of(
                new AVResult("C", "1", AVVerdict.UNDETECTED, null, "blacklist"), malicious,
                new AVResult("D", "1", AVVerdict.TIMEOUT, null, "blacklist"), suspicious));
        // TIMEOUT and UNDETECTED entries are dropped, and the two detections keep their original
        // order.
        assertEquals(List.of(malicious, suspicious), result.detections());
    }

    @Test
    void severityFollowsTheVerdict() {
        assertEquals(Severity.HIGH, Severity.inferSeverity(AVVerdict.MALICIOUS, "EICAR-Test-File"));
        assertEquals(Severity.MEDIUM, Severity.inferSeverity(AVVerdict.SUSPICIOUS, "Heur"));
        // A null result name is accepted when the verdict is UNDETECTED.
        assertEquals(Severity.LOW, Severity.inferSeverity(AVVerdict.UNDETECTED, null));
    }
}
