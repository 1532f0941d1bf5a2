/*
 * Runs the client side of the android ability wheel from static state shared by the tick, turn and
 * render handlers. Each client tick, onClientTick opens the wheel from the switch key and steps
 * the open and close animation. It lets pick turn the pointer offset gathered by onTurn into a
 * selected perk and handles the ability-use key. It also runs the air-dash double-tap detector.
 * The render layer draws a teleport hint and the wheel, whose background bands come from
 * buildStrips and are cached until the perk count or the selection changes.
 */
package garnevex.client.android;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.client.keys.KeyBinds;
import garnevex.core.android.AndroidAbilities;
import garnevex.core.android.PerkTree;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.capability.types.android.AndroidEnergy;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.android.PacketAndroidChangeAbility;
import garnevex.core.packet.type.serverbound.android.PacketAndroidTeleport;
import garnevex.core.packet.type.serverbound.android.PacketAndroidUseAbility;
import garnevex.core.screen.GuiCompat;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Android ability wheel shown while the ability switch keybind is held. Mouse
 * movement rotates the pointer instead of turning the camera, and the perks that
 * can be shown on the wheel are laid out around the circle.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class AbilityWheel {

	/**
	 * Radius in GUI pixels at which perk icons sit; buildStrips also derives its scan extent from
	 * it (80 * 1.25 = 100, doubled to 200).
	 */
	private static final int RADIUS = 80;
	/**
	 * The pointer offset must exceed this magnitude, out of a maximum of 1, before pick changes
	 * the selection, so slight movement just after opening selects nothing.
	 */
	private static final double MAG_ACCEPTANCE = 0.2d;

	private static boolean open = false;
	/**
	 * Pointer offset accumulated by onTurn, kept within unit length and zeroed each time the wheel
	 * opens.
	 */
	private static double deltaX = 0;
	private static double deltaY = 0;
	/**
	 * Pointer direction in radians, measured clockwise from straight up in the range 0 to 2π; it
	 * persists after closing and is reused to rotate the arrow.
	 */
	private static double angle = 0;
	/**
	 * Goes from 0 to 1, rising 0.25 per tick while open and falling 0.25 when closed (0.2 when
	 * unusable); isOpen stays true until it reaches 0, so the closing animation still renders.
	 */
	private static float animation = 0;

	// Held-down state for charge-style abilities (teleport).
	private static boolean teleportHeld = false;
	/**
	 * Recomputed every tick while the use key is held and cleared on release.
	 */
	private static Vec3 teleportTarget = null;

	private AbilityWheel() {}

	/** Teleport destination to preview while the ability key is held, or null. */
	public static Vec3 teleportPreview() {
		return teleportHeld ? teleportTarget : null;
	}

	public static boolean isOpen() {
		return open || animation > 0;
	}

	/**
	 * Perks flagged for the wheel that the player owns, sorted by name so the tick and render
	 * passes, which each build their own list, agree on every index.
	 */
	private static List<IAndroidPerk> wheelPerks(ICapabilityAndroid android) {
		List<IAndroidPerk> list = new ArrayList<>();
		for (IAndroidPerk perk : IAndroidPerk.PERKS.values()) {
			if (perk.showOnWheel() && android.getPerkManager().hasPerk(perk)) {
				list.add(perk);
			}
		}
		list.sort(Comparator.comparing(IAndroidPerk::getName));
		return list;
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		ICapabilityAndroid android = player == null ? null : AttachmentRegistry.android(player).orElse(null);
		// The wheel works only for an android player with no screen open who is not spectating;
		// otherwise the wheel and teleport state are dropped and the animation fades out.
		boolean usable = android != null && android.isAndroid() && minecraft.gui.screen() == null && !player.isSpectator();
		if (!usable) {
			open = false;
			teleportHeld = false;
			teleportTarget = null;
			animation = Math.max(0, animation - 0.2f);
			return;
		}

		List<IAndroidPerk> perks = wheelPerks(android);
		boolean wasOpen = open;
		// The wheel opens only with at least one perk, which also keeps pick and buildStrips from
		// dividing by a zero perk count.
		open = KeyBinds.ANDROID_ABILITY_SWITCH.isDown() && !perks.isEmpty();
		animation = open ? Math.min(1, animation + 0.25f) : Math.max(0, animation - 0.25f);
		// Resetting on the opening edge centres the pointer, so the previous offset cannot
		// instantly reselect.
		if (open && !wasOpen) {
			deltaX = 0;
			deltaY = 0;
		}
		if (open) {
			pick(android, perks);
		}
		tickAirDash(player, android);

		IAndroidPerk active = AndroidAbilities.activePerk(android);
		if (active == PerkTree.TELEPORT) {
			// Teleport uses a charge-style "hold to aim, release to teleport" flow.
			boolean down = KeyBinds.ANDROID_ABILITY_USE.isDown();
			// While the key is held with the wheel closed, the target is refreshed each tick. On
			// the first tick after release, or once the wheel opens, a teleport packet goes out
			// only if the wheel is closed and a target exists, and then the state is cleared.
			if (down && !open) {
				teleportHeld = true;
				teleportTarget = AndroidAbilities.findTeleportTarget(player);
			} else if (teleportHeld) {
				if (!open && teleportTarget != null) {
					NetworkHandler.sendToServer(new PacketAndroidTeleport(teleportTarget.x, teleportTarget.y, teleportTarget.z));
				}
				teleportHeld = false;
				teleportTarget = null;
			}
			// Queued clicks are drained so that presses made while aiming are not replayed later.
			while (KeyBinds.ANDROID_ABILITY_USE.consumeClick()) {}
		} else {
			teleportHeld = false;
			// Each queued click sends one use packet when an ability is active and the wheel is
			// closed; all other clicks are discarded.
			while (KeyBinds.ANDROID_ABILITY_USE.consumeClick()) {
				if (active != null && !open) {
					NetworkHandler.sendToServer(new PacketAndroidUseAbility());
				}
			}
		}
	}

	// ---- Air dash -----------------------------------------------------------
	// Double-tap forward while airborne with the AIR_DASH perk.

	private static int dashClickTime = 0;
	/**
	 * dashClickTime is a five-tick window opened by a forward press, and dashClicks counts presses
	 * that land inside it. dashed blocks further dashes until landing or losing the perk.
	 */
	private static int dashClicks = 0;
	private static boolean dashKeyHeld = false;
	private static boolean dashed = false;

	private static void tickAirDash(LocalPlayer player, ICapabilityAndroid android) {
		if (player.onGround() || !android.getPerkManager().hasPerk(PerkTree.AIR_DASH)) {
			dashKeyHeld = false;
			dashed = false;
			dashClicks = 0;
			dashClickTime = 0;
			return;
		}
		if (dashed) {
			return;
		}

		// Only a fresh press counts. Because landing clears dashKeyHeld, forward held through a
		// jump counts as a press on the first airborne tick. A second press within the next four
		// ticks (window 4, 3, 2, 1 at check time) triggers the dash.
		if (Minecraft.getInstance().options.keyUp.isDown()) {
			if (!dashKeyHeld) {
				dashKeyHeld = true;
				if (dashClickTime > 0) {
					dashClicks++;
				}
				dashClickTime = 5;
			}
		} else {
			dashKeyHeld = false;
		}

		if (dashClicks >= 1) {
			dashClicks = 0;
			dashed = true;
			// The look vector is tilted up and renormalised to unit length, so looking level along
			// (0,0,1) gives (0,0.75,1) / 1.25 = (0,0.6,0.8) added to velocity.
			Vec3 look = player.getLookAngle().add(0, 0.75D, 0).normalize();
			player.setDeltaMovement(player.getDeltaMovement().add(look));

			for (int i = 0; i < 30; ++i) {
				player.level().addParticle(ParticleTypes.CLOUD,
						player.getX() + player.getRandom().nextGaussian() * 0.5D,
						player.getY() + player.getRandom().nextFloat() * player.getEyeHeight(),
						player.getZ() + player.getRandom().nextGaussian() * 0.5D,
						-look.x * 0.2D,
						-look.y * 0.2D,
						-look.z * 0.2D);
			}
		}

		if (dashClickTime > 0) {
			dashClickTime--;
		}
	}

	private static void pick(ICapabilityAndroid android, List<IAndroidPerk> perks) {
		double mag = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		if (mag <= MAG_ACCEPTANCE) {
			return;
		}
		// atan2(x, -y) measures clockwise from up because screen y grows downward, matching the
		// sin/-cos icon placement in renderWheel.
		angle = Math.atan2(deltaX, -deltaY);
		if (angle < 0) {
			angle += 2 * Math.PI;
		}
		double segment = 2 * Math.PI / perks.size();
		// Rounding centres each sector on its icon, and % wraps angles near 2π back to 0. With
		// four perks, angle 5.8 gives 5.8 / 1.571 ≈ 3.69, which rounds to 4, and 4 % 4 = 0, the
		// top perk.
		int index = (int) Math.round(angle / segment) % perks.size();
		String name = perks.get(index).getName();
		// The local value is set first so later ticks compare against it, and a packet is sent
		// only when the selection actually changes.
		if (!name.equals(android.getActiveAbility())) {
			android.setActiveAbility(name);
			NetworkHandler.sendToServer(new PacketAndroidChangeAbility(name));
		}
	}

	/** While open, mouse motion drives the pointer instead of turning the camera. */
	@SubscribeEvent
	public static void onTurn(CalculatePlayerTurnEvent event) {
		if (!open) {
			return;
		}
		MouseHandler mouse = Minecraft.getInstance().mouseHandler;
		deltaX += mouse.getXVelocity() / 100d;
		deltaY += mouse.getYVelocity() / 100d;
		double mag = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		// Clamping to unit length means a change of direction responds at once instead of first
		// unwinding a large built-up offset.
		if (mag > 1d) {
			deltaX /= mag;
			deltaY /= mag;
		}
		event.setMouseSensitivity(-1 / 3d);
		event.setCinematicCameraEnabled(false);
	}

	@SubscribeEvent
	public static void registerLayers(RegisterGuiLayersEvent event) {
		event.registerAboveAll(Identifier.fromNamespaceAndPath("garnevex", "android_ability_wheel"), AbilityWheel::render);
	}

	private static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		ICapabilityAndroid android = player == null ? null : AttachmentRegistry.android(player).orElse(null);
		// The teleport hint is drawn even when the wheel is closed.
		if (android == null || !android.isAndroid() || player.isSpectator()) {
			return;
		}

		// Teleport target hint shown while the ability key is held.
		if (teleportHeld) {
			renderTeleportHint(graphics, minecraft, player);
		}

		if (animation <= 0) {
			return;
		}
		renderWheel(graphics, minecraft, android);
	}

	private static void renderTeleportHint(GuiGraphicsExtractor graphics, Minecraft minecraft, LocalPlayer player) {
		int color = ClientReferences.Colors.HOLO.getColor();
		boolean creative = player.isCreative();
		AndroidEnergy energy = AttachmentRegistry.androidEnergy(player).orElse(null);

		String text;
		// Energy is checked first: outside creative, at least 4096 stored energy is needed, and a
		// missing energy attachment counts as too little.
		if (!creative && (energy == null || energy.getEnergyStored() < 4096)) {
			text = Component.translatable("gui.android_hud.teleport.energy").getString();
			color = ClientReferences.Colors.HOLO_RED.getColor();
		} else if (teleportTarget == null) {
			text = Component.translatable("gui.android_hud.teleport.no_target").getString();
			color = ClientReferences.Colors.HOLO_RED.getColor();
		} else {
			text = Component.translatable("gui.android_hud.teleport.target", Math.round(teleportTarget.distanceTo(player.position()))).getString();
		}

		Font font = minecraft.font;
		GuiCompat.drawShadow(graphics, font, text, graphics.guiWidth() / 2 - font.width(text) / 2, graphics.guiHeight() / 2 + 12, color);
	}

	private static final Identifier ARROW_LARGE = Identifier.fromNamespaceAndPath("garnevex", "textures/gui/icon/up_arrow_large.png");

	/**
	 * Each entry is {y, xStart, xEnd, argb} in doubled coordinates. The initial -1 and -2 match no
	 * real count or selection (selection is never below -1), which forces a build on the first
	 * frame.
	 */
	private static List<int[]> strips = new ArrayList<>();
	private static int stripsCount = -1;
	private static int stripsSelected = -2;

	/**
	 * The wheel bands (centre ring + perk-ring backing) are kept as horizontal
	 * one-pixel strips. They are rebuilt only when the perk set or the selection
	 * changes, and redrawn every frame with fills.
	 */
	private static void renderWheel(GuiGraphicsExtractor graphics, Minecraft minecraft, ICapabilityAndroid android) {
		List<IAndroidPerk> perks = wheelPerks(android);
		if (perks.isEmpty()) {
			return;
		}
		IAndroidPerk active = AndroidAbilities.activePerk(android);
		// Gives -1 when no ability is active or the active perk is not on the wheel.
		int selected = active == null ? -1 : perks.indexOf(active);

		if (perks.size() != stripsCount || selected != stripsSelected) {
			strips = buildStrips(perks.size(), selected);
			stripsCount = perks.size();
			stripsSelected = selected;
		}

		// Squaring eases the growth, so at animation 0.5 the wheel draws at quarter size.
		float scale = animation * animation;
		int cx = graphics.guiWidth() / 2;
		int cy = graphics.guiHeight() / 2;

		var pose = graphics.pose();
		pose.pushMatrix();
		pose.translate(cx, cy);
		pose.scale(scale, scale);

		// Background bands, drawn at double resolution (coordinates pre-doubled).
		pose.pushMatrix();
		// Strip coordinates are in half-pixels (SUB = 2), so halving maps them back to GUI pixels
		// on a finer grid.
		pose.scale(0.5f, 0.5f);
		for (int[] strip : strips) {
			graphics.fill(strip[1], strip[0], strip[2], strip[0] + 1, strip[3]);
		}
		pose.popMatrix();

		// Pointer: an arrow rotated toward the tracked angle.
		pose.pushMatrix();
		pose.rotate((float) angle);
		GuiCompat.bindTexture(ARROW_LARGE);
		GuiCompat.setColor(0.6627451f, 0.8862745f, 0.9843137f, 1);
		GuiCompat.blit(graphics, -9, -50, 18, 18, 0, 0, 18, 18, 18, 18);
		GuiCompat.resetColor();
		pose.popMatrix();

		// Perk icons.
		double segment = 2 * Math.PI / perks.size();
		for (int i = 0; i < perks.size(); i++) {
			IAndroidPerk perk = perks.get(i);
			// Icon i sits segment * i clockwise from the top, the same convention as pick and
			// buildStrips, so sector i surrounds icon i; with four perks, i = 1 lands at (80, 0).
			double theta = segment * i;
			int px = (int) Math.round(Math.sin(theta) * RADIUS);
			int py = (int) Math.round(-Math.cos(theta) * RADIUS);
			boolean isSelected = i == selected;
			float brightness = isSelected ? 1 : 0.8f;
			GuiCompat.bindTexture(perk.getIcon());
			GuiCompat.setColor(0.6627451f * brightness, 0.8862745f * brightness, 0.9843137f * brightness, 1);
			GuiCompat.blit(graphics, px - 12, py - 12, 24, 24, 0, 0, 16, 16, 16, 16);
			GuiCompat.resetColor();
			if (isSelected) {
				// The selected perk's name is centred in the middle of the wheel.
				String name = perk.getDisplayName(android, android.getPerkManager().getLevel(perk)).getString();
				Font font = minecraft.font;
				GuiCompat.drawShadow(graphics, font, name,
						-font.width(name) / 2, -4.0f, ClientReferences.Colors.HOLO.getColor());
			}
		}

		pose.popMatrix();
	}

	/**
	 * Radii in GUI pixels: the perk band spans 64 to 96 and extends to 100 for the selected
	 * sector, and a faint inner ring spans 55 to 60.
	 */
	private static final int RING_INNER = 64;
	private static final int RING_OUTER = 96;
	private static final int RING_OUTER_SELECTED = 100;
	private static final int INNER_RING_MIN = 55;
	private static final int INNER_RING_MAX = 60;
	private static final int SUB = 2;

	/**
	 * Scan every pixel and collapse horizontal runs of equal colour into strips.
	 * {@code selected} is the chosen perk index, or {@code -1} for none.
	 */
	private static List<int[]> buildStrips(int count, int selected) {
		List<int[]> out = new ArrayList<>();
		double segment = 2 * Math.PI / count;
		// (int)(80 * 1.25) * 2 = 200 half-pixels, so the scan covers 400 by 400 samples, a radius
		// of 100 GUI pixels that just reaches RING_OUTER_SELECTED.
		int max = (int) (RADIUS * (2.5f / 2f)) * SUB;

		for (int sy = -max; sy < max; sy++) {
			int runStart = 0;
			int runColor = 0;
			// The extra column at sx == max is forced transparent, so a run still open at the row
			// end is always emitted.
			for (int sx = -max; sx <= max; sx++) {
				int color = 0;
				if (sx < max) {
					// Samples the centre of each half-pixel cell, converted back to GUI units.
					double x = (sx + 0.5d) / SUB;
					double y = (sy + 0.5d) / SUB;
					double r = Math.sqrt(x * x + y * y);
					if (r >= INNER_RING_MIN && r < INNER_RING_MAX) {
						color = 0x33000000;
					} else if (r >= RING_INNER && r < RING_OUTER_SELECTED) {
						double theta = Math.atan2(x, -y);
						if (theta < 0) {
							theta += 2 * Math.PI;
						}
						// Uses the same rounding as pick, so the highlighted sector matches the
						// sector pick selects.
						int index = (int) Math.round(theta / segment) % count;
						if (index == selected) {
							color = 0x99000000;
						} else if (r < RING_OUTER) {
							color = 0x66000000;
						}
					}
				}
				if (color != runColor) {
					// Transparent runs are skipped; a stored strip covers [runStart, sx), which is
					// the x range that fill draws.
					if (runColor != 0) {
						out.add(new int[] {sy, runStart, sx, runColor});
					}
					runStart = sx;
					runColor = color;
				}
			}
		}
		return out;
	}
}
