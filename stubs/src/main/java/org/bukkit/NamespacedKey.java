// Stand-in for the Paper server (stubs/): a namespace and a value, such as minecraft:lectern.
package org.bukkit;

import com.google.common.base.Preconditions;

import net.kyori.adventure.key.Key;

import org.jspecify.annotations.Nullable;

public final class NamespacedKey implements Key {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        Preconditions.checkArgument(Key.parseableNamespace(namespace) && Key.parseableValue(key),
                "Invalid key %s:%s", namespace, key);
        this.namespace = namespace;
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(Key.MINECRAFT_NAMESPACE, key);
    }

    /** Text without a namespace is read in minecraft's; text that is no key gives null. */
    public static @Nullable NamespacedKey fromString(String text) {
        if (!Key.parseable(text)) {
            return null;
        }
        Key parsed = Key.key(text);
        return new NamespacedKey(parsed.namespace(), parsed.value());
    }

    @Override
    public String namespace() {
        return namespace;
    }

    @Override
    public String value() {
        return key;
    }

    @Override
    public String asString() {
        return namespace + ":" + key;
    }

    /**
     * Matches any Key with the same text; Bukkit's equals accepts only another NamespacedKey.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Key that && asString().equals(that.asString());
    }

    @Override
    public int hashCode() {
        return asString().hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}
