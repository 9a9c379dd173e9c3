// Stand-in for the Paper server (stubs/): the byte form of item and container data: a tag byte, then the value.
package org.bukkit.craftbukkit.util;

import io.papermc.paper.datacomponent.DataComponentType;
import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.persistence.PersistentDataContainerView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.jspecify.annotations.Nullable;

public final class DataCodec {
    private DataCodec() {
    }

    public static void write(DataOutputStream out, @Nullable Object value) throws IOException {
        switch (value) {
            case null -> out.writeByte('N');
            case Boolean bool -> {
                out.writeByte('Z');
                out.writeBoolean(bool);
            }
            case Byte number -> {
                out.writeByte('B');
                out.writeByte(number);
            }
            case Integer number -> {
                out.writeByte('I');
                out.writeInt(number);
            }
            case Long number -> {
                out.writeByte('J');
                out.writeLong(number);
            }
            case Float number -> {
                out.writeByte('F');
                out.writeFloat(number);
            }
            case String text -> {
                out.writeByte('S');
                out.writeUTF(text);
            }
            case byte[] bytes -> {
                out.writeByte('b');
                out.writeInt(bytes.length);
                out.write(bytes);
            }
            case long[] longs -> {
                out.writeByte('j');
                out.writeInt(longs.length);
                for (long number : longs) {
                    out.writeLong(number);
                }
            }
            case Component text -> {
                out.writeByte('C');
                out.writeUTF(MiniMessage.miniMessage().serialize(text));
            }
            case DataComponentType<?> type -> {
                out.writeByte('T');
                out.writeUTF(type.getKey().asString());
            }
            case Key key -> {
                out.writeByte('K');
                out.writeUTF(key.asString());
            }
            case List<?> list -> {
                out.writeByte('L');
                out.writeInt(list.size());
                for (Object element : list) {
                    write(out, element);
                }
            }
            case PersistentDataContainerView container -> {
                out.writeByte('P');
                out.writeInt(container.raw().size());
                for (Map.Entry<NamespacedKey, Object> entry : container.raw().entrySet()) {
                    out.writeUTF(entry.getKey().asString());
                    write(out, entry.getValue());
                }
            }
            case Record record -> {
                out.writeByte('R');
                out.writeUTF(record.getClass().getName());
                for (RecordComponent component : record.getClass().getRecordComponents()) {
                    try {
                        write(out, component.getAccessor().invoke(record));
                    } catch (ReflectiveOperationException exception) {
                        throw new IOException(exception);
                    }
                }
            }
            default -> throw new IOException("No byte form for " + value.getClass());
        }
    }

    public static @Nullable Object read(DataInputStream in) throws IOException {
        return switch (in.readByte()) {
            case 'N' -> null;
            case 'Z' -> in.readBoolean();
            case 'B' -> in.readByte();
            case 'I' -> in.readInt();
            case 'J' -> in.readLong();
            case 'F' -> in.readFloat();
            case 'S' -> in.readUTF();
            case 'b' -> in.readNBytes(in.readInt());
            case 'j' -> {
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) {
                    longs[i] = in.readLong();
                }
                yield longs;
            }
            case 'C' -> MiniMessage.miniMessage().deserialize(in.readUTF());
            case 'T' -> DataComponentTypes.byKey(Key.key(in.readUTF()));
            case 'K' -> NamespacedKey.fromString(in.readUTF());
            case 'L' -> {
                List<Object> list = new ArrayList<>();
                for (int size = in.readInt(); size > 0; size--) {
                    list.add(read(in));
                }
                yield list;
            }
            case 'P' -> {
                PersistentDataContainer container = new PersistentDataContainer();
                for (int size = in.readInt(); size > 0; size--) {
                    container.raw().put(NamespacedKey.fromString(in.readUTF()), read(in));
                }
                yield container;
            }
            case 'R' -> {
                try {
                    Class<?> type = Class.forName(in.readUTF());
                    RecordComponent[] components = type.getRecordComponents();
                    Object[] values = new Object[components.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = read(in);
                    }
                    yield type.getDeclaredConstructor(Arrays.stream(components).map(RecordComponent::getType)
                            .toArray(Class<?>[]::new)).newInstance(values);
                } catch (ReflectiveOperationException exception) {
                    throw new IOException(exception);
                }
            }
            default -> throw new IOException("Unknown data tag");
        };
    }
}
