// Stand-in for the Paper server (stubs/): which components an item's tooltip leaves out.
package io.papermc.paper.datacomponent.item;

import io.papermc.paper.datacomponent.DataComponentType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public record TooltipDisplay(List<DataComponentType<?>> hiddenComponents) {
    public static Builder tooltipDisplay() {
        return new Builder();
    }

    public static final class Builder {
        private final List<DataComponentType<?>> hidden = new ArrayList<>();

        public Builder addHiddenComponents(DataComponentType<?>... types) {
            // This stub keeps duplicates in a list; Paper holds hidden components as a set.
            hidden.addAll(Arrays.asList(types));
            return this;
        }

        public TooltipDisplay build() {
            return new TooltipDisplay(List.copyOf(hidden));
        }
    }
}
