// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.renderstate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects render state modifiers; apply() runs them in order on an extracted player state. */
public class RegisterRenderStateModifiersEvent extends Event implements IModBusEvent {
    private final List<AvatarRenderStateModifier> avatarModifiers = new ArrayList<>();

    public void registerAvatarEntityModifier(AvatarRenderStateModifier modifier) {
        avatarModifiers.add(modifier);
    }

    public List<AvatarRenderStateModifier> getAvatarModifiers() {
        return Collections.unmodifiableList(avatarModifiers);
    }

    public <T extends Avatar & ClientAvatarEntity> void apply(T avatar, AvatarRenderState state) {
        for (AvatarRenderStateModifier modifier : avatarModifiers) modifier.accept(avatar, state);
    }
}
