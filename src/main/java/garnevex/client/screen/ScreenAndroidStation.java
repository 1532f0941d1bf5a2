/*
 * Draws the android station screen: a framed plate holding one node per registered perk on a grid,
 * a live portrait of the local player with their XP level, hover tooltips for empty biopart slots
 * and for perks, and a side menu bar whose home and settings options open and close together.
 * Drawing, tooltips and clicks all read the local player's android attachment and use
 * PerkUnlocking.check to pick a node's colour, the tooltip's status line and whether a left click
 * sends a buy packet. A right click on an owned toggleable perk plays a sound and sends a toggle
 * packet. perkAt uses the same nodeX/nodeY grid maths as drawing, so click and hover areas match
 * the drawn nodes.
 */
package garnevex.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.common.inventory.InventoryAndroidStation;
import garnevex.core.android.PerkUnlocking;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.android.PacketAndroidPerkAttemptBuy;
import garnevex.core.packet.type.serverbound.android.PacketAndroidPerkToggle;
import garnevex.core.screen.GuiCompat;
import garnevex.core.screen.component.ScreenComponentHotbarBar;
import garnevex.core.screen.component.button.ButtonGeneric;
import garnevex.core.screen.component.button.ButtonMenuBar;
import garnevex.core.screen.component.button.ButtonMenuOption;
import garnevex.core.screen.types.GenericMachineScreen;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.SoundRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * The Android Station screen. Top bar is the shared {@link ButtonMenuBar} /
 * {@link ButtonMenuOption} navigator (home/settings); the perk tree is drawn
 * inside the window, next to a portrait of the wearer and the biopart slots,
 * and hovering a perk shows its details/parent/requirements as a tooltip.
 */
public class ScreenAndroidStation extends GenericMachineScreen<InventoryAndroidStation> {
	public static final int WIDTH = 364;
	public static final int HEIGHT = 260;

	// Perk tree geometry (window coordinates)
	private static final int TREE_X = 54;
	private static final int TREE_Y = 44;
	/**
	 * Pixel spacing between grid cells, counted from the TREE_X/TREE_Y origin; a perk at grid
	 * location (2, 1) is drawn 60 px right of and 30 px below that origin.
	 */
	private static final int STEP = 30;
	/**
	 * Margin by which the backdrop plate reaches past the outermost grid cells on each side.
	 */
	private static final int TREE_PAD = 8;

	/**
	 * Side of a node square in pixels, used both to draw a node and for perkAt's hit test, so
	 * changing it moves both together.
	 */
	private static final int NODE = 22;
	private static final Identifier NODE_TEX = tex("textures/gui/slot/slot_holo.png");
	private static final Identifier ARROW_TEX = tex("textures/gui/icon/up_arrow.png");
	private static final Identifier CIRCLE_TEX = tex("textures/gui/icon/black_circle.png");

	/**
	 * Static, so the menu bar's open state carries over when the screen is closed and reopened;
	 * init hands it to each new bar.
	 */
	private static boolean EXTENDED = false;

	private ButtonGeneric close;
	private ButtonMenuBar menuBar;
	private ButtonMenuOption home;
	private ButtonMenuOption settings;

	public ScreenAndroidStation(InventoryAndroidStation menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, WIDTH, HEIGHT);
	}

	private static Identifier tex(String path) {
		return Identifier.fromNamespaceAndPath("garnevex", path);
	}

	@Override
	protected void init() {
		super.init();
		close = getCloseButton(WIDTH - 17, 6);
		// Pressing the bar flips the static flag and inverts the visibility of both menu options
		// in the same step.
		menuBar = new ButtonMenuBar(this, WIDTH - 12, 33, 227, EXTENDED, onPress -> {
			EXTENDED = !EXTENDED;
			home.visible = !home.visible;
			settings.visible = !settings.visible;
		});
		home = new ButtonMenuOption(this, WIDTH - 7, 40, onPress -> updateScreen(0),
				ButtonMenuOption.MenuButtonType.HOME, menuBar, true);
		settings = new ButtonMenuOption(this, WIDTH - 7, 66, onPress -> openHudSettings(),
				ButtonMenuOption.MenuButtonType.SETTINGS, menuBar, false);
		addButton(close);
		addButton(menuBar);
		addButton(home);
		addButton(settings);

		addScreenComponent(new ScreenComponentHotbarBar(this, 40, HEIGHT - 34, 169, new int[] { 0 }));
	}

	/**
	 * Finds the client config registered under the mod id "garnevex" and, if one exists, opens a
	 * config section screen with this screen as parent; if none is found nothing happens. The
	 * filter returns null for every top-level entry except "android_hud", so only that entry is
	 * listed.
	 */
	private void openHudSettings() {
		ModConfigs.getConfigSet(ModConfig.Type.CLIENT).stream()
				.filter(config -> config.getModId().equals("garnevex")).findFirst()
				.ifPresent(config -> Minecraft.getInstance().gui.setScreen(new ConfigurationScreen.ConfigurationSectionScreen(
						this, ModConfig.Type.CLIENT, config,
						Component.translatable("gui.garnevex.android_station.hud_settings"),
						(context, key, element) -> context.keylist().isEmpty() && !key.equals("android_hud")
								? null : element)));
	}

	/**
	 * Copies the perk registry's values and sorts them by name, which fixes both the drawing order
	 * and perkAt's search order; a new list is built on every call, so on each frame and each
	 * click.
	 */
	private static List<IAndroidPerk> perks() {
		List<IAndroidPerk> list = new ArrayList<>(IAndroidPerk.PERKS.values());
		list.sort(Comparator.comparing(IAndroidPerk::getName));
		return list;
	}

	private int nodeX(IAndroidPerk perk) {
		// Turns the perk's grid column into a screen x; nodeY below does the same for the row.
		return getXPos() + TREE_X + perk.getAndroidStationLocation().x * STEP;
	}

	private int nodeY(IAndroidPerk perk) {
		return getYPos() + TREE_Y + perk.getAndroidStationLocation().y * STEP;
	}

	/**
	 * Returns the first perk, in name order, whose NODE-sized square holds the point (left and top
	 * edges included, right and bottom excluded), or null if none does.
	 */
	private IAndroidPerk perkAt(double mouseX, double mouseY) {
		for (IAndroidPerk perk : perks()) {
			int x = nodeX(perk);
			int y = nodeY(perk);
			if (mouseX >= x && mouseY >= y && mouseX < x + NODE && mouseY < y + NODE)
				return perk;
		}
		return null;
	}

	@Override
	protected void renderBg(GuiGraphicsExtractor graphics, float partialTick, int mouseX, int mouseY) {
		super.renderBg(graphics, partialTick, mouseX, mouseY);

		Player player = Minecraft.getInstance().player;
		ICapabilityAndroid android = player == null ? null : AttachmentRegistry.android(player).orElse(null);
		// Without a player or an android attachment only the base background is drawn: no tree,
		// portrait or tooltips.
		if (android == null)
			return;

		// Backdrop plate for the whole perk tree (frame + fill)
		int px = getXPos() + TREE_X - TREE_PAD;
		int py = getYPos() + TREE_Y - TREE_PAD;
		// The plate fits a 6 by 4 grid: 5 * 30 + 22 + 16 = 188 px wide and 3 * 30 + 22 + 16 = 128
		// px high; nodes outside columns 0 to 5 or rows 0 to 3 are drawn beyond it.
		int pw = 5 * STEP + NODE + TREE_PAD * 2;
		int ph = 3 * STEP + NODE + TREE_PAD * 2;
		graphics.fill(px, py, px + pw, py + ph, 0xFF3E5154);
		// Filling 1 px inside the first fill leaves a one-pixel frame in the first colour.
		graphics.fill(px + 1, py + 1, px + pw - 1, py + ph - 1, 0xFF222825);

		for (IAndroidPerk perk : perks())
			renderNode(graphics, player, android, perk);

		// Live wearer portrait on the right (entity-in-inventory renderer),
		// plus the XP level underneath it
		int mx0 = getXPos() + 246 + 21;
		int mx1 = getXPos() + 324 - 3;
		int my0 = getYPos() + 48 - 12;
		int my1 = getYPos() + 48 + 60 + 30;
		graphics.fill(mx0 - 1, my0 - 1, mx1 + 1, my1 + 1, 0xFF3E5154);
		graphics.fill(mx0, my0, mx1, my1, 0xFF222825);
		float cx = (mx0 + mx1) / 2f;
		float cy = (my0 + my1) / 2f;
		// The portrait is drawn inside the framed box, and its angles come from the atan of the
		// cursor's offset from the box centre divided by 40, so the figure turns toward the mouse;
		// a cursor 40 px from the centre gives atan(1), about 0.785.
		InventoryScreen.renderEntityInInventoryFollowsAngle(graphics, mx0, my0, mx1, my1, 34, 0.0625f,
				(float) Math.atan((cx - mouseX) / 40.0f), (float) Math.atan((cy - mouseY) / 40.0f), player);
		String xp = player.experienceLevel + " XP";
		// Centres the level text under the portrait box, 4 px below its bottom edge.
		GuiCompat.drawShadow(graphics, font, xp, (mx0 + mx1) / 2 - font.width(xp) / 2, my1 + 4, 0xFF55FF55);

		// Biopart slot tooltips (hover an empty slot)
		String[] slotNames = { "head", "arms", "legs", "chest", "other", "battery" };
		// Slots 0 to 2 sit in the left column at x 246 and slots 3 to 5 in the right column at x
		// 324, rows 30 px apart from y 48; for i = 4 that gives (324, 78). The index picks both
		// the name and the slot of the parts inventory.
		for (int i = 0; i < slotNames.length; i++) {
			int sx = getXPos() + (i < 3 ? 246 : 324);
			int sy = getYPos() + 48 + (i % 3) * 30;
			if (mouseX >= sx && mouseY >= sy && mouseX < sx + 16 && mouseY < sy + 16
					&& android.getParts().getItem(i).isEmpty())
				renderTooltip(graphics, Component.translatable("biopart." + slotNames[i] + ".name"), mouseX, mouseY);
		}

		// The perk tooltip is drawn after the slot tooltips.
		IAndroidPerk hovered = perkAt(mouseX, mouseY);
		if (hovered != null)
			renderComponentTooltip(graphics, tooltip(player, android, hovered), mouseX, mouseY);
	}

	private void renderNode(GuiGraphicsExtractor graphics, Player player, ICapabilityAndroid android,
			IAndroidPerk perk) {
		int level = android.getPerkManager().getLevel(perk);
		PerkUnlocking.Status status = PerkUnlocking.check(player, android, perk);

		int color;
		float alpha;
		// Checked in order: owned perks are holo at full alpha, then unimplemented ones grey, then
		// buyable ones holo at half alpha, and everything else red at half alpha.
		if (level > 0) {
			color = ClientReferences.Colors.HOLO.getColor();
			alpha = 1f;
		} else if (!perk.isImplemented()) {
			color = 0xFF808080;
			alpha = 0.5f;
		} else if (status == PerkUnlocking.Status.OK) {
			color = ClientReferences.Colors.HOLO.getColor();
			alpha = 0.5f;
		} else {
			color = ClientReferences.Colors.HOLO_RED.getColor();
			alpha = 0.5f;
		}
		// Perks that can't be toggled count as enabled, so only an owned toggleable perk that is
		// switched off gets the 0.6 alpha.
		boolean enabled = !perk.canBeToggled() || android.getPerkManager().hasPerkEnabled(perk);
		if (level > 0 && !enabled)
			alpha = 0.6f;

		// Only the RGB channels are taken from the colour int; alpha comes from the variable
		// chosen above.
		float r = ((color >> 16) & 0xFF) / 255.0f;
		float g = ((color >> 8) & 0xFF) / 255.0f;
		float b = (color & 0xFF) / 255.0f;

		int x = nodeX(perk);
		int y = nodeY(perk);
		GuiCompat.setColor(r, g, b, alpha);
		GuiCompat.bindTexture(NODE_TEX);
		// The 18x18 slot texture is stretched to the 22 px node, and the 16 px icon is offset by 3
		// to sit in its middle.
		GuiCompat.blit(graphics, x, y, NODE, NODE, 0, 0, 18, 18, 18, 18);
		GuiCompat.bindTexture(perk.getIcon());
		GuiCompat.blit(graphics, x + 3, y + 3, 16, 16, 0, 0, 16, 16, 16, 16);

		// Direction arrow beside the node
		Direction arrow = perk.getStationArrow();
		// Only EAST, WEST, UP and DOWN arrows are drawn; null, NORTH and SOUTH draw nothing.
		if (arrow != null && arrow != Direction.SOUTH && arrow != Direction.NORTH) {
			int ax = x + NODE / 2;
			int ay = y + NODE / 2;
			float offset = 16.5f;
			graphics.pose().pushMatrix();
			// Moves to the node centre plus 16.5 px along the direction's step; the Y step is
			// subtracted because screen y grows downward, so UP lands above the node and DOWN
			// below.
			graphics.pose().translate(ax + arrow.getStepX() * offset, ay - arrow.getStepY() * offset);
			if (arrow == Direction.EAST)
				graphics.pose().rotate((float) Math.toRadians(-90));
			else if (arrow == Direction.WEST)
				graphics.pose().rotate((float) Math.toRadians(90));
			else if (arrow == Direction.UP)
				graphics.pose().rotate((float) Math.toRadians(180));
			// After rotating, this shift by half the 7 px arrow size makes it turn about its own
			// centre; DOWN gets no rotation and uses the texture as it is.
			graphics.pose().translate(-3.5f, -3.5f);
			GuiCompat.bindTexture(ARROW_TEX);
			GuiCompat.blit(graphics, 0, 0, 7, 7, 0, 0, 7, 7, 7, 7);
			graphics.pose().popMatrix();
		}
		// Clears the tint so the level badge and anything drawn later are not coloured.
		GuiCompat.resetColor();

		// Level badge for multi-level perks
		if (perk.getMaxLevel() > 1 && level > 0) {
			// A 10 px circle in the node's lower-right corner carries the current level number.
			GuiCompat.bindTexture(CIRCLE_TEX);
			GuiCompat.blit(graphics, x + 14, y + 14, 10, 10, 0, 0, 10, 10, 10, 10);
			GuiCompat.drawString(graphics, font, Integer.toString(level), x + 17, y + 15, 0xFFFFFFFF);
		}
	}

	/**
	 * Builds the hover lines in a fixed order: name with level, details, parent, required items,
	 * XP cost, competitors, status line and toggle hint.
	 */
	private List<Component> tooltip(Player player, ICapabilityAndroid android, IAndroidPerk perk) {
		List<Component> lines = new ArrayList<>();
		int level = android.getPerkManager().getLevel(perk);

		MutableComponent name = perk.getDisplayName(android, level).copy()
				.withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE);
		if (perk.getMaxLevel() > 1) {
			name.append(Component.literal(String.format(" [%s/%s]", level, perk.getMaxLevel()))
					.withStyle(ChatFormatting.RESET, ChatFormatting.WHITE));
		}
		lines.add(name);

		// Details are shown for the next level, capped at the maximum: level 1 of 3 shows level 2,
		// and level 3 of 3 shows level 3.
		int shownLevel = Math.min(level + 1, perk.getMaxLevel());
		String details = Component
				.translatable("biotic_stat." + perk.getName() + ".details", perk.getDetailArgs(shownLevel))
				.getString();
		// The translated text is split wherever "/n" appears (with an optional trailing "/"), so
		// one translation string can give several gray lines; pieces are trimmed and blank ones
		// dropped.
		for (String detailLine : details.split("/n/?")) {
			if (!detailLine.isBlank())
				lines.add(Component.literal(detailLine.trim()).withStyle(ChatFormatting.GRAY));
		}

		if (perk.getParent() != null) {
			lines.add(Component.translatable("gui.garnevex.android_station.parent")
					.withStyle(ChatFormatting.DARK_AQUA)
					.append(Component.literal(": ").withStyle(ChatFormatting.DARK_AQUA))
					.append(perk.getParent().getDisplayName(android, 0).copy().withStyle(ChatFormatting.GOLD)));
		}

		// Required items are listed only while the perk is not owned, joined with gray commas.
		if (!perk.getRequiredItems().isEmpty() && level == 0) {
			MutableComponent requires = Component.translatable("gui.garnevex.android_station.requires")
					.withStyle(ChatFormatting.DARK_AQUA).append(Component.literal(": "));
			boolean first = true;
			for (ItemStack stack : perk.getRequiredItems()) {
				if (!first)
					requires.append(Component.literal(", ").withStyle(ChatFormatting.GRAY));
				first = false;
				// Only stacks of more than one item get a "N x " count prefix.
				if (stack.getCount() > 1)
					requires.append(
							Component.literal(stack.getCount() + " x ").withStyle(ChatFormatting.DARK_GREEN));
				requires.append(stack.getHoverName().copy().withStyle(ChatFormatting.DARK_GREEN));
			}
			lines.add(requires);
		}

		// Shows the XP cost of the next level, green when the player's experience level is at
		// least that cost and red otherwise; no line appears at max level.
		if (level < perk.getMaxLevel()) {
			lines.add(Component
					.translatable("gui.garnevex.android_station.xp",
							perk.getRequiredXP(android, level + 1))
					.withStyle(player.experienceLevel >= perk.getRequiredXP(android, level + 1)
							? ChatFormatting.GREEN : ChatFormatting.RED));
		}

		// Every competitor is listed whatever its state.
		for (IAndroidPerk competitor : perk.getCompetitors()) {
			lines.add(Component
					.translatable("gui.garnevex.android_station.locked_by",
							competitor.getDisplayName(android, 0))
					.withStyle(ChatFormatting.RED));
		}

		// Only the NOT_IMPLEMENTED, MAX_LEVEL and OK statuses add a line; any other status adds
		// nothing here.
		switch (PerkUnlocking.check(player, android, perk)) {
		case NOT_IMPLEMENTED -> lines.add(Component.translatable("gui.garnevex.android_station.not_implemented")
				.withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
		case MAX_LEVEL -> lines.add(Component.translatable("gui.garnevex.android_station.max_level")
				.withStyle(ChatFormatting.AQUA));
		case OK -> lines.add(Component.translatable("gui.garnevex.android_station.click_to_buy")
				.withStyle(ChatFormatting.YELLOW));
		default -> {
		}
		}

		// The hint names the action a right click would take, based on whether the perk is enabled
		// now.
		if (perk.canBeToggled() && level > 0) {
			boolean on = android.getPerkManager().hasPerkEnabled(perk);
			lines.add(Component.translatable(
					on ? "gui.garnevex.android_station.toggle_off" : "gui.garnevex.android_station.toggle_on")
					.withStyle(ChatFormatting.YELLOW));
		}
		return lines;
	}

	/**
	 * Perk clicks are checked before super, so a node click that matches a rule is consumed here
	 * and only sends a packet naming the perk; the screen changes no local state itself. Left
	 * clicks need status OK and right clicks need an owned toggleable perk; any other click goes
	 * on to super.
	 */
	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		IAndroidPerk perk = perkAt(event.x(), event.y());
		Player player = Minecraft.getInstance().player;
		if (perk != null && player != null) {
			ICapabilityAndroid android = AttachmentRegistry.android(player).orElse(null);
			if (android != null) {
				if (event.button() == 0
						&& PerkUnlocking.check(player, android, perk) == PerkUnlocking.Status.OK) {
					NetworkHandler.sendToServer(new PacketAndroidPerkAttemptBuy(perk.getName()));
					return true;
				}
				if (event.button() == 1 && perk.canBeToggled() && android.getPerkManager().hasPerk(perk)) {
					Minecraft.getInstance().getSoundManager().play(
							SimpleSoundInstance.forUI(SoundRegistry.SOUND_BUTTON_SOFT0.get(), 1f));
					NetworkHandler.sendToServer(new PacketAndroidPerkToggle(perk.getName()));
					return true;
				}
			}
		}
		return super.mouseClicked(event, doubleClick);
	}
}
