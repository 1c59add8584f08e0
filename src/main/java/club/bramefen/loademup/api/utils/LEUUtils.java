package club.bramefen.loademup.api.utils;

import club.bramefen.loademup.api.constant.LEUAction;
import club.bramefen.loademup.api.object.LEUFile;

import java.io.File;

/**
 * Utility class for LEU (Load'eM'Up) related operations.
 */
public class LEUUtils {

    /**
     * Checks if a given action is supported for a specified file.
     *
     * @param file     The file to check.
     * @param leuAction The LEU action to validate.
     * @return {@code true} if the action is supported for the file, {@code false} otherwise.
     */
    public static boolean isSupported(File file, LEUAction leuAction) {
        // Files that cannot be turned into an LEUFile count as supported for every action.
        return LEUFile.from(file)
                .map(leuFile -> leuFile.isSupported(leuAction))
                .orElse(true);
    }
}
