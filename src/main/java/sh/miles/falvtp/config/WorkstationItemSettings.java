package sh.miles.falvtp.config;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.ItemLore;

import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.inventory.ItemStack;

import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.utils.Workstation;

/** What a trading workstation item looks like for a given trader. */
public record WorkstationItemSettings(WorkstationItemSettings.Look station, WorkstationItemSettings.Look basic) {

    /** One rendering of the item: name, glint and lore. */
    public record Look(String name, boolean glint, List<String> lore) {

        /**
         * The copy keeps each Look's lore immutable, whatever list the config supplied.
         */
        public Look {
            lore = List.copyOf(lore);
        }
    }

    /**
     * The station look may use trader tags. The basic look is read through plain/plainLines, which
     * reject them.
     */
    public static final WorkstationItemSettings DEFAULT = new WorkstationItemSettings(
            new Look("<profession> Workstation", true, List.of()),
            new Look("<profession> Workstation", false, List.of("<gray>Place to roll new trades")));

    /**
     * The item for a workstation holding a trader, with the trader tags resolved from {@code trader}.
     */
    public ItemStack create(Workstation workstation, FalvtpTrader.Snapshot trader) {
        // The tags come from the snapshot, so the item shows the trader's profession and level at
        // the time of the snapshot.
        return apply(station, workstation.item(), TraderTags.of(trader.profession(), trader.level()));
    }

    /**
     * The item for a workstation without a trader, using the basic look.
     */
    public ItemStack createBasic(Workstation workstation) {
        // With no trader, the profession comes from the workstation and the level is passed as -1.
        return apply(basic, workstation.item(), TraderTags.of(workstation.profession(), -1));
    }

    /**
     * Sets components on the stack it is given and returns that same stack.
     */
    private static ItemStack apply(Look look, ItemStack item, TagResolver tags) {
        MiniMessage mini = MiniMessage.miniMessage();
        item.setData(DataComponentTypes.CUSTOM_NAME, mini.deserialize(look.name(), tags));
        if (look.glint()) {
            item.setData(DataComponentTypes.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        // Empty lore leaves any lore the stack already has untouched.
        if (!look.lore().isEmpty()) {
            item.setData(DataComponentTypes.LORE, ItemLore.lore(
                    look.lore().stream().map(e -> mini.deserialize(e, tags)).toList()));
        }
        return item;
    }

}
