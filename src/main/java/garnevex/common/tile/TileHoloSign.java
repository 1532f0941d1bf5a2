package garnevex.common.tile;

import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A holo sign: a hologram frame showing its markdown text, joined with the signs beside it.
 */
public class TileHoloSign extends GenericMachineTile {
    private String text = "";

    public final Property<String> holoSignTextProp;

    public TileHoloSign(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_HOLO_SIGN.get(), pos, state);
        holoSignTextProp = getPropertyManager().addTrackedProperty(PropertyTypes.STRING.create(() -> text, (val) -> {
            text = val == null ? "" : val;
            setChanged();
        }));
    }

    /** The sign is lit unless its redstone mode turns it off. */
    public boolean shouldRender() {
        return canRun();
    }

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        tag.putString("text", text);
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        text = tag.getStringOr("text", "");
    }
}
