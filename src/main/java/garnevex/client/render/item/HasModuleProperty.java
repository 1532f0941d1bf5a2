/*
 * Item-model condition that is true while a weapon has a given module fitted. get walks the module
 * stacks that WeaponModules returns for the weapon. It matches a module by its item's registry id
 * against the id decoded from the model definition. Registration binds the codec to
 * "garnevex:has_module" on the client, so model JSON can name the condition.
 */
package garnevex.client.render.item;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import javax.annotation.Nullable;

import garnevex.common.item.weapon.WeaponModules;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;

/**
 * Conditional item model property that is true while the weapon has the given module fitted.
 *
 * @param module the weapon-module item's registry id
 */
public record HasModuleProperty(Identifier module) implements ConditionalItemModelProperty {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("garnevex", "has_module");

    /**
     * The "module" field is required, so a model definition that omits it, or gives a malformed
     * identifier, fails to decode.
     */
    public static final MapCodec<HasModuleProperty> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        Identifier.CODEC.fieldOf("module").forGetter(HasModuleProperty::module)
    ).apply(instance, HasModuleProperty::new));

    @Override
    public boolean get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity user, int seed, ItemDisplayContext displayContext) {
        for(ItemStack mod : WeaponModules.get(stack)) {
            // Empty slots are skipped. Matching is by item registry id only, so count and
            // components do not matter. The first match returns true, and a weapon with no modules
            // gives false.
            if(!mod.isEmpty() && BuiltInRegistries.ITEM.getKey(mod.getItem()).equals(module)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MapCodec<HasModuleProperty> type() {
        return CODEC;
    }

    /** Registers the property. */
    @EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
    public static class Registration {

        @SubscribeEvent
        public static void register(RegisterConditionalItemModelPropertyEvent event) {
            event.register(ID, CODEC);
        }
    }
}
