/*
 * Describes the soul vial item and builds a fresh stack from it. create starts from the configured
 * material and adds the name, an optional model, glint, lore and liquid colour as data components.
 * It parses each MiniMessage template again on every call. The lore list is copied in the compact
 * constructor, so later changes to the caller's list do not reach the settings.
 */
package sh.miles.falvtp.config;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.ItemLore;
import io.papermc.paper.datacomponent.item.PotionContents;
import io.papermc.paper.datacomponent.item.TooltipDisplay;

import java.util.List;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Color;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.jspecify.annotations.Nullable;

/**
 * What a soul vial item looks like.
 */
public record SoulVialSettings(
        ItemType material,
        @Nullable Key model,
        String name,
        boolean glint,
        List<String> lore,
        @Nullable Color liquid) {

    public SoulVialSettings {
        // List.copyOf also throws on a null element, so a lore list containing null fails here.
        lore = List.copyOf(lore);
    }

    /**
     * Reader.soulVial uses these values as per-field fallbacks. A blank liquid-color in the config
     * still yields null rather than this colour.
     */
    public static final SoulVialSettings DEFAULT = new SoulVialSettings(
            ItemType.POTION,
            null,
            "<!i><aqua>Soul Vial",
            true,
            List.of("<!i><gray>Use on a workstation to bind it"),
            Color.fromRGB(0x7FD8FF));

    public ItemStack create() {
        MiniMessage mini = MiniMessage.miniMessage();
        ItemStack item = material.createItemStack();
        item.setData(DataComponentTypes.CUSTOM_NAME, mini.deserialize(name));
        if (model != null) {
            item.setData(DataComponentTypes.ITEM_MODEL, model);
        }
        if (glint) {
            item.setData(DataComponentTypes.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        if (!lore.isEmpty()) {
            item.setData(DataComponentTypes.LORE, ItemLore.lore(lore.stream().map(mini::deserialize).toList()));
        }
        // Tint the contents with the configured colour and hide the contents line from the tooltip.
        if (liquid != null && material.hasDefaultData(DataComponentTypes.POTION_CONTENTS)) {
            // Only materials whose default data includes potion contents get the tint. For
            // glass_bottle, for example, the liquid setting is ignored and the tooltip is left as
            // it is.
            item.setData(DataComponentTypes.POTION_CONTENTS,
                    PotionContents.potionContents().customColor(liquid).build());
            item.setData(DataComponentTypes.TOOLTIP_DISPLAY, TooltipDisplay.tooltipDisplay()
                    .addHiddenComponents(DataComponentTypes.POTION_CONTENTS)
                    .build());
        }
        // A vial must not be drinkable.
        item.unsetData(DataComponentTypes.CONSUMABLE);
        return item;
    }

}
