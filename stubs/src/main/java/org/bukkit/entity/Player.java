// Stand-in for the Paper server (stubs/): a player, with game mode, sneaking, effects and an inventory.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jspecify.annotations.Nullable;

public abstract class Player extends HumanEntity implements Audience {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;

    protected Player(String name, Location location) {
        super("player", location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public @Nullable PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public void addPotionEffect(PotionEffect effect) {
        // Any effect of the same type is simply replaced, and nothing is returned; Paper merges
        // the new effect with the old one by the game's rules and returns whether it was added.
        effects.put(effect.getType(), effect);
    }

    /** Puts the items in the inventory and drops what does not fit. */
    public void give(ItemStack... items) {
        for (ItemStack item : items) {
            Server.print("[give] " + name + ": " + item);
            inventory.addItem(item).values().forEach(left -> getWorld().dropItemNaturally(getLocation(), left));
        }
    }

    @Override
    public void sendActionBar(Component message) {
        // Only prints to the console here, where Paper shows the message on the player's action
        // bar.
        Server.print("[actionbar] " + name + ": " + Server.plain(message));
    }

    @Override
    public String toString() {
        return name;
    }
}
