// Stand-in for the Paper server (stubs/): makes the containers that nest in another.
package org.bukkit.persistence;

public class PersistentDataAdapterContext {
    public PersistentDataContainer newPersistentDataContainer() {
        return new PersistentDataContainer();
    }
}
