// Stand-in for the Paper API (no registry here serves it).
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
}
