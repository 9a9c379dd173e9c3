// Stand-in for the Paper server (stubs/): the server side of a player: the open window, and the offers sent to it.
package net.minecraft.server.level;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;

import org.bukkit.Server;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.jspecify.annotations.Nullable;

public class ServerPlayer {
    private final CraftPlayer player;
    public @Nullable AbstractContainerMenu containerMenu;
    private int containerCounter;

    public ServerPlayer(CraftPlayer player) {
        this.player = player;
    }

    public CraftPlayer getBukkitEntity() {
        return player;
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Shows the window's offers with the trader's level and experience; a closed window shows nothing. */
    public void sendMerchantOffers(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
        if (!(containerMenu instanceof MerchantMenu menu) || menu.containerId != containerId) {
            return;
        }
        Server.print("[offers] " + player.getName() + ": level " + level + ", " + xp + " xp in \""
                + Server.plain(menu.getBukkitView().title()) + "\"");
        for (int i = 0; i < offers.size(); i++) {
            Server.print("  " + i + ": " + offers.get(i).asBukkit());
        }
    }
}
