// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import net.minecraft.world.item.ItemStack;

/** A trader's list of offers. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffer getRecipeFor(ItemStack a, ItemStack b, int index) {
        if (index > 0 && index < size()) {
            MerchantOffer o = get(index);
            return o.satisfiedBy(a, b) ? o : null;
        }
        for (MerchantOffer o : this) if (o.satisfiedBy(a, b)) return o;
        return null;
    }

    public MerchantOffers copy() {
        MerchantOffers out = new MerchantOffers();
        for (MerchantOffer o : this) out.add(o.copy());
        return out;
    }
}
