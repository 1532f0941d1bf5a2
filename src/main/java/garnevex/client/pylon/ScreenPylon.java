/*
 * Draws the dimensional pylon's machine screen: a menu bar switches between screen 0 (home), 1
 * (settings) and 2 (upgrades), and every other element is tied to a list of those screen numbers.
 * On the home screen each frame draws a round gauge whose left half fills with the energy fraction
 * and right half with the matter fraction. The gauge is drawn pixel-exactly from the alpha channel
 * of a texture read once and cached statically. Around the gauge it places percentage, rate,
 * charge and efficiency text read from the pylon block entity.
 */
package garnevex.client.pylon;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import garnevex.GarneVex;
import garnevex.client.ClientReferences;
import garnevex.common.pylon.InventoryPylon;
import garnevex.common.pylon.TilePylon;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;
import garnevex.core.capability.types.matter.CapabilityMatterStorage;
import garnevex.core.screen.component.ScreenComponentHotbarBar;
import garnevex.core.screen.component.ScreenComponentLabel;
import garnevex.core.screen.component.ScreenComponentUpgradeInfo;
import garnevex.core.screen.component.button.ButtonMenuBar;
import garnevex.core.screen.component.button.ButtonMenuOption;
import garnevex.core.screen.component.button.ButtonOverdrive;
import garnevex.core.screen.types.GenericMachineScreen;
import garnevex.core.utils.UtilsText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class ScreenPylon extends GenericMachineScreen<InventoryPylon> {

	//gauge textures: the fill silhouette, the background below it and the frame on top
	private static final Identifier BG = tex("circle_bar.png");
	private static final Identifier BACK = tex("circle_bar_bottom.png");
	private static final Identifier TOP = tex("circle_bar_top.png");
	private static final int SIZE = 135;
	/**
	 * 135 / 2 truncates to 67, so the energy fill covers columns 0 to 66 and the matter fill
	 * columns 67 to 134.
	 */
	private static final int HALF = SIZE / 2;

	//alpha channel of the gauge (the fill silhouette) for pixel-exact filling
	private static int[][] alpha;

	//gauge offset and scale in gui pixels
	private static final int CX = 70;
	private static final int CY = 40;
	private static final float SCALE = 1.0f;

	private static final int ENERGY = 0xe00000;
	private static final int DARKER = 0x222825;

	/**
	 * Prints at most three decimals and drops trailing zeros, so 50.0 becomes "50" and 33.33333
	 * becomes "33.333".
	 */
	private final DecimalFormat format = new DecimalFormat("#.###");

	public ScreenPylon(InventoryPylon menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, 256, 230);
	}

	private static Identifier tex(String name) {
		return Identifier.fromNamespaceAndPath("garnevex", "textures/gui/elements/" + name);
	}

	private TilePylon pylon() {
		// Yields null when the menu's tile is not a TilePylon, and extractRenderState then draws
		// nothing of its own.
		return (Object) menu.getTile() instanceof TilePylon p ? p : null;
	}

	//whether the menu bar is extended, kept between openings of the screen
	private static boolean EXTENDED = false;

	private ButtonMenuBar menuBar;
	private ButtonMenuOption home;
	private ButtonMenuOption settings;
	private ButtonMenuOption upgrades;
	private ButtonOverdrive redstone;

	@Override
	protected void init() {
		super.init();

		addButton(getCloseButton(239, 6));

		// The toggle flips the three options' visibility together with the bar state, so after any
		// number of clicks they stay in step with EXTENDED.
		menuBar = new ButtonMenuBar(this, 244, 33, 190, EXTENDED,
				button -> {
					EXTENDED = !EXTENDED;
					home.visible = !home.visible;
					settings.visible = !settings.visible;
					upgrades.visible = !upgrades.visible;
				});
		// Each option switches the screen number and deactivates the other two options; only the
		// settings handler shows the redstone button.
		home = new ButtonMenuOption(this, 249, 40,
				button -> {
					updateScreen(0);
					settings.isActivated = false;
					upgrades.isActivated = false;
					redstone.visible = false;
				},
				ButtonMenuOption.MenuButtonType.HOME, menuBar, true);
		settings = new ButtonMenuOption(this, 249, 66,
				button -> {
					updateScreen(1);
					home.isActivated = false;
					upgrades.isActivated = false;
					redstone.visible = true;
				},
				ButtonMenuOption.MenuButtonType.SETTINGS, menuBar, false);
		upgrades = new ButtonMenuOption(this, 249, 92,
				button -> {
					updateScreen(2);
					home.isActivated = false;
					settings.isActivated = false;
					redstone.visible = false;
				},
				ButtonMenuOption.MenuButtonType.UPGRADES, menuBar, false);
		redstone = redstoneButton(48, 32);

		addButton(menuBar);
		addButton(home);
		addButton(settings);
		addButton(upgrades);
		addButton(redstone);
		// Hidden at first because the screen opens on home (screen 0), where the redstone button
		// does not belong.
		redstone.visible = false;

		// The int arrays list the screen numbers each component appears on, so this label shows
		// only on settings.
		addScreenComponent(new ScreenComponentLabel(this, 110, 37, new int[]{1}, UtilsText.gui("redstone"), ClientReferences.Colors.HOLO.getColor()));
		addScreenComponent(getRunningIndicator(6, 213, new int[]{0, 1, 2}));
		addScreenComponent(new ScreenComponentHotbarBar(this, 40, 196, 201, new int[]{0, 1, 2}));
		addScreenComponent(new ScreenComponentUpgradeInfo(this, 95, 90, new int[]{2}));
	}

	/**
	 * Loaded on first use and kept for the whole session; the array is allocated before reading,
	 * so after a failed read it stays non-null and no later call retries.
	 */
	private static int[][] alpha() {
		if (alpha == null) {
			alpha = new int[SIZE][SIZE];
			try (InputStream in = Minecraft.getInstance().getResourceManager().getResourceOrThrow(BG).open();
			     NativeImage image = NativeImage.read(in)) {
				for (int y = 0; y < SIZE; y++) {
					for (int x = 0; x < SIZE; x++) {
						// The top byte of the packed pixel holds alpha; the unsigned shift plus
						// mask yields a value from 0 to 255.
						alpha[y][x] = (image.getPixel(x, y) >>> 24) & 0xFF;
					}
				}
			} catch (Exception e) {
				GarneVex.LOGGER.error("circle_bar.png could not be read: {}", e.getMessage());
			}
		}
		return alpha;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);

		TilePylon pylon = pylon();
		// Labels and gauge belong to screen 0 only; the other screens show just the components
		// added in init.
		if (pylon == null || screenNumber != 0) {
			return;
		}

		CapabilityEnergyStorage energy = pylon.getEnergyStorageCap();
		CapabilityMatterStorage matter = pylon.getMatterStorageCap();
		// The max with 1 keeps an empty capacity from dividing by zero, e.g. 500 of 1000 gives
		// 0.5.
		float eFrac = energy.getEnergyStored() / (float) Math.max(1, energy.getMaxEnergyStored());
		float mFrac = (float) (matter.getMatterStored() / Math.max(1.0, matter.getMaxMatterStored()));

		//gauge
		graphics.pose().pushMatrix();
		graphics.pose().translate(leftPos + CX, topPos + CY);
		graphics.pose().scale(SCALE, SCALE);
		// The background goes first and the frame last, so the frame covers the edges of both
		// fills drawn between them.
		graphics.blit(RenderPipelines.GUI_TEXTURED, BACK, 0, 0, 0.0F, 0.0F, SIZE, SIZE, SIZE, SIZE, -1);
		fill(graphics, 0, HALF, eFrac, 0xFF000000 | ENERGY);
		fill(graphics, HALF, SIZE, mFrac, 0xFF000000 | ClientReferences.Colors.HOLO.getColor());
		graphics.blit(RenderPipelines.GUI_TEXTURED, TOP, 0, 0, 0.0F, 0.0F, SIZE, SIZE, SIZE, SIZE, -1);
		graphics.pose().popMatrix();

		//labels
		centred(graphics, Component.translatable("gui.garnevex.dimensional_pylon.efficiency_label").getString(), 70, 92, DARKER, false);
		centred(graphics, NumberFormat.getPercentInstance().format(pylon.getRiftValue()), 70, 102, DARKER, false);

		//percentages placed around the gauge at an angle following each fill
		double a = -2.73318560862312 * eFrac - 0.18849555921538758;
		centred(graphics, format.format(eFrac * 100) + "%", HALF + (int) Math.round(Math.sin(a) * 76), (HALF - 3) + (int) Math.round(Math.cos(a) * 74), ClientReferences.Colors.HOLO_RED.getColor(), true);
		a = 2.73318560862312 * mFrac + 0.18849555921538758;
		centred(graphics, format.format(mFrac * 100) + "%", HALF + (int) Math.round(Math.sin(a) * 76), (HALF - 3) + (int) Math.round(Math.cos(a) * 74), ClientReferences.Colors.MATTER.getColor(), true);

		centred(graphics, "+" + pylon.getEnergyGenPerTick() + " FE/t", 68, 70, ClientReferences.Colors.HOLO_RED.getColor(), true);
		centred(graphics, "-" + pylon.getMatterDrainPerSec() + " mB/s", 68, 58, ClientReferences.Colors.MATTER.getColor(), true);
		centred(graphics, Component.translatable("gui.garnevex.dimensional_pylon.charge_label", pylon.getCharge()).getString(), 68, 46, ClientReferences.Colors.MATTER.getColor(), true);
	}

	//draws the gauge pixels in columns [x0, x1) whose alpha is above the fill threshold,
	//one horizontal run at a time, tinted with the given colour
	private void fill(GuiGraphicsExtractor graphics, int x0, int x1, float frac, int color) {
		int[][] alpha = alpha();
		if (frac <= 0) {
			return;
		}
		// The fill threshold falls as the fraction rises: frac 0.4 gives t = (int)(0.6 * 255) =
		// 153, so only texels with alpha above 153 light up. The texture's alpha therefore sets
		// the order in which pixels fill, and frac 1 lights every texel with nonzero alpha.
		int t = (int) ((1 - frac) * 255);
		for (int y = 0; y < SIZE; y++) {
			int start = -1;
			// Running one column past the range closes a run that reaches x1, because lit is
			// forced false there; the x < x1 check also keeps the index inside the 135-wide array
			// when x1 is SIZE.
			for (int x = x0; x <= x1; x++) {
				boolean lit = x < x1 && alpha[y][x] > t;
				if (lit && start < 0) {
					start = x;
				} else if (!lit && start >= 0) {
					// Copies the run's strip of the silhouette from the same texture coordinates,
					// one pixel high, tinted by color.
					graphics.blit(RenderPipelines.GUI_TEXTURED, BG, start, y, start, y, x - start, 1, SIZE, SIZE, color);
					start = -1;
				}
			}
		}
	}

	//text centred on a point offset from the gauge origin
	private void centred(GuiGraphicsExtractor graphics, String text, int x, int y, int rgb, boolean shadow) {
		// Offsets are scaled and added to the gauge origin, then half the text width is subtracted
		// so the text centres on the point.
		int sx = leftPos + CX + Math.round(x * SCALE);
		int sy = topPos + CY + Math.round(y * SCALE);
		graphics.text(font, text, sx - font.width(text) / 2, sy, 0xFF000000 | rgb, shadow);
	}
}
