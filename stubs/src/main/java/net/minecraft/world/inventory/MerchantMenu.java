// Stand-in for the Paper server (stubs/): the server side of a merchant window.
package net.minecraft.world.inventory;

import net.minecraft.world.item.trading.MerchantOffers;

import org.bukkit.inventory.view.MerchantView;

public class MerchantMenu extends AbstractContainerMenu {
    private final MerchantView view;

    public MerchantMenu(int containerId, MerchantView view) {
        super(containerId);
        this.view = view;
    }

    public MerchantView getBukkitView() {
        return view;
    }

    public MerchantOffers getOffers() {
        return view.getMerchant().offers();
    }

    /** The stand-in's window has no payment slots, so there is no result to work out again. */
    public void updateSellItem() {
    }
}
