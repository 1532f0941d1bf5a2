/*
 * Client hook that returns the standalone baked model for an identifier through the running
 * Minecraft client instance.
 */
package garnevex.forge;

import garnevex.client.ClientPlatform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public final class ForgeClientPlatform implements ClientPlatform {
    @Override
    public BakedModel standaloneModel(ResourceLocation identifier) {
        return Minecraft.m_91087_().m_91304_().getModel(identifier);
    }
}
