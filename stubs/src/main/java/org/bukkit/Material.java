// Stand-in for the Paper API (no registry here serves it): adventure-platform-bukkit needs the type to exist.
package org.bukkit;

/**
 * Only one constant here, unlike Bukkit's Material, which lists every material.
 */
public enum Material {
    WRITTEN_BOOK
}
