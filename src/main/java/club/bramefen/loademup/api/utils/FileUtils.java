package club.bramefen.loademup.api.utils;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * Utility class for file operations.
 */
public class FileUtils {

    /**
     * Checks if the specified file is a JAR file.
     *
     * @param pluginFile the file to check
     * @return true if the file is a JAR file, false otherwise
     */
    @Contract(pure = true)
    public static boolean isJarFile(@NotNull File pluginFile) {
        // Lower-casing lets names like "Plugin.JAR" count as jars.
        String fileName = pluginFile.getName().toLowerCase();
        // Only the name is checked; the contents may still be unreadable.
        return fileName.endsWith(".jar");
    }

    /**
     * Validates the integrity of the specified JAR file.
     *
     * @param pluginFile the file to validate
     * @return true if the JAR file is valid, false otherwise
     */
    public static boolean validateJarIntegrity(File pluginFile) {
        // Opening reads the zip directory, so a missing, truncated or non-zip file throws and
        // yields false. The jar is always closed again.
        try (JarFile jarFile = new JarFile(pluginFile)) {
            // The enumeration is not walked, so damaged individual entries are not detected.
            jarFile.entries();
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Creates a new file with the specified path.
     *
     * @param path          the path of the file to create
     * @param disableAppend if true, tries to create the file even if it already exists
     * @return the created file
     */
    public static @NotNull File createFile(String path, boolean disableAppend) {
        File file = new File(path);
        // createNewFile never touches an existing file, so an existing file keeps its contents
        // even with disableAppend set.
        if (!file.exists() || disableAppend) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // Failures such as a missing parent folder surface as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        return file;
    }

    /**
     * Creates a new folder with the specified path.
     *
     * @param path the path of the folder to create
     * @return the created folder
     */
    public static @NotNull File createFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // Only the last path element is created; a missing parent makes this fail without any
            // report.
            file.mkdir();
        }
        return file;
    }

    /**
     * Checks if a file or folder exists in the specified path.
     *
     * @param path the path to check
     * @return true if the file or folder exists, false otherwise
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
