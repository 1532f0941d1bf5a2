package garnevex.client;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.resources.Identifier;

/** What the client needs from the loader it runs on. */
public interface ClientPlatform {
    /** The baked standalone model registered under this id (see {@link MOClient#extraModels()}). */
    BlockStateModel standaloneModel(Identifier id);
}
