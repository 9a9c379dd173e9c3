// Stand-in for the Paper server (stubs/): the item data components that the plugin sets.
package io.papermc.paper.datacomponent;

import io.papermc.paper.datacomponent.item.ItemLore;
import io.papermc.paper.datacomponent.item.PotionContents;
import io.papermc.paper.datacomponent.item.TooltipDisplay;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;

public final class DataComponentTypes {
    private static final Map<String, DataComponentType<?>> BY_KEY = new HashMap<>();

    /**
     * Paper declares these as DataComponentType.Valued of the value type; this stub uses one
     * generic class without the valued and non-valued split.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<Key> ITEM_MODEL = register("item_model");
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override");
    public static final DataComponentType<ItemLore> LORE = register("lore");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents");
    public static final DataComponentType<TooltipDisplay> TOOLTIP_DISPLAY = register("tooltip_display");
    /** The stand-in keeps only how many seconds consuming takes. */
    public static final DataComponentType<Float> CONSUMABLE = register("consumable");

    private DataComponentTypes() {
    }

    private static <T> DataComponentType<T> register(String key) {
        DataComponentType<T> type = new DataComponentType<>(key);
        BY_KEY.put(type.getKey().asString(), type);
        return type;
    }

    public static DataComponentType<?> byKey(Key key) {
        return BY_KEY.get(key.asString());
    }
}
