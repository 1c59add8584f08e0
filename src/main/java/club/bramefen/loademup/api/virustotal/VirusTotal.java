package club.bramefen.loademup.api.virustotal;

import club.bramefen.loademup.api.virustotal.model.VTAnalysisResult;
import club.bramefen.loademup.api.virustotal.model.VTUploadResponse;

import java.io.File;
import java.util.concurrent.CompletableFuture;

/**
 * Interface for interacting with the VirusTotal API.
 * Provides methods to run scans on files and retrieve analysis results.
 */
public interface VirusTotal {

    /**
     * Submits a file to VirusTotal for scanning.
     *
     * @param file The file to scan.
     * @return A {@link CompletableFuture} containing the upload response.
     */
    CompletableFuture<VTUploadResponse> runScan(File file);

    /**
     * Retrieves the analysis results for a given scan ID.
     *
     * @param scanId The ID of the scan to retrieve results for.
     * @return A {@link CompletableFuture} containing the analysis result.
     */
    CompletableFuture<VTAnalysisResult> getAnalysisResult(String scanId);


    /**
     * Checks if the API key is valid.
     *
     * @return A {@link CompletableFuture} containing true if the API key is valid, false otherwise.
     */
    CompletableFuture<Boolean> hasValidApiKey();

    /**
     * Shuts down the VirusTotal client.
     */
    void shutdown();
}
