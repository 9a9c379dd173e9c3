// Stand-in for the Paper server (stubs/): the offers of a merchant window.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
