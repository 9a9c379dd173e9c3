/*
 * Sends the configured action-bar templates to an audience; each public method picks its template
 * and the tags that template may use. The profession tag resolves to a translatable component, so
 * each client sees the name in its own language. The time tag is inserted unparsed, so its text is
 * never read as MiniMessage. send skips empty templates, and formatTicks turns a cooldown tick
 * count into the time text.
 */
package sh.miles.falvtp.config;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.entity.Villager;

/**
 * The plugin's action-bar messages. Some templates may use the {@code <profession>} or {@code <time>}
 * tag; an empty template sends nothing, so a server can turn a message off by writing {@code ""}.
 */
public record Messages(
        String harvestSuccess,
        String harvestCooldown,
        String harvestIneligible,
        String bindSuccess,
        String bindOccupied,
        String captureSuccess,
        String captureMismatch,
        String captureBusy) {

    /**
     * Only harvestCooldown supplies a time resolver, and only the bind and capture success and
     * mismatch messages supply profession. Any other template gets no resolver for those tags.
     */
    public static final Messages DEFAULT = new Messages(
            "<green>The vial fills with the villager's soul",
            "<red>This villager's soul is still recovering (<time>)",
            "<red>This villager has no soul to give",
            "<green>The <profession> workstation awakens",
            "<red>This workstation already holds a soul",
            "<green>The <profession> moves into the workstation",
            "<red>A <profession> doesn't work at this workstation",
            "<red>This villager is busy trading");

    public void harvestSuccess(Audience to) {
        send(to, harvestSuccess, TagResolver.empty());
    }

    public void harvestCooldown(Audience to, long remainingTicks) {
        send(to, harvestCooldown, Placeholder.unparsed("time", formatTicks(remainingTicks)));
    }

    public void harvestIneligible(Audience to) {
        send(to, harvestIneligible, TagResolver.empty());
    }

    public void bindSuccess(Audience to, Villager.Profession profession) {
        send(to, bindSuccess, profession(profession));
    }

    public void bindOccupied(Audience to) {
        send(to, bindOccupied, TagResolver.empty());
    }

    public void captureSuccess(Audience to, Villager.Profession profession) {
        send(to, captureSuccess, profession(profession));
    }

    public void captureMismatch(Audience to, Villager.Profession profession) {
        send(to, captureMismatch, profession(profession));
    }

    public void captureBusy(Audience to) {
        send(to, captureBusy, TagResolver.empty());
    }

    private static TagResolver profession(Villager.Profession profession) {
        // Sends the translation key instead of a fixed name, leaving the language choice to the
        // client.
        return Placeholder.component("profession", Component.translatable(profession.translationKey()));
    }

    private static void send(Audience to, String template, TagResolver tags) {
        if (!template.isEmpty()) {
            to.sendActionBar(MiniMessage.miniMessage().deserialize(template, tags));
        }
    }

    /** Renders a tick count in hours, minutes and seconds, rounded up to whole seconds: {@code 1h 2m 13s}. */
    static String formatTicks(long ticks) {
        // 20 ticks make one second, and adding 19 before dividing rounds up, so 1 tick becomes 1s.
        // For example, 74,260 ticks become 3713 seconds, which is 1h 1m 53s.
        long total = (ticks + 19) / 20;
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long seconds = total % 60;
        StringBuilder out = new StringBuilder();
        if (hours > 0) out.append(hours).append("h ");
        if (minutes > 0) out.append(minutes).append("m ");
        // Zero seconds are written only when nothing else was, so 0 ticks reads 0s while exactly
        // 3600 seconds reads 1h. trim removes the trailing space left by an "h " or "m " part.
        if (seconds > 0 || out.isEmpty()) out.append(seconds).append('s');
        return out.toString().trim();
    }

}
