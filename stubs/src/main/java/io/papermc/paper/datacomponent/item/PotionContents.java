// Stand-in for the Paper server (stubs/): a potion's contents, here only the colour of its liquid.
package io.papermc.paper.datacomponent.item;

import org.bukkit.Color;
import org.jspecify.annotations.Nullable;

public record PotionContents(@Nullable Color customColor) {
    public static Builder potionContents() {
        return new Builder();
    }

    public static final class Builder {
        private @Nullable Color customColor;

        public Builder customColor(Color color) {
            customColor = color;
            return this;
        }

        public PotionContents build() {
            return new PotionContents(customColor);
        }
    }
}
