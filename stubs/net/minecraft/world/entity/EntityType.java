// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

/** A kind of entity: how to make one, its size and category. */
public class EntityType<T extends Entity> implements Holder.Owner<EntityType<?>> {
    private final Holder.Reference<EntityType<?>> holder = new Holder.Reference<>();
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean serialize;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final ResourceKey<EntityType<?>> id;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
                      boolean serialize, int clientTrackingRange, int updateInterval, ResourceKey<EntityType<?>> id) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.serialize = serialize;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.id = id;
    }

    /** A new entity of this type in the level (not yet added), or null if this type cannot be made so. */
    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    /** Makes the entity at the block, lets a mob finish its spawn setup, and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        // Unlike the game's spawn, a mob's head and body are not turned to the new yaw, no ambient
        // sound plays and passengers are not added with it.
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Makes an entity from data written by Entity.save (with its "id"). */
    public static Optional<Entity> create(ValueInput input, Level level, EntitySpawnReason reason) {
        Identifier id = Identifier.tryParse(input.getStringOr("id", ""));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(id);
        // Unlike the game, an unknown or unparsable id gives empty here without a logged warning.
        if (type == null) return Optional.empty();
        Entity entity = type.create(level, reason);
        if (entity == null) return Optional.empty();
        entity.load(input);
        return Optional.of(entity);
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }
    public MobCategory getCategory() { return category; }
    public boolean fireImmune() { return fireImmune; }
    public boolean canSerialize() { return serialize; }
    public int clientTrackingRange() { return clientTrackingRange; }
    public int updateInterval() { return updateInterval; }
    public boolean is(TagKey<EntityType<?>> tag) { return holder.is(tag); }

    public String getDescriptionId() {
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        if (key == null && id != null) key = id.location();
        return key == null ? "entity.unregistered" : key.toLanguageKey("entity");
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    public String toShortString() {
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return key == null ? "unregistered" : key.getPath();
    }

    @Override public Holder.Reference<EntityType<?>> builtInRegistryHolder() { return holder; }
    @Override public String toString() { return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean serialize = true;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }

        private Float eyeHeight;

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            // Unlike the game's builder, which replaces the dimensions and so drops an eye height
            // set earlier, this stub reapplies it, so sized after eyeHeight keeps the eye height
            // here.
            if (eyeHeight != null) dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> noSave() { serialize = false; return this; }
        public Builder<T> clientTrackingRange(int range) { clientTrackingRange = range; return this; }
        public Builder<T> updateInterval(int interval) { updateInterval = interval; return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> id) {
            return new EntityType<>(factory, category, dimensions, fireImmune, serialize, clientTrackingRange, updateInterval, id);
        }

        public EntityType<T> build(String id) { return build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.parse(id))); }
    }
}
