// Stand-in for the Paper API (no registry here serves it): a tree of values addressed by dotted
// paths such as "help.header".
package org.bukkit.configuration;

public interface ConfigurationSection {

    Object get(String path);

    String getString(String path);

    boolean getBoolean(String path);

    long getLong(String path);

    boolean isSet(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    ConfigurationSection createSection(String path);
}
