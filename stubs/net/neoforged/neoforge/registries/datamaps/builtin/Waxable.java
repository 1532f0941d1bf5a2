// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.mojang.serialization.Codec;

/** The waxed form of a block. */
public record Waxable(net.minecraft.world.level.block.Block waxed) {
    public static final Codec<Waxable> CODEC = Oxidizable.BLOCK.fieldOf("waxed").xmap(Waxable::new, Waxable::waxed).codec();
}
