// Stand-in for the Paper server (stubs/): typed values under namespaced keys.
package org.bukkit.persistence;

import io.papermc.paper.persistence.PersistentDataContainerView;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer extends PersistentDataContainerView {
    /**
     * Paper rejects null arguments here; this stub checks none.
     */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, type.toPrimitive(value));
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    public PersistentDataAdapterContext getAdapterContext() {
        return new PersistentDataAdapterContext();
    }
}
