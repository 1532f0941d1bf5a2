// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

/** The attributes each living entity type is created with. */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only the player and the zombie get defaults here, while the game's table covers every
        // living entity type, so getSupplier throws for any other type until put or add has run.
        SUPPLIERS.put(EntityTypes.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityTypes.ZOMBIE, Zombie.createAttributes().build());
    }

    private DefaultAttributes() {
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) throw new IllegalStateException("No attributes registered for " + type);
        return s;
    }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    /** Adds (or changes) one attribute of a type's defaults. */
    public static void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {
        AttributeSupplier old = SUPPLIERS.get(type);
        AttributeSupplier.Builder b = old == null ? AttributeSupplier.builder() : new AttributeSupplier.Builder(old);
        SUPPLIERS.put(type, b.add(attribute, value).build());
    }
}
