package club.bramefen.loademup.api.virustotal.model;

/**
 * Represents the response from a VirusTotal upload request.
 *
 * @param type       The type of the response.
 * @param id         The unique identifier for the uploaded file.
 * @param resultLink The link to retrieve the analysis result.
 */
public record VTUploadResponse(String type, String id, String resultLink) {
}
