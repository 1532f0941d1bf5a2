// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

/** Damage type tags, bound to the game's damage types as the vanilla data does. */
public interface DamageTypeTags {
    TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability", "out_of_world", "generic_kill");
    TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor", "on_fire", "in_fire", "fall", "drown", "starve", "magic", "wither", "out_of_world", "generic_kill");
    TagKey<DamageType> BYPASSES_COOLDOWN = create("bypasses_cooldown");
    TagKey<DamageType> IS_EXPLOSION = create("is_explosion", "explosion", "player_explosion");
    TagKey<DamageType> IS_PROJECTILE = create("is_projectile", "arrow", "thrown", "mob_projectile");
    TagKey<DamageType> IS_FIRE = create("is_fire", "in_fire", "on_fire", "lava");
    TagKey<DamageType> IS_FALL = create("is_fall", "fall");
    TagKey<DamageType> NO_KNOCKBACK = create("no_knockback", "explosion", "player_explosion", "on_fire", "in_fire", "fall", "drown", "starve", "magic", "wither", "out_of_world", "generic_kill");

    /**
     * Members are bound once when the class loads, while the game fills tags from data packs on
     * each reload, often with more damage types.
     */
    private static TagKey<DamageType> create(String name, String... members) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
        for (String m : members) tag.bind(Identifier.withDefaultNamespace(m));
        return tag;
    }
}
