// Stand-in for the Paper server (stubs/): an RGB colour.
package org.bukkit;

import com.google.common.base.Preconditions;

public record Color(int asRGB) {
    public static Color fromRGB(int rgb) {
        Preconditions.checkArgument((rgb >> 24) == 0, "Extraneous data in: %s", rgb);
        return new Color(rgb);
    }
}
