// Stand-in for the Paper API (no registry here serves it): a jar that can't be loaded as a plugin.
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {

    public InvalidPluginException(String message) {
        super(message);
    }

    public InvalidPluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
