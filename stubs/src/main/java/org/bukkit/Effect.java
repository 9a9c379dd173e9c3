// Stand-in for the Paper server (stubs/): the world effects that the plugin plays.
package org.bukkit;

public enum Effect {
    DESTROY_BLOCK
}
