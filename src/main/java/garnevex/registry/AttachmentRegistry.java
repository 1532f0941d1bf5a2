/*
 * Registers the mod's data attachments and offers lookups that hand them out as Optionals. Each
 * attachment type gets a default factory and an NBT serializer built from a matching factory.
 * Android data, android energy and quests carry copyOnDeath, so a respawned player keeps them. The
 * lookups decide which holders qualify: android data only for players, entity data for any
 * non-null entity, and overworld data only on the server, always read from the overworld level.
 */
package garnevex.registry;

import java.util.function.Supplier;

import garnevex.common.quest.PlayerQuests;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.capability.types.android.AndroidData;
import garnevex.core.capability.types.android.AndroidEnergy;
import garnevex.core.capability.types.entity_data.CapabilityEntityData;
import garnevex.core.capability.types.overworld_data.CapabilityOverworldData;
import garnevex.core.utils.NbtAttachmentSerializer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentRegistry {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "garnevex");

    /**
     * The same factory serves as the default and is passed to the serializer, so a living holder
     * gets its data bound to it either way.
     */
    public static final Supplier<AttachmentType<AndroidData>> ANDROID_DATA = ATTACHMENT_TYPES.register("android_data", () -> AttachmentType.builder(AttachmentRegistry::newAndroidData).serialize(new NbtAttachmentSerializer<>(AttachmentRegistry::newAndroidData)).copyOnDeath().build());
    /**
     * Energy starts at AndroidEnergy.DEFAULT_ENERGY both as the default and in the serializer's
     * factory, which ignores the holder.
     */
    public static final Supplier<AttachmentType<AndroidEnergy>> ANDROID_ENERGY = ATTACHMENT_TYPES.register("android_energy", () -> AttachmentType.builder((java.util.function.Supplier<AndroidEnergy>) () -> new AndroidEnergy(AndroidEnergy.DEFAULT_ENERGY)).serialize(new NbtAttachmentSerializer<>(holder -> new AndroidEnergy(AndroidEnergy.DEFAULT_ENERGY))).copyOnDeath().build());

    /**
     * Without copyOnDeath, a player's entity data starts over from a new instance after
     * respawning.
     */
    public static final Supplier<AttachmentType<CapabilityEntityData>> ENTITY_DATA = ATTACHMENT_TYPES.register("entity_data", () -> AttachmentType.builder(CapabilityEntityData::new).serialize(new NbtAttachmentSerializer<>(holder -> new CapabilityEntityData())).build());
    /**
     * A player's quests survive death through copyOnDeath.
     */
    public static final Supplier<AttachmentType<PlayerQuests>> QUESTS = ATTACHMENT_TYPES.register("quests", () -> AttachmentType.builder((Supplier<PlayerQuests>) PlayerQuests::new).serialize(new NbtAttachmentSerializer<>(holder -> new PlayerQuests())).copyOnDeath().build());
    /**
     * overworldData below reads this only from the overworld level, so one instance serves every
     * dimension that looks it up.
     */
    public static final Supplier<AttachmentType<CapabilityOverworldData>> OVERWORLD_DATA = ATTACHMENT_TYPES.register("overworld_data", () -> AttachmentType.builder(CapabilityOverworldData::new).serialize(new NbtAttachmentSerializer<>(holder -> new CapabilityOverworldData())).build());

    // Each holder gets its own android data, bound to the holder when it is a living entity
    private static AndroidData newAndroidData(IAttachmentHolder holder) {
        return new AndroidData(holder instanceof LivingEntity living ? living : null);
    }

    public static java.util.Optional<ICapabilityAndroid> android(Entity entity) {
        // Only players get android data, even though newAndroidData would bind any living entity.
        // getData creates the default on first access, so a player's result is never empty.
        if(entity instanceof Player player) {
            return java.util.Optional.of(player.getData(ANDROID_DATA));
        }
        return java.util.Optional.empty();
    }

    public static java.util.Optional<AndroidEnergy> androidEnergy(Entity entity) {
        if(entity instanceof Player player) {
            return java.util.Optional.of(player.getData(ANDROID_ENERGY));
        }
        return java.util.Optional.empty();
    }

    public static java.util.Optional<CapabilityEntityData> entityData(Entity entity) {
        // A null entity gives empty rather than failing; any other entity, player or not, gets its
        // data created on demand.
        if (entity == null) {
            return java.util.Optional.empty();
        }
        return java.util.Optional.of(entity.getData(ENTITY_DATA));
    }

    public static java.util.Optional<garnevex.core.capability.types.overworld_data.ICapabilityOverworldData> overworldData(Level level) {
        // Client levels yield empty. On the server, the passed level is only a route to the
        // server, and the overworld's attachment is returned whichever dimension asked.
        if (level == null || level.isClientSide()) {
            return java.util.Optional.empty();
        }
        MinecraftServer server = level.getServer();
        return server == null ? java.util.Optional.empty() : java.util.Optional.of(server.overworld().getData(OVERWORLD_DATA));
    }
}
