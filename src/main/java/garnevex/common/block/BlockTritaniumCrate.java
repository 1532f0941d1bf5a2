package garnevex.common.block;

import garnevex.common.tile.TileTritaniumCrate;
import garnevex.core.block.GenericEntityBlock;
import garnevex.core.config.GarneVexConfig;
import garnevex.core.utils.UtilsNbt;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A tritanium crate: 54 slots. Broken by a player, it drops itself; its contents go along inside
 * the item unless crates are set to drop their contents. The crate's own drop is made here, so the
 * block has no other.
 */
public class BlockTritaniumCrate extends GenericEntityBlock {

    public BlockTritaniumCrate(Properties properties) {
        super(properties.strength(2.0F, 6.0F).noLootTable(), () -> TileRegistry.TILE_TRITANIUM_CRATE.get());
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide() && !player.isCreative() && level.getBlockEntity(pos) instanceof TileTritaniumCrate crate) {
            ItemStack drop = new ItemStack(this);
            if (!GarneVexConfig.CRATE_DROP_ITEMS.get() && !crate.getInventoryCap().isEmpty()) {
                CompoundTag tag = new CompoundTag();
                tag.put(TileTritaniumCrate.ITEM_KEY, crate.getInventoryCap().serializeNBT(level.registryAccess()));
                UtilsNbt.setTag(drop, tag);
                crate.getInventoryCap().clearContent();
            }
            popResource(level, pos, drop);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** A crate placed from an item that carries contents gets them back. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide() && UtilsNbt.hasTag(stack) && level.getBlockEntity(pos) instanceof TileTritaniumCrate crate) {
            CompoundTag tag = UtilsNbt.readTag(stack);
            if (tag.contains(TileTritaniumCrate.ITEM_KEY)) {
                crate.getInventoryCap().deserializeNBT(level.registryAccess(), tag.getCompoundOrEmpty(TileTritaniumCrate.ITEM_KEY));
                crate.setChanged();
            }
        }
    }
}
