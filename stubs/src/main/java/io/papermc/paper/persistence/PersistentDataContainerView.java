// Stand-in for the Paper server (stubs/): typed values under namespaced keys, read only.
package io.papermc.paper.persistence;

import com.google.common.base.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataType;
import org.jspecify.annotations.Nullable;

public class PersistentDataContainerView {
    /** Each value in its primitive form, as the type that stored it made it. */
    protected final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    /** A value stored under another primitive type cannot be read as this one. */
    public <P, C> @Nullable C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        Preconditions.checkArgument(type.getPrimitiveType().isInstance(value),
                "%s holds a %s, not a %s", key, value.getClass().getSimpleName(), type.getPrimitiveType().getSimpleName());
        return type.fromPrimitive(type.getPrimitiveType().cast(value));
    }

    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C fallback) {
        C value = get(key, type);
        return value == null ? fallback : value;
    }

    public boolean has(NamespacedKey key) {
        return values.containsKey(key);
    }

    public boolean has(NamespacedKey key, PersistentDataType<?, ?> type) {
        return type.getPrimitiveType().isInstance(values.get(key));
    }

    public Set<NamespacedKey> getKeys() {
        return Set.copyOf(values.keySet());
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** The stored values themselves, for the stand-in's byte form. */
    public Map<NamespacedKey, Object> raw() {
        return values;
    }
}
