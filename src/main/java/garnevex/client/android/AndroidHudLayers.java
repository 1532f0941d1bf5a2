package garnevex.client.android;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Registers the android HUD overlays (the HUD itself, the ability wheel and the
 * minimap) above all other GUI layers through {@link RegisterGuiLayersEvent}.
 */
@EventBusSubscriber(modid = "garnevex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AndroidHudLayers {
	private AndroidHudLayers() {
	}

	@SubscribeEvent
	public static void registerLayers(RegisterGuiLayersEvent event) {
		// Registration order decides stacking: each registerAboveAll call goes over the previous
		// one, so the minimap draws over the ability wheel, which draws over the HUD.
		event.registerAboveAll(
				ResourceLocation.fromNamespaceAndPath("garnevex", "android_hud"),
				AndroidHud::render);
		event.registerAboveAll(
				ResourceLocation.fromNamespaceAndPath("garnevex", "android_ability_wheel"),
				AbilityWheel::render);
		event.registerAboveAll(
				ResourceLocation.fromNamespaceAndPath("garnevex", "android_minimap"),
				AndroidMinimap::render);
	}
}
