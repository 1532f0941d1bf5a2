/*
 * Registers the item data components the mod keeps on stacks, ranging from plain numbers and flags
 * to stored item contents, a tuning record and raw compound tags. Every one is persistent, so its
 * value is saved with the stack through the given codec. Every one is also network synchronized,
 * so clients receive it through the matching stream codec. The builder's generic parameter forces
 * both codecs of a pair to agree on the value type.
 */
package garnevex.registry;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import garnevex.common.item.tools.electric.WeaponTuning;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DataComponentRegistry {
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "garnevex");

    /**
     * VAR_INT writes small non-negative values in fewer bytes than a fixed int; negative values
     * take the full five bytes.
     */
    public static final Supplier<DataComponentType<Integer>> ENERGY = DATA_COMPONENTS.register("energy", () ->
            DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build()
    );

    public static final Supplier<DataComponentType<Float>> WEAPON_HEAT = DATA_COMPONENTS.register("weapon_heat", () ->
            DataComponentType.<Float>builder()
                    .persistent(Codec.FLOAT)
                    .networkSynchronized(ByteBufCodecs.FLOAT)
                    .build()
    );

    /**
     * Uses the vanilla container-contents codecs, so the modules are stored as a list of item
     * stacks.
     */
    public static final Supplier<DataComponentType<ItemContainerContents>> WEAPON_MODULES = DATA_COMPONENTS.register("weapon_modules", () ->
            DataComponentType.<ItemContainerContents>builder()
                    .persistent(ItemContainerContents.CODEC)
                    .networkSynchronized(ItemContainerContents.STREAM_CODEC)
                    .build()
    );

    /**
     * Both codecs come from WeaponTuning.GunTuning, so its saved form and its network form are
     * defined there.
     */
    public static final Supplier<DataComponentType<WeaponTuning.GunTuning>> WEAPON_TUNING = DATA_COMPONENTS.register("weapon_tuning", () ->
            DataComponentType.<WeaponTuning.GunTuning>builder()
                    .persistent(WeaponTuning.GunTuning.CODEC)
                    .networkSynchronized(WeaponTuning.GunTuning.STREAM_CODEC)
                    .build()
    );

    public static final Supplier<DataComponentType<Integer>> PHASER_POWER = DATA_COMPONENTS.register("phaser_power", () ->
            DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build()
    );

    /**
     * Long values use VAR_LONG on the wire, so small values stay short while the stored codec
     * keeps the full 64-bit range.
     */
    public static final Supplier<DataComponentType<Long>> WEAPON_BEAM_TICK = DATA_COMPONENTS.register("weapon_beam_tick", () ->
            DataComponentType.<Long>builder()
                    .persistent(Codec.LONG)
                    .networkSynchronized(ByteBufCodecs.VAR_LONG)
                    .build()
    );

    public static final Supplier<DataComponentType<Boolean>> WEAPON_OVERHEATED = DATA_COMPONENTS.register("weapon_overheated", () ->
            DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build()
    );

    /**
     * These three call tag() during static initialization, so they join the register in
     * declaration order, just like the explicit entries above.
     */
    public static final Supplier<DataComponentType<CompoundTag>> ENERGY_STORAGE = tag("energy_storage");
    public static final Supplier<DataComponentType<CompoundTag>> MATTER_STORAGE = tag("matter_storage");
    public static final Supplier<DataComponentType<CompoundTag>> STORED_PATTERNS = tag("stored_patterns");

    // Registers a persistent, network-synced component holding a raw compound tag
    private static Supplier<DataComponentType<CompoundTag>> tag(String name) {
        // Each call registers a separate component under the given name, and the register rejects
        // a name registered twice.
        return DATA_COMPONENTS.register(name, () ->
                DataComponentType.<CompoundTag>builder()
                        .persistent(CompoundTag.CODEC)
                        .networkSynchronized(ByteBufCodecs.COMPOUND_TAG)
                        .build()
        );
    }
}
