package garnevex.common.tile;

import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The 54 slots of a tritanium crate, opened as a large chest. A crate placed by a structure keeps
 * the loot table and seed its {@link garnevex.core.world.CrateLootProcessor} wrote.
 */
public class TileTritaniumCrate extends GenericMachineTile {
    public static final int SLOTS = 54;
    /** The key of the contents a crate item carries. */
    public static final String ITEM_KEY = "crate_inventory";

    private String lootTable = "";
    private long lootTableSeed;

    public TileTritaniumCrate(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_TRITANIUM_CRATE.get(), pos, state);
        addInventoryCap(new CapabilityInventory(SLOTS, true, true).setOwner(this));
        setMenuProvider(new SimpleMenuProvider((id, inv, player) -> ChestMenu.sixRows(id, inv, getInventoryCap()),
                getContainerName(BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath())));
    }

    /** What is left in the crate when it goes (its item took the rest) falls out. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            Containers.dropContents(level, pos, getInventoryCap());
        }
    }

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        if (!lootTable.isEmpty()) {
            tag.putString("LootTable", lootTable);
            tag.putLong("LootTableSeed", lootTableSeed);
        }
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        lootTable = tag.getStringOr("LootTable", "");
        lootTableSeed = tag.getLongOr("LootTableSeed", 0L);
    }
}
