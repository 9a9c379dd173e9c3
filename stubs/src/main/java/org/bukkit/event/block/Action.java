// Stand-in for the Paper server (stubs/): the kinds of click that the console makes.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
