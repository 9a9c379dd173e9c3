package sh.miles.falvtp.config;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.entity.Villager;

/**
 * The {@code <profession>}/{@code <level>}/{@code <level_name>} tags shared by the trade menu title and
 * the workstation item.
 */
final class TraderTags {

    private TraderTags() {}

    /**
     * mentions() and of() must cover the same names. A new tag has to be added to both.
     */
    private static final List<String> NAMES = List.of("profession", "level", "level_name");

    /** Whether {@code template} uses any of the trader tags. */
    static boolean mentions(String template) {
        // MiniMessage reads tag names in any case.
        String lower = template.toLowerCase(Locale.ROOT);
        for (String name : NAMES) {
            // Catches the bare form "<level>", the self-closing form "<level/>" and the argument form
            // "<level:...>".
            if (lower.contains("<" + name + ">") || lower.contains("<" + name + "/>") || lower.contains("<" + name + ":")) {
                return true;
            }
        }
        return false;
    }

    static TagResolver of(Villager.Profession profession, int level) {
        return TagResolver.resolver(
                Placeholder.component("profession", Component.translatable(profession.translationKey())),
                Placeholder.unparsed("level", Integer.toString(level)),
                Placeholder.component("level_name", Component.translatable("merchant.level." + level)));
    }

}
