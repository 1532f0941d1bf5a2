/*
 * Hides cloaked players along with their shadows. setCloaked adds or removes an entity id in a
 * set, after first checking for a level change. When an avatar's render state is built, an id in
 * the set marks the state with CLOAKED and zeroes its shadow. When a player is about to render,
 * that mark cancels the render. The set is cleared whenever the client level reference changes,
 * and that includes changing to null.
 */
package garnevex.client.android;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Avatar;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/** Hides cloaked android players and their shadows. */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class CloakRender {
    /**
     * Private render-state flag, written only by the modifier below and read only by
     * onRenderPlayer.
     */
    private static final ContextKey<Boolean> CLOAKED =
            new ContextKey<>(Identifier.fromNamespaceAndPath("garnevex", "android_cloaked"));

    /** Entity ids of the cloaked android players. */
    private static final Set<Integer> CLOAKED_IDS = new HashSet<>();
    private static ClientLevel lastLevel = null;

    private CloakRender() {}

    public static void setCloaked(int entityId, boolean cloaked) {
        // Checked here too, since the state may arrive for a new level before the next client tick.
        checkLevel();
        if (cloaked) {
            CLOAKED_IDS.add(entityId);
        } else {
            CLOAKED_IDS.remove(entityId);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        checkLevel();
    }

    private static void checkLevel() {
        ClientLevel level = Minecraft.getInstance().level;
        // Unlike the visuals cache, this also clears when the level becomes null.
        if (level != lastLevel) {
            CLOAKED_IDS.clear();
            lastLevel = level;
        }
    }

    @SubscribeEvent
    public static void registerModifiers(RegisterRenderStateModifiersEvent event) {
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(
                    T avatar, AvatarRenderState renderState) {
                // Ids are looked up at render-state time, so a change through setCloaked shows on
                // the next state built.
                if (CLOAKED_IDS.contains(avatar.getId())) {
                    renderState.setRenderData(CLOAKED, true);
                    // no shadow either
                    renderState.shadowRadius = 0f;
                    // Clearing the shadow pieces as well as zeroing the radius removes any shadow
                    // already collected for this state.
                    renderState.shadowPieces.clear();
                }
            }
        });
    }

    /** Cancels rendering of cloaked players. */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre<?> event) {
        // Boolean.TRUE.equals also covers states with no flag, where getRenderData gives null.
        if (Boolean.TRUE.equals(event.getRenderState().getRenderData(CLOAKED))) {
            event.setCanceled(true);
        }
    }
}
