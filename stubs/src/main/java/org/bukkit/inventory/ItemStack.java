// Stand-in for the Paper server (stubs/): an item stack with a type, an amount, data components and a
// data container, and a byte form that round-trips all of them.
package org.bukkit.inventory;

import io.papermc.paper.datacomponent.DataComponentType;
import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.ItemLore;
import io.papermc.paper.datacomponent.item.PotionContents;
import io.papermc.paper.persistence.PersistentDataContainerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.craftbukkit.util.DataCodec;
import org.bukkit.persistence.PersistentDataContainer;
import org.jspecify.annotations.Nullable;

public class ItemStack implements Cloneable {
    /** The stand-in marks a stack whose data holds a trader's profession as carrying a trader. */
    private static final NamespacedKey TRADER = NamespacedKey.fromString("falvtp:profession");

    private final Material type;
    private int amount;
    private final Map<DataComponentType<?>, Object> data = new LinkedHashMap<>();
    private final PersistentDataContainer container = new PersistentDataContainer();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        if (type == Material.POTION) {
            data.put(DataComponentTypes.POTION_CONTENTS, PotionContents.potionContents().build());
            data.put(DataComponentTypes.CONSUMABLE, 1.6F);
        }
    }

    public static ItemStack empty() {
        return new ItemStack(Material.AIR, 0);
    }

    public Material getType() {
        return amount > 0 ? type : Material.AIR;
    }

    public int getAmount() {
        return amount;
    }

    /** A stack used up to nothing is empty, and carries no data either. */
    public void setAmount(int amount) {
        this.amount = amount;
        if (amount <= 0) {
            data.clear();
            container.raw().clear();
        }
    }

    public boolean isEmpty() {
        return getType() == Material.AIR;
    }

    public ItemStack subtract() {
        return subtract(1);
    }

    public ItemStack subtract(int amount) {
        setAmount(this.amount - amount);
        return this;
    }

    public <T> void setData(DataComponentType<T> type, T value) {
        data.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getData(DataComponentType<T> type) {
        return (T) data.get(type);
    }

    public boolean hasData(DataComponentType<?> type) {
        return data.containsKey(type);
    }

    public void unsetData(DataComponentType<?> type) {
        data.remove(type);
    }

    public PersistentDataContainerView getPersistentDataContainer() {
        return container;
    }

    public boolean editPersistentDataContainer(Consumer<PersistentDataContainer> consumer) {
        consumer.accept(container);
        return true;
    }

    /** Whether the two stacks differ in nothing but their amounts. */
    public boolean isSimilar(ItemStack other) {
        // A null argument throws here, where Paper returns false.
        return Arrays.equals(asOne().serializeAsBytes(), other.asOne().serializeAsBytes());
    }

    public ItemStack asOne() {
        ItemStack one = clone();
        one.amount = 1;
        return one;
    }

    @Override
    public ItemStack clone() {
        return deserializeBytes(serializeAsBytes());
    }

    /**
     * The bytes use this stub's own layout of type, amount, components and container, not Paper's
     * format, so the two cannot read each other's bytes; an empty stack also serializes here,
     * where Paper's serializeAsBytes rejects it.
     */
    public byte[] serializeAsBytes() {
        return serializeItemsAsBytes(List.of(this));
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        return deserializeItemsFromBytes(bytes)[0];
    }

    public static byte[] serializeItemsAsBytes(Collection<ItemStack> items) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(items.size());
            for (ItemStack item : items) {
                out.writeUTF(item.type.name());
                out.writeInt(item.amount);
                out.writeInt(item.data.size());
                for (Map.Entry<DataComponentType<?>, Object> entry : item.data.entrySet()) {
                    DataCodec.write(out, entry.getKey());
                    DataCodec.write(out, entry.getValue());
                }
                DataCodec.write(out, item.container);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return bytes.toByteArray();
    }

    public static ItemStack[] deserializeItemsFromBytes(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            List<ItemStack> items = new ArrayList<>();
            for (int count = in.readInt(); count > 0; count--) {
                ItemStack item = new ItemStack(Material.valueOf(in.readUTF()), in.readInt());
                item.data.clear();
                for (int components = in.readInt(); components > 0; components--) {
                    item.data.put((DataComponentType<?>) DataCodec.read(in), DataCodec.read(in));
                }
                item.container.raw().putAll(((PersistentDataContainer) DataCodec.read(in)).raw());
                items.add(item);
            }
            return items.toArray(ItemStack[]::new);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** What a player reads of the stack: amount, type, name, lore and whether it carries a trader. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(amount + " " + type.getKey().value());
        Component name = getData(DataComponentTypes.CUSTOM_NAME);
        if (name != null) {
            out.append(" \"").append(Server.plain(name)).append('"');
        }
        ItemLore lore = getData(DataComponentTypes.LORE);
        if (lore != null) {
            out.append(lore.lines().stream().map(Server::plain).collect(Collectors.joining(" / ", " [", "]")));
        }
        if (container.has(TRADER)) {
            out.append(" carrying a trader");
        }
        return out.toString();
    }
}
