/*
 * Shows quest start, quest completion and objective notices on the HUD. notify turns each request
 * into translated text and queues it in one of two FIFO queues. Each client tick advances one
 * active quest notice and one active objective independently, dropping an expired one and taking
 * the next from its queue. render reads that shared static state and uses the fade curve with the
 * partial tick to make the text's opacity and position slide smoothly.
 */
package garnevex.client.quest;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

import garnevex.client.ClientReferences;
import garnevex.common.quest.ClientQuests;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Quest notifications drawn straight onto the HUD, no screen behind.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class QuestHud {

	/**
	 * kind 1 marks a completed quest and 2 an objective; other kinds are drawn as a started quest.
	 * xp is nonzero only for kind 1.
	 */
	private record Notice(int kind, String text, int xp) {
	}

	private static final float FADE_IN = 30;
	private static final float FADE_OUT = 60;
	private static final float OBJECTIVE_FADE = 20;
	private static final float OBJECTIVE_TIME = 200;

	/**
	 * Notices wait here until the active one of the same type expires, so a burst of notices is
	 * shown one after another.
	 */
	private static final Queue<Notice> quests = new ArrayDeque<>();
	private static final Queue<Notice> objectives = new ArrayDeque<>();

	private static Notice quest;
	private static float questTime;
	private static float questLength;
	private static Notice objective;
	private static float objectiveTime;

	private QuestHud() {
	}

	/**
	 * Queues a notice to show. The text is translated on the client when the notice is queued.
	 */
	public static void notify(int kind, String questName, int optional, Map<String, Component> placeholders) {
		//kind 2 is an objective, optional being its index; kind 1 a completed quest, optional being its xp
		if (kind == 2) {
			objectives.add(new Notice(kind, ClientQuests.format(questName + ".objective." + optional, placeholders), 0));
		} else {
			quests.add(new Notice(kind, I18n.get(questName + ".title"), kind == 1 ? optional : 0));
		}
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		// The pre-increment counts the current tick, so a notice is dropped once its counter
		// passes its length and the next one starts in the same tick.
		if (quest != null && ++questTime > questLength) {
			quest = null;
		}
		if (quest == null && !quests.isEmpty()) {
			quest = quests.poll();
			questTime = 0;
			// Longer titles stay up longer: 10 characters give max(120, 150) = 150, so 30 + 150 +
			// 60 = 240 ticks; anything under 9 characters gets the 120-tick minimum.
			questLength = FADE_IN + Math.max(120, quest.text().length() * 15) + FADE_OUT;
		}
		if (objective != null && ++objectiveTime > OBJECTIVE_TIME) {
			objective = null;
		}
		if (objective == null && !objectives.isEmpty()) {
			objective = objectives.poll();
			objectiveTime = 0;
		}
	}

	//1 while fully shown, eased in and out at the edges
	private static float fade(float time, float length, float in, float out) {
		if (time < in) {
			// Quadratic ease-in, e.g. halfway through a 30-tick fade-in (time 15) gives 0.25.
			return (time / in) * (time / in);
		}
		if (time > length - out) {
			// t falls from 1 to 0 over the fade-out; with length 240 and out 60, time 225 gives t
			// = 0.25 and 1 - 0.75² = 0.4375.
			float t = Math.max(0, (length - time) / out);
			return 1 - (1 - t) * (1 - t);
		}
		return 1;
	}

	/**
	 * The alpha goes into the top byte, so a fade of 1 gives 20 + 235 = 255, fully opaque.
	 */
	private static int color(float alpha) {
		//the alpha never drops below 20
		return (20 + (int) (235 * alpha)) << 24 | ClientReferences.Colors.HOLO.getColor();
	}

	public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		Minecraft mc = Minecraft.getInstance();
		Font font = mc.font;
		int width = mc.getWindow().getGuiScaledWidth();
		int height = mc.getWindow().getGuiScaledHeight();
		float partial = deltaTracker.getGameTimeDeltaPartialTick(false);

		if (quest != null) {
			float time = fade(questTime + partial, questLength, FADE_IN, FADE_OUT);
			int color = color(time);
			Component title = Component.literal(quest.text()).withStyle(ChatFormatting.BOLD);
			// Scaled by 1.5 to match the scale applied when the title is drawn, so right-edge
			// placement uses the width actually drawn.
			int titleWidth = (int) (font.width(title) * 1.5);
			if (quest.kind() == 1) {
				//completed: slides in from the right edge
				int y = (int) (height * 0.15);
				graphics.pose().pushMatrix();
				// Ends 30 pixels further left as time rises to 1, so the title slides in from the
				// right.
				graphics.pose().translate(width - titleWidth - 30 - time * 30, y - 20 + 60);
				graphics.pose().scale(1.5f, 1.5f);
				graphics.text(font, title, 0, 0, color, true);
				graphics.pose().popMatrix();
				graphics.text(font, I18n.get("gui.garnevex.quest.completed"), width - titleWidth - 20 - (int) (time * 40), y + 28, color, true);
				if (quest.xp() > 0) {
					// The xp counts up with the fade, e.g. 100 xp reads "+50xp" at fade 0.5.
					graphics.text(font, String.format("+%dxp", (int) (time * quest.xp())), width - 50 - (int) (20 * time), y + 58, color, true);
				}
			} else {
				//started: slides out from the left edge
				int y = (int) (height * 0.65);
				graphics.pose().pushMatrix();
				graphics.pose().translate(-10 + time * 30, y);
				graphics.pose().scale(1.5f, 1.5f);
				graphics.text(font, title, 0, 0, color, true);
				graphics.pose().popMatrix();
				graphics.text(font, I18n.get("gui.garnevex.quest.started"), (int) (time * 20), y - 12, color, true);
			}
		}

		if (objective != null) {
			float time = fade(objectiveTime + partial, OBJECTIVE_TIME, OBJECTIVE_FADE, OBJECTIVE_FADE);
			// Newlines are flattened so the objective fits one line; it slides from x 0 to 20 as
			// it fades in.
			graphics.text(font, "[ " + objective.text().replace("\n", " ") + " ]", (int) (time * 20), (int) (height * 0.5), color(time), true);
		}
	}
}
