// Stand-in for the Paper API (no registry here serves it).
package org.bukkit.event;

public interface Listener {
}
