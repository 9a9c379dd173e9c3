// Stand-in for the Paper server (stubs/): how a value is stored: its primitive form and the conversion.
package org.bukkit.persistence;

import java.util.List;
import java.util.function.Function;

/**
 * Bukkit declares this as an interface that plugins implement for their own types, while here it
 * is a final class with a private constructor, so only the constants below exist.
 */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Byte, Boolean> BOOLEAN =
            new PersistentDataType<>(Byte.class, value -> value != 0, value -> (byte) (value ? 1 : 0));
    public static final PersistentDataType<String, String> STRING = of(String.class);
    public static final PersistentDataType<Integer, Integer> INTEGER = of(Integer.class);
    public static final PersistentDataType<Long, Long> LONG = of(Long.class);
    public static final PersistentDataType<Float, Float> FLOAT = of(Float.class);
    public static final PersistentDataType<byte[], byte[]> BYTE_ARRAY = of(byte[].class);
    public static final PersistentDataType<long[], long[]> LONG_ARRAY = of(long[].class);
    public static final PersistentDataType<PersistentDataContainer, PersistentDataContainer> TAG_CONTAINER =
            of(PersistentDataContainer.class);
    public static final Lists LIST = new Lists();

    private final Class<P> primitive;
    private final Function<P, C> fromPrimitive;
    private final Function<C, P> toPrimitive;

    private PersistentDataType(Class<P> primitive, Function<P, C> fromPrimitive, Function<C, P> toPrimitive) {
        this.primitive = primitive;
        this.fromPrimitive = fromPrimitive;
        this.toPrimitive = toPrimitive;
    }

    private static <T> PersistentDataType<T, T> of(Class<T> type) {
        return new PersistentDataType<>(type, Function.identity(), Function.identity());
    }

    public Class<P> getPrimitiveType() {
        return primitive;
    }

    public C fromPrimitive(P value) {
        return fromPrimitive.apply(value);
    }

    public P toPrimitive(C value) {
        return toPrimitive.apply(value);
    }

    /** The list types; a stored list is a copy of the one given. */
    public static final class Lists {
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static final PersistentDataType<List<PersistentDataContainer>, List<PersistentDataContainer>> CONTAINERS =
                new PersistentDataType<List<PersistentDataContainer>, List<PersistentDataContainer>>(
                        (Class) List.class, List::copyOf, List::copyOf);

        private Lists() {
        }

        public PersistentDataType<List<PersistentDataContainer>, List<PersistentDataContainer>> dataContainers() {
            return CONTAINERS;
        }
    }
}
