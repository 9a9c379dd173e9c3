// Stand-in for the Paper server (stubs/): a loaded plugin.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
