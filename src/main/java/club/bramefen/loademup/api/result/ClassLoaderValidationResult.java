package club.bramefen.loademup.api.result;

/**
 * Enum representing possible results when validating classes for loading.
 */
public enum ClassLoaderValidationResult {
    /** The validation result is valid, and the class can be loaded. */
    VALID,

    /** The plugin description is missing in the validation result. */
    MISSING_PLUGIN_DESCRIPTION,

    /** There is no main class defined in the plugin description. */
    NO_MAIN_CLASS,

    /** The specified class file is not found. */
    FILE_NOT_FOUND,

    /** The main class specified in the plugin description is invalid. */
    INVALID_MAIN_CLASS,

    /** An unexpected error occurred during validation. */
    UNEXPECTED_ERROR,
}
