// Stand-in for the Paper server (stubs/): the merchant window type and its view builder.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.view.MerchantView;

public final class MenuType {
    public static final MenuType MERCHANT = new MenuType();

    private MenuType() {
    }

    public MerchantBuilder builder() {
        return new MerchantBuilder();
    }

    public static final class MerchantBuilder {
        private Component title = Component.empty();
        private Merchant merchant = new Merchant(null);

        public MerchantBuilder title(Component title) {
            this.title = title;
            return this;
        }

        public MerchantBuilder merchant(Merchant merchant) {
            this.merchant = merchant;
            return this;
        }

        public MerchantView build(HumanEntity player) {
            // Casts to Player, so any other HumanEntity throws here; Paper's builder accepts it.
            return new MerchantView((Player) player, title, merchant);
        }
    }
}
