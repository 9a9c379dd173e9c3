package sh.miles.falvtp.utils;

import io.papermc.paper.persistence.PersistentDataContainerView;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * Round-trip contract between a domain object and a {@link PersistentDataContainerView}.
 */
public interface WorldCodec<T> {

    /** Reads a value from {@code host}, or {@link Option#none()} when absent or invalid. */
    Option<T> tryRead(PersistentDataContainerView host);

    /** Reads a value from {@code host}; {@link IllegalArgumentException} on missing/invalid data. */
    default T read(final PersistentDataContainerView host) {
        // tryRead is called once. A codec signals missing or invalid data only by returning None.
        if (tryRead(host) instanceof Option.Some(var value)) {
            return value;
        }
        // The message names the concrete codec class, for example MerchantRecipeCodec.
        throw new IllegalArgumentException(
                "Container does not hold a valid value for " + getClass().getSimpleName());
    }

    /** Writes {@code obj} into {@code host}. */
    void write(T obj, PersistentDataContainer host);
}
