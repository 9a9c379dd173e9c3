// Stand-in for the Paper server (stubs/): a player's 36 slots and off hand; the main hand is slot 0.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.stream.IntStream;

/**
 * getSize gives 36 here, while Bukkit counts armor and off hand too and returns 41.
 */
public class PlayerInventory {
    private final ItemStack[] slots = IntStream.range(0, 36).mapToObj(i -> ItemStack.empty()).toArray(ItemStack[]::new);
    private ItemStack offHand = ItemStack.empty();

    public int getSize() {
        return slots.length;
    }

    /**
     * The held slot is fixed at 0, whereas Bukkit returns the selected hotbar slot (0 to 8).
     */
    public int getHeldItemSlot() {
        return 0;
    }

    /** The stack in the slot itself, so changing it changes the inventory. */
    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /**
     * Any slot but HAND reads the off hand here, while Bukkit returns the armor piece for HEAD,
     * CHEST, LEGS and FEET.
     */
    public ItemStack getItem(EquipmentSlot slot) {
        return slot == EquipmentSlot.HAND ? getItemInMainHand() : offHand;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (slot == EquipmentSlot.HAND) {
            setItemInMainHand(item);
        } else {
            offHand = item;
        }
    }

    public ItemStack getItemInMainHand() {
        return slots[getHeldItemSlot()];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[getHeldItemSlot()] = item;
    }

    /** Fills stacks of the same item first, then empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (ItemStack slot : slots) {
                if (!slot.isEmpty() && slot.isSimilar(item)) {
                    int moved = Math.min(item.getAmount(), item.getType().getMaxStackSize() - slot.getAmount());
                    slot.setAmount(slot.getAmount() + Math.max(0, moved));
                    item.subtract(Math.max(0, moved));
                }
            }
            // The whole remainder goes into one empty slot even past the maximum stack size, while
            // Bukkit splits it into full stacks.
            for (int slot = 0; slot < slots.length && !item.isEmpty(); slot++) {
                if (slots[slot].isEmpty()) {
                    slots[slot] = item;
                    item = ItemStack.empty();
                }
            }
            if (!item.isEmpty()) {
                left.put(i, item);
            }
        }
        return left;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack slot : slots) {
            found += !slot.isEmpty() && slot.isSimilar(item) ? slot.getAmount() : 0;
        }
        return found >= amount;
    }

    public void removeItem(ItemStack item) {
        int left = item.getAmount();
        for (ItemStack slot : slots) {
            if (left > 0 && !slot.isEmpty() && slot.isSimilar(item)) {
                int taken = Math.min(left, slot.getAmount());
                slot.subtract(taken);
                left -= taken;
            }
        }
    }
}
