/*
 * Registers a GUI layer above the crosshair that reads the main-hand weapon's heat and stored
 * energy as 0–1 fractions. Heat picks the tint, and a darker copy of that tint colours the text.
 */
package garnevex.client.weapon;

import java.text.NumberFormat;

import garnevex.client.ClientReferences;
import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * HUD shown below the crosshair while a personal weapon is held: an ammo glow drawn from the
 * {@code ammo_background} texture (tinted HOLO -> HOLO_RED as the weapon heats) with the
 * percentage charge inside it, and the heat percentage with a bar that fills as it rises.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class WeaponHud {

	private static final Identifier BACKGROUND = Identifier.fromNamespaceAndPath("garnevex",
			"textures/gui/weapon/ammo_background.png");
	/**
	 * Scales the whole HUD; the centring offset is scaled too, so the 50-wide background sits 25 *
	 * 2.2 = 55 pixels left of the middle.
	 */
	private static final float SCALE = 2.2f;

	private WeaponHud() {
	}

	@SubscribeEvent
	public static void register(RegisterGuiLayersEvent event) {
		event.registerAbove(VanillaGuiLayers.CROSSHAIR, Identifier.fromNamespaceAndPath("garnevex", "weapon_hud"), WeaponHud::render);
	}

	private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		Minecraft minecraft = Minecraft.getInstance();
		Player player = minecraft.player;
		if (player == null)
			return;
		ItemStack stack = player.getMainHandItem();
		// Hidden while zoom-aiming.
		if (stack.getItem() instanceof ItemEnergyWeapon weapon && !weapon.isZoomed(player, stack)) {

			// Heat is clamped so the colour and heat percentage never read past 100%.
			float heat = Mth.clamp(weapon.getHeat(stack) / weapon.getStats().maxHeat(), 0.0f, 1.0f);
			// Stays 0 without an energy capability or with zero capacity, so nothing is divided by
			// zero.
			float charge = 0.0f;
			CapabilityEnergyStorage energy = weapon.getEnergyCap(stack);
			if (energy != null && energy.getMaxEnergyStored() > 0)
				charge = (float) energy.getEnergyStored() / energy.getMaxEnergyStored();
			int color = lerp(ClientReferences.Colors.HOLO.getColor(), ClientReferences.Colors.HOLO_RED.getColor(), heat);
			// Text uses the tint at 70% per channel: a channel of 200 becomes 140.
			int text = multiply(color, 0.7f);

			NumberFormat percent = NumberFormat.getPercentInstance();
			Font font = minecraft.font;
			graphics.pose().pushMatrix();
			graphics.pose().translate(graphics.guiWidth() / 2.0f - 25.0f * SCALE, graphics.guiHeight() / 2.0f + 26.0f * SCALE);
			graphics.pose().scale(SCALE, SCALE);
			// the ammo glow, tinted by heat
			graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, 0, 0, 0, 0, 50, 25, 64, 32, 64, 32, 0xFF000000 | color);
			String ammo = percent.format(charge);
			// Centres the charge text on x = 16 by shifting it left by half its width.
			graphics.text(font, ammo, 16 - font.width(ammo) / 2, 9, 0xFF000000 | text, false);

			// heat percentage and bar
			graphics.pose().pushMatrix();
			// Coordinates below are 0.7 of the outer units, so x = 54 lands near 37.8 on the
			// background.
			graphics.pose().scale(0.7f, 0.7f);
			graphics.text(font, percent.format(heat), 54, 18, 0xFF000000 | text, false);
			// The bar is up to 18 units tall and grows upward from y = 28. For example, heat 0.5
			// fills from 19 to 28, and a height of 0 skips the fill.
			int bar = Math.round(18.0f * heat);
			if (bar > 0)
				graphics.fill(46, 28 - bar, 50, 28, 0xFF000000 | text);
			graphics.pose().popMatrix();

			graphics.pose().popMatrix();
		}
	}

	private static int lerp(int from, int to, float t) {
		// Interpolates each channel separately: t = 0 keeps from, t = 1 gives to.
		int r = (int) Mth.lerp(t, from >> 16 & 0xFF, to >> 16 & 0xFF);
		int g = (int) Mth.lerp(t, from >> 8 & 0xFF, to >> 8 & 0xFF);
		int b = (int) Mth.lerp(t, from & 0xFF, to & 0xFF);
		return r << 16 | g << 8 | b;
	}

	private static int multiply(int color, float m) {
		// Each channel is scaled and truncated on its own, so no channel can carry into the next.
		return ((int) ((color >> 16 & 0xFF) * m) << 16) | ((int) ((color >> 8 & 0xFF) * m) << 8) | (int) ((color & 0xFF) * m);
	}

}
