// Stand-in for the Paper server (stubs/): a player's game mode.
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    CREATIVE,
    SPECTATOR
}
