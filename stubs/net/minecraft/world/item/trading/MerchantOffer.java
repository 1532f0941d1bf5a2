// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

/** One trade: costs, result, how often it can be used, the experience it gives. */
public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private boolean rewardExp = true;
    private int specialPriceDiff;
    /**
     * Nothing in this stub changes demand after construction, so it stays 0 (copies included) and
     * getCostA adds no demand markup, unlike the game, which updates it from the uses at restock.
     */
    private int demand;
    private final float priceMultiplier;
    private final int xp;

    public MerchantOffer(ItemCost costA, ItemStack result, int maxUses, int xp, float priceMultiplier) { this(costA, Optional.empty(), result, maxUses, xp, priceMultiplier); }

    public MerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = costA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemCost getItemCostA() { return baseCostA; }
    public ItemStack getBaseCostA() { return baseCostA.itemStack(); }

    /** The first cost with demand and special price applied (at least 1, at most a stack). */
    public ItemStack getCostA() {
        int base = baseCostA.count();
        int extra = Math.max(0, (int) Math.floor(base * demand * priceMultiplier));
        // A base count of 0 or less still gives a stack of 1 here (count 0 clamps up to 1), unlike
        // the game, where getCostA returns an empty stack for such a cost.
        int count = Math.max(1, Math.min(base + extra + specialPriceDiff, baseCostA.itemStack().getMaxStackSize()));
        return new ItemStack(baseCostA.item().value(), count);
    }

    public ItemStack getCostB() { return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY); }
    public Optional<ItemCost> getItemCostB() { return costB; }
    public ItemStack getResult() { return result; }
    public ItemStack assemble() { return result.copy(); }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public void increaseUses() { uses++; }
    public void resetUses() { uses = 0; }
    public int getDemand() { return demand; }
    public void addToSpecialPriceDiff(int diff) { specialPriceDiff += diff; }
    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public int getXp() { return xp; }
    public boolean shouldRewardExp() { return rewardExp; }
    public void setRewardExp(boolean rewardExp) { this.rewardExp = rewardExp; }

    public boolean satisfiedBy(ItemStack a, ItemStack b) {
        ItemStack costA = getCostA();
        if (!baseCostA.test(a) || a.getCount() < costA.getCount()) return false;
        return costB.isEmpty() ? b.isEmpty() : costB.get().test(b) && b.getCount() >= costB.get().count();
    }

    /** Takes the costs from the stacks if they satisfy the trade. */
    public boolean take(ItemStack a, ItemStack b) {
        if (!satisfiedBy(a, b)) return false;
        a.shrink(getCostA().getCount());
        if (!getCostB().isEmpty()) b.shrink(getCostB().getCount());
        return true;
    }

    public MerchantOffer copy() {
        MerchantOffer o = new MerchantOffer(baseCostA, costB, result.copy(), maxUses, xp, priceMultiplier);
        o.uses = uses;
        o.rewardExp = rewardExp;
        o.specialPriceDiff = specialPriceDiff;
        o.demand = demand;
        return o;
    }
}
