// Stand-in for the Paper server (stubs/): the sound categories that the plugin plays in.
package org.bukkit;

public enum SoundCategory {
    NEUTRAL
}
