/*
 * Draws the data pad screen, with a guide entry grid and a guide page view, and hands the quest
 * page to ScreenQuestLog. The view state is held in static fields, so an entry, a page, a search
 * and a scroll position stay in place when the pad is closed and opened again. Each frame,
 * extractBackground draws the pad art, and extractRenderState draws either the entry grid or the
 * open entry's page, then the tab bar. Drawing a page refills the link list from scratch, and
 * mouseClicked hit-tests against that list. Clicks therefore use the positions from the last drawn
 * frame.
 */
package garnevex.client.guide;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garnevex.client.ClientReferences;
import garnevex.client.quest.ScreenQuestLog;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * The data pad with three pages: the guide entry grid, the description view
 * and the quest log, which is handed off to {@link ScreenQuestLog}.
 */
public class ScreenDataPad extends Screen
{
	/**
	 * These page numbers are also indexes into PAGE_ICONS and PAGE_TOOLTIPS, and they are the tab
	 * positions, because clickPageTabs passes the tab index straight to openPage. All four must
	 * keep the same order.
	 */
	public static final int ENTRIES = 0;
	public static final int DESCRIPTION = 1;
	public static final int QUESTS = 2;

	/**
	 * The pad size, and the inner page inside the pad art: 272x197 at a 14px
	 * margin.
	 */
	static final int W = 300;
	/**
	 * The tab bar sits 30px above the bottom of this height, in both drawPageTabs and
	 * clickPageTabs.
	 */
	static final int H = 260;
	static final int PX = 14;
	static final int PY = 14;
	/**
	 * The page width and height bound the scissor areas, the description layout and the scroll
	 * clamp.
	 */
	static final int PW = 272;
	static final int PH = 197;

	private static final Identifier PAD = tex("quest/pad.png");
	private static final Identifier CIRCUIT = tex("elements/guide_cuircit_background.png");
	private static final Identifier GROUP = tex("elements/guide_group.png");
	private static final Identifier ENTRY_BG = tex("elements/quide_element_bg.png");
	private static final Identifier ACTIVE_CATEGORY = tex("elements/guide_active_category_bg.png");
	private static final Identifier SCROLL_LEFT = tex("elements/scroll_left.png");
	private static final Identifier SCROLL_RIGHT = tex("elements/scroll_right.png");
	private static final Identifier RETURN = tex("elements/return_arrow.png");
	private static final Identifier RECIPE = tex("elements/guide_recipe.png");
	private static final Identifier CREATES = tex("elements/guide_info_creates.png");
	private static final Identifier DEPTH = tex("elements/guide_info_depth_terrain.png");
	private static final Identifier DEPTH_STRIPES = tex("elements/guide_info_depth_terrain_stripes.png");
	private static final Identifier DEPTH_LENSE = tex("elements/guide_info_depth_ore_lense.png");

	/**
	 * Indexed by page number; index 1 is also drawn as the search box magnifier on the entry page.
	 */
	private static final Identifier[] PAGE_ICONS = { tex("starmap/page_icon_home.png"),
			tex("icon/page_icon_search.png"),
			Identifier.fromNamespaceAndPath("garnevex", "textures/item/contract.png") };
	private static final String[] PAGE_TOOLTIPS = { "gui.garnevex.datapad.guide_entries",
			"gui.garnevex.datapad.info_database", "gui.garnevex.datapad.active_quests" };

	/** Category bar icons, keyed by the category's icon name. */
	private static final Map<String, Identifier> CATEGORY_ICONS = Map.of("home_icon",
			tex("starmap/home_icon.png"), "ammo", tex("icon/ammo.png"), "android_slot_arms",
			tex("icon/android_slot_arms.png"));

	/** Ordering modes: list, grid, and the entries' own placement. */
	private static final Identifier[] ORDER_ICONS = { tex("icon/list.png"), tex("icon/grid.png"),
			tex("starmap/sort_random.png") };

	/**
	 * Nearly all readout text on the pad is drawn with this font style.
	 */
	static final Style SMALL = Style.EMPTY.withFont(new FontDescription.Resource(Identifier.withDefaultNamespace("uniform")));
	/** Opaque forms of the readout colours. */
	private static final int MATTER = 0xFF000000 | ClientReferences.Colors.MATTER.getColor();
	private static final int HOLO = 0xFF000000 | ClientReferences.Colors.HOLO.getColor();

	/** Which page was last open, and the view state, kept across openings. */
	private static int page = ENTRIES;
	private static int category;
	/**
	 * The default of 2 selects the entries' own guiX/guiY placement in layout.
	 */
	private static int order = 2;
	private static int scrollX;
	private static int scrollY;
	/**
	 * Shared with the search field: init copies it into the box, and the box's responder writes
	 * every edit back.
	 */
	private static String search = "";
	/**
	 * The entry shown on the description page; openPage indexes its GuideDocument pages and is
	 * range-checked before use.
	 */
	private static GuideEntry open;
	private static int openPage;
	/** Navigation history the guide "return" arrow walks back along. */
	private static final Deque<Object[]> history = new ArrayDeque<>();

	private EditBox searchField;
	/**
	 * Set by a click on empty space in the entry area, cleared on any mouse release.
	 */
	private boolean dragging;
	private double lastMouseX;
	private double lastMouseY;
	/** Clickable spots in the description view, rebuilt each frame. */
	private final List<Link> links = new ArrayList<>();

	/**
	 * Screen-space hit box, with x0/y0 inclusive and x1/y1 exclusive; entry may be null for
	 * item-only links, and item may be empty for guide links.
	 */
	private record Link(int x0, int y0, int x1, int y1, GuideEntry entry, int page, ItemStack item) {}

	/**
	 * Construction goes through open(), which sends the quest page to its own screen instead.
	 */
	private ScreenDataPad()
	{
		super(Component.translatable("item.garnevex.data_pad"));
	}

	/**
	 * For example, "quest/pad.png" becomes garnevex:textures/gui/quest/pad.png.
	 */
	static Identifier tex(String path)
	{
		return Identifier.fromNamespaceAndPath("garnevex", "textures/gui/" + path);
	}

	public static void open()
	{
		// The quest page is its own screen.
		if (page == QUESTS)
			ScreenQuestLog.open();
		else
			Minecraft.getInstance().gui.setScreen(new ScreenDataPad());
	}

	/**
	 * Setting the static page first is what lets open() choose between this screen and the quest
	 * log.
	 */
	public static void openPage(int which)
	{
		page = which;
		open();
	}

	@Override
	protected void init()
	{
		super.init();
		// The search box sits in the top bar of the entry page; hidden on the
		// others.
		this.searchField = new EditBox(this.font, left() + PX + 104, top() + PY + 7, 100, 10, Component.empty());
		this.searchField.setBordered(false);
		this.searchField.setTextColor(MATTER);
		this.searchField.setValue(search);
		this.searchField.setResponder(s -> search = s);
		// init runs again on rebuildWidgets, so this visibility follows page changes made before
		// that call.
		this.searchField.visible = page == ENTRIES;
		this.addRenderableWidget(this.searchField);
	}

	@Override
	public boolean isPauseScreen()
	{
		return false;
	}

	int left()
	{
		// Centres the pad horizontally; a 400px-wide screen gives (400 - 300) / 2 = 50.
		return (this.width - W) / 2;
	}

	int top()
	{
		return (this.height - H) / 2;
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
	{
		super.extractBackground(graphics, mouseX, mouseY, partialTick);
		// The pad art goes in the background pass, so page content and tabs drawn in
		// extractRenderState land on top of it.
		drawPad(graphics, this.left(), this.top());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
	{
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		int x = this.left(), y = this.top();

		// Every page other than ENTRIES is drawn as the description view.
		if (page == ENTRIES)
		{
			drawEntries(graphics, x + PX, y + PY, mouseX, mouseY);
		}
		else
		{
			drawDescription(graphics, x + PX, y + PY, mouseX, mouseY);
		}

		drawPageTabs(graphics, x, y, mouseX, mouseY);
	}

	/** The pad art, drawn as a stretched 3x3 grid of the 93x115 texture. */
	static void drawPad(GuiGraphicsExtractor graphics, int x, int y)
	{
		// Each axis has three destination bands that add up to the pad size: 0+46, 46+208 and
		// 254+46 give 300, and 0+40, 40+147 and 187+73 give 260. The source bands cut the 93x115
		// texture so that only a 1px column (u 46) and a 2px row (v 40..42) get stretched, to 208
		// and 147 pixels. The corners are copied at full size.
		int[] dx = { 0, 46, 254 }, dw = { 46, 208, 46 };
		int[] sx = { 0, 46, 47 }, sw = { 46, 1, 46 };
		int[] dy = { 0, 40, 187 }, dh = { 40, 147, 73 };
		int[] sy = { 0, 40, 42 }, sh = { 40, 2, 73 };
		for (int ix = 0; ix < 3; ix++)
			for (int iy = 0; iy < 3; iy++)
				graphics.blit(RenderPipelines.GUI_TEXTURED, PAD, x + dx[ix], y + dy[iy], sx[ix], sy[iy], dw[ix],
						dh[iy], sw[ix], sh[iy], 93, 115, 0xFFFFFFFF);
	}

	/**
	 * The tab bar under the pad: three page icons, the active one in the holo
	 * colour, a hovered one white and the rest dimmed.
	 */
	public static void drawPageTabs(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY)
	{
		// Three 22px slots start 16px in and sit 24px apart, at x+16, x+40 and x+64; each icon is
		// inset 3px.
		int bar = y + H - 30;
		for (int i = 0; i < 3; i++)
		{
			int slotX = x + 16 + i * 24, slotY = bar;
			boolean over = mouseX >= slotX && mouseX < slotX + 22 && mouseY >= slotY && mouseY < slotY + 22;
			// Dim tint: shifting right by 1 halves each channel, and the 0x7F7F7F mask drops the
			// bit that slides in from the channel above. For example, 0x40E0FF becomes 0x20707F.
			int tint = i == page ? HOLO : (over ? 0xFFFFFFFF : 0xFF000000 | (ClientReferences.Colors.HOLO.getColor() >> 1 & 0x7F7F7F));
			graphics.blit(RenderPipelines.GUI_TEXTURED, PAGE_ICONS[i], slotX + 3, slotY + 3, 0, 0, 16, 16, 16,
					16, 16, 16, tint);
			if (over)
				graphics.setTooltipForNextFrame(Component.translatable(PAGE_TOOLTIPS[i]), mouseX, mouseY);
		}
	}

	/** Clicks the tab bar; true when the mouse was over a page icon. */
	public static boolean clickPageTabs(double mouseX, double mouseY, int x, int y)
	{
		// Uses the same slot geometry as drawPageTabs, and the two must change together. Because
		// it is static and takes the pad origin, any screen that draws the same pad at x, y can
		// reuse it.
		int bar = y + H - 30;
		for (int i = 0; i < 3; i++)
		{
			int slotX = x + 16 + i * 24;
			if (mouseX >= slotX && mouseX < slotX + 22 && mouseY >= bar && mouseY < bar + 22)
			{
				openPage(i);
				return true;
			}
		}
		return false;
	}

	/** The active category's entries, filtered by the search box. */
	private List<GuideEntry> visibleEntries()
	{
		// Needs category to be a valid index into Guides.categories(). Matching is a
		// case-insensitive substring test on the displayed name, and an empty search keeps every
		// entry.
		List<GuideEntry> list = new ArrayList<>();
		for (GuideEntry entry : Guides.categories().get(category).entries())
			if (search.isEmpty() || entry.name().getString().toLowerCase().contains(search.toLowerCase()))
				list.add(entry);
		return list;
	}

	/** Where each entry sits for the current ordering mode. */
	private Map<GuideEntry, int[]> layout(List<GuideEntry> entries)
	{
		// Positions are relative to the page origin, before scrolling. List mode stacks entries
		// 26px apart at x 24. Grid mode steps 26px and wraps once x passes 246, which gives ten
		// per row (x = 8, 34, …, 242) because the next x, 268, wraps. Any other mode uses the
		// entry's guiX/guiY, shifted by (8, 22).
		Map<GuideEntry, int[]> places = new HashMap<>();
		int x = 8, y = 22;
		for (GuideEntry entry : entries)
		{
			switch (order)
			{
				case 0 -> // list
				{
					places.put(entry, new int[] { x + 16, y });
					y += 26;
				}
				case 1 -> // grid
				{
					places.put(entry, new int[] { x, y });
					x += 26;
					if (x > 246)
					{
						x = 8;
						y += 26;
					}
				}
				default -> // the entries' own placement
					places.put(entry, new int[] { 8 + entry.guiX(), 22 + entry.guiY() });
			}
		}
		return places;
	}

	private void drawEntries(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY)
	{
		// This outer scissor clips the whole page, and the inner one below narrows it to the entry
		// area; the two disableScissor calls at the end close both.
		graphics.enableScissor(x, y, x + PW, y + PH);

		// The circuit background scrolls with the entries, at its own rate.
		graphics.blit(RenderPipelines.GUI_TEXTURED, CIRCUIT, x, y, 800 - scrollX * 1.6f, 800 - scrollY * .5f,
				PW, PH, 816, 591, 1600, 1600, 0x1AFFFFFF);

		List<Guides.Category> categories = Guides.categories();
		for (int i = 0; i < categories.size(); i++)
		{
			// Category slots are 24px apart; mouseClicked repeats the same geometry.
			int iconX = x + 2 + i * 24, iconY = y + 2;
			if (i == category)
				graphics.blit(RenderPipelines.GUI_TEXTURED, ACTIVE_CATEGORY, iconX, iconY - 1, 0, 0, 21, 25, 21, 25,
						21, 25, 0xFFFFFFFF);
			// A category whose icon name is not in CATEGORY_ICONS gets no icon, but its slot still
			// shows a tooltip and takes clicks.
			Identifier icon = CATEGORY_ICONS.get(categories.get(i).icon());
			if (icon != null)
				graphics.blit(RenderPipelines.GUI_TEXTURED, icon, iconX + 3, iconY + 3, 0, 0, 16, 16, 16, 16, 16,
						16, i == category ? MATTER : HOLO);
			if (mouseX >= iconX && mouseX < iconX + 22 && mouseY >= iconY && mouseY < iconY + 22)
				graphics.setTooltipForNextFrame(
						Component.translatable("guide.category." + categories.get(i).name() + ".name"), mouseX, mouseY);
		}

		// The search box's magnifier, just before the search widget.
		graphics.blit(RenderPipelines.GUI_TEXTURED, PAGE_ICONS[1], x + 88, y + 5, 0, 0, 12, 12, 16, 16, 16, 16,
				MATTER);

		// The ordering toggle, top right.
		graphics.blit(RenderPipelines.GUI_TEXTURED, ORDER_ICONS[order], x + PW - 38, y + 4, 0, 0, 16, 16, 16, 16,
				16, 16, MATTER);

		// Starting 24px down keeps scrolled entries from drawing over the category bar and the
		// search bar.
		graphics.enableScissor(x, y + 24, x + PW, y + PH);
		List<GuideEntry> entries = visibleEntries();
		Map<GuideEntry, int[]> places = layout(entries);
		// clampScroll keeps the scroll values at or below zero, so entries only move up and to the
		// left of their layout spots.
		int ox = x + scrollX, oy = y + scrollY;

		// The group boxes behind the entries' own placement.
		if (order == 2)
			drawGroups(graphics, entries, places, ox, oy);

		GuideEntry hovered = null;
		// Entries with several stacks cycle through them once per 20 game ticks; with 3 stacks,
		// tick 130 shows index 130/20 % 3 = 0. With no level loaded, time stays 0 and the first
		// stack is shown.
		long time = Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
		for (GuideEntry entry : entries)
		{
			int[] p = places.get(entry);
			int ex = ox + p[0], ey = oy + p[1];
			graphics.blit(RenderPipelines.GUI_TEXTURED, ENTRY_BG, ex, ey, 0, 0, 22, 22, 22, 22, 22, 22,
					0xFFFFFFFF);
			if (!entry.stacks().isEmpty())
				graphics.item(entry.stacks().get((int) (time / 20 % entry.stacks().size())), ex + 3, ey + 3);
			if (order == 0) // list mode spells the name out
				graphics.text(this.font, entry.name().copy().withStyle(SMALL), ex + 26, ey + 7, MATTER, false);
			// The y + 24 check blocks hovers on entries scrolled up under the top bar, where the
			// scissor hides them.
			if (mouseX >= ex && mouseX < ex + 22 && mouseY >= ey && mouseY < ey + 22 && mouseY >= y + 24)
				hovered = entry;
		}
		graphics.disableScissor();
		graphics.disableScissor();

		if (hovered != null)
			graphics.setTooltipForNextFrame(hovered.name(), mouseX, mouseY);
	}

	private void drawGroups(GuiGraphicsExtractor graphics, List<GuideEntry> entries, Map<GuideEntry, int[]> places,
			int ox, int oy)
	{
		// Each group's box grows to cover its entries' 22px slots plus 6px padding. A lone entry
		// at (30, 40) gives a box from (24, 34) to (58, 68), which is 34x34. The group name is
		// drawn centred, 4px above the box.
		Map<String, int[]> bounds = new HashMap<>();
		for (GuideEntry entry : entries)
		{
			int[] p = places.get(entry);
			int[] b = bounds.computeIfAbsent(entry.group(),
					g -> new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE });
			b[0] = Math.min(b[0], p[0] - 6);
			b[1] = Math.min(b[1], p[1] - 6);
			b[2] = Math.max(b[2], p[0] + 22 + 6);
			b[3] = Math.max(b[3], p[1] + 22 + 6);
		}
		bounds.forEach((group, box) -> {
			int gx = ox + box[0], gy = oy + box[1], gw = box[2] - box[0], gh = box[3] - box[1];
			nineSlice(graphics, GROUP, gx, gy, gw, gh, 5, 16, 16);
			Component name = Component.translatable("guide.group." + group + ".name").withStyle(SMALL);
			graphics.text(this.font, name, gx + gw / 2 - this.font.width(name) / 2, gy - 4, MATTER, false);
		});
	}

	/** A 3x3 stretch of a box texture: fixed corners, stretched middle. */
	private static void nineSlice(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int w, int h,
			int b, int tw, int th)
	{
		// Corners stay b pixels and the middle stretches. For w=34, b=5, the destination columns
		// start at 0, 5 and 29 with widths 5, 24 and 5. A 16px texture gives source columns at 0,
		// 5 and 11 with widths 5, 6 and 5. Pieces of zero or negative size, as when w ≤ 2b, are
		// skipped.
		int[] xs = { 0, b, w - b }, ws = { b, w - b * 2, b };
		int[] us = { 0, b, tw - b }, uw = { b, tw - b * 2, b };
		int[] ys = { 0, b, h - b }, hs = { b, h - b * 2, b };
		int[] vs = { 0, b, th - b }, vh = { b, th - b * 2, b };
		for (int ix = 0; ix < 3; ix++)
			for (int iy = 0; iy < 3; iy++)
				if (ws[ix] > 0 && hs[iy] > 0)
					graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + xs[ix], y + ys[iy], us[ix], vs[iy],
							ws[ix], hs[iy], uw[ix], vh[iy], tw, th, 0xFFFFFFFF);
	}

	private void drawDescription(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY)
	{
		links.clear();
		List<GuideDocument.Page> pages = open == null ? List.of() : GuideDocument.pages(open);
		// No open entry, no pages, or a page index outside the list all show the no-info message
		// in red.
		if (pages.isEmpty() || openPage >= pages.size() || openPage < 0)
		{
			Component none = Component.translatable("gui.garnevex.datapad.no_info");
			graphics.text(this.font, none, x + PW / 2 - this.font.width(none) / 2,
					y + PH / 2, 0xFF000000 | ClientReferences.Colors.HOLO_RED.getColor(), false);
		}
		else
		{
			// Clipping stops 18px above the page bottom, which leaves the button row at PH - 16
			// uncovered.
			graphics.enableScissor(x, y, x + PW, y + PH - 18);
			drawGuidePage(graphics, pages.get(openPage), x, y, mouseX, mouseY);
			graphics.disableScissor();
		}

		// Paging arrows and the return button. The return arrow walks back
		// along the history.
		int by = y + PH - 16;
		// Each arrow appears only when there is a page in that direction; mouseClicked checks the
		// same conditions and the same boxes.
		if (openPage > 0)
			button(graphics, SCROLL_LEFT, x + 10, by, 10, 10, 20, mouseX, mouseY);
		if (openPage < pages.size() - 1)
			button(graphics, SCROLL_RIGHT, x + PW - 20, by, 10, 10, 20, mouseX, mouseY);
		button(graphics, RETURN, x + PW / 2 - 5, by, 11, 11, 22, mouseX, mouseY);

		// Hover previews for the item links.
		for (Link link : links)
			if (mouseX >= link.x0() && mouseX < link.x1() && mouseY >= link.y0() && mouseY < link.y1()
					&& !link.item().isEmpty())
				graphics.setTooltipForNextFrame(this.font, link.item(), mouseX, mouseY);
	}

	private static void button(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int w, int h,
			int tw, int mouseX, int mouseY)
	{
		boolean over = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
		// The texture holds two frames side by side, tw wide in total: normal at u=0 and hovered
		// at u=w. For SCROLL_LEFT that is 10px per frame in a 20px strip.
		graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, over ? w : 0, 0, w, h, w, h, tw, h, 0xFFFFFFFF);
	}

	/** One guide page: elements laid out in order with CSS-like float flow. */
	private void drawGuidePage(GuiGraphicsExtractor graphics, GuideDocument.Page guidePage, int x, int y, int mouseX,
			int mouseY)
	{
		// Elements are placed from cursor cx/cy inside the page's margins. floatRightX is the free
		// right edge for right floats, and rowHeight is the tallest element in the current float
		// row. Each element is drawn at its computed spot before the cursor moves on.
		int left = x + guidePage.px("margin-left");
		int width = PW - guidePage.px("margin-left") - guidePage.px("margin-right");
		int top = y + guidePage.px("margin-top");
		int cx = 0, cy = 0, floatRightX = width, rowHeight = 0;

		for (GuideDocument.Element element : guidePage.elements())
		{
			String floating = element.style().getOrDefault("float", "");
			int marginLeft = element.px("margin-left");
			int marginRight = element.px("margin-right");
			int ew = width - marginLeft - marginRight;
			int outerWidth = elementWidth(element, ew) + marginLeft + marginRight;
			// A right float is placed so that its outer box ends at floatRightX. With a 244px
			// content width and outerWidth 115, it starts at left + 129 + marginLeft, and
			// floatRightX becomes 129.
			int ex = floating.equals("right") ? left + floatRightX - outerWidth + marginLeft : left + cx + marginLeft;
			int ey = top + cy + element.px("margin-top");
			int height = drawElement(graphics, element, ex, ey, ew);
			int outerHeight = height + element.px("margin-top") + element.px("margin-bottom");

			if (floating.equals("left"))
			{
				// When a left float's outer width would run past the content width, the row is
				// closed: cy moves down by rowHeight and both float edges reset.
				if (cx + outerWidth > width)
				{
					cy += rowHeight;
					cx = 0;
					floatRightX = width;
					rowHeight = 0;
				}
				else
				{
					rowHeight = Math.max(rowHeight, outerHeight);
					cx += outerWidth;
				}
			}
			else if (floating.equals("right"))
			{
				// When a right float no longer fits left of floatRightX, its height joins the row,
				// and the row is then closed.
				if (floatRightX - outerWidth < 0)
				{
					rowHeight = Math.max(rowHeight, outerHeight);
					floatRightX = width;
					cy += rowHeight;
					rowHeight = 0;
				}
				else
				{
					rowHeight = Math.max(rowHeight, outerHeight);
					floatRightX -= outerWidth;
				}
			}
			else
			{
				// A non-floating element ends any float row; cy moves down by the taller of the
				// row and this element.
				cy += Math.max(rowHeight, outerHeight);
				rowHeight = 0;
				cx = 0;
				floatRightX = width;
			}
		}
	}

	/**
	 * Returns the outer width the flow layout reserves, which must match what the draw methods
	 * use. Images shrink to fit but never grow: width 300 in 200 available gives 200. Previews are
	 * 16 × size, creates and depth have fixed art widths, and everything else takes the full
	 * width.
	 */
	private int elementWidth(GuideDocument.Element element, int available)
	{
		return switch (element.tag())
		{
			case "image" ->
			{
				int iw = element.intAttribute("width", 16);
				yield (int) (iw * Math.min(1f, available / (float) Math.max(1, iw)));
			}
			case "preview" ->
			{
				float size;
				try
				{
					size = Float.parseFloat(element.attributes().getOrDefault("size", "1"));
				}
				catch (NumberFormatException e)
				{
					size = 1;
				}
				yield (int) (16 * size);
			}
			case "creates" -> 115;
			case "depth" -> 153;
			default -> available;
		};
	}

	private int drawElement(GuiGraphicsExtractor graphics, GuideDocument.Element element, int ex, int ey, int ew)
	{
		// Alignment comes from the element's text-align style. Colour falls back to HOLO, and the
		// alpha byte is forced to 0xFF.
		boolean center = "center".equals(element.style().get("text-align"));
		boolean right = "right".equals(element.style().get("text-align"));
		int color = 0xFF000000
				| GuideDocument.color(element.style().get("color"), ClientReferences.Colors.HOLO.getColor());
		// Unknown tags draw nothing and report height 0, so in the flow they take up only their
		// margins.
		return switch (element.tag())
		{
			case "title" -> drawTitle(graphics, element, ex, ey, ew, center, right, color);
			case "text" -> drawText(graphics, element.text(), ex, ey, ew, center, color);
			case "image" -> drawImage(graphics, element, ex, ey, ew, center, right);
			case "preview" -> drawPreview(graphics, element, ex, ey, ew, center, right);
			case "recipe" -> drawRecipe(graphics, element, ex, ey, ew, center);
			case "details", "tooltip" -> drawDetails(graphics, element, ex, ey, color);
			case "depth" -> drawDepth(graphics, element, ex, ey);
			case "creates" -> drawCreates(graphics, element, ex, ey);
			default -> 0;
		};
	}

	private static String variables(String text)
	{
		// An entry with no stacks turns $itemName into an empty string.
		return text.replace("$itemName",
				open == null || open.stacks().isEmpty() ? "" : open.stacks().get(0).getHoverName().getString());
	}

	private int drawTitle(GuiGraphicsExtractor graphics, GuideDocument.Element element, int x, int y, int width,
			boolean center, boolean right, int color)
	{
		// Size falls back to 3 when missing or not a number.
		float size;
		try
		{
			size = Float.parseFloat(element.attributes().getOrDefault("size", "3"));
		}
		catch (NumberFormatException e)
		{
			size = 3;
		}
		Component title = Component.literal(variables(element.text())).withStyle(SMALL);
		// Measured at unit scale, then scaled. A 40px title at size 3 is 120 wide; centred in 244,
		// it starts at x + 122 - 60 = x + 62.
		int titleWidth = (int) (this.font.width(title) * size);
		int tx = center ? x + width / 2 - titleWidth / 2 : (right ? x + width - titleWidth : x);
		graphics.pose().pushMatrix();
		graphics.pose().translate(tx, y);
		graphics.pose().scale(size, size);
		graphics.text(this.font, title, 0, 0, color, false);
		graphics.pose().popMatrix();
		// The height is the font line height times the size; a line height of 9 at size 3 gives
		// 27.
		return (int) (this.font.lineHeight * size);
	}

	/** One token of a text line: a word, or a shortcode with a link behind it. */
	private record Chunk(Component text, GuideEntry entry, int page, ItemStack item) {}

	/**
	 * The lazy match makes "[a] and [b]" two shortcodes rather than one span; brackets cannot
	 * nest.
	 */
	private static final Pattern SHORTCODE = Pattern.compile("\\[(.*?)\\]");

	/**
	 * Wrapped text with shortcodes and $ tags; linked chunks are recorded for
	 * clicks and hovers.
	 */
	private int drawText(GuiGraphicsExtractor graphics, String text, int x, int y, int width, boolean center, int color)
	{
		// Plain text between shortcodes is split into words, and each resolved shortcode becomes a
		// single chunk, so a multi-word item name never wraps in the middle. Shortcodes that
		// resolve to nothing are dropped.
		List<Chunk> chunks = new ArrayList<>();
		Matcher matcher = SHORTCODE.matcher(text);
		int last = 0;
		while (matcher.find())
		{
			words(text.substring(last, matcher.start()), chunks);
			Chunk code = shortcode(matcher.group(1));
			if (code != null)
				chunks.add(code);
			last = matcher.end();
		}
		words(text.substring(last), chunks);

		// Wrap chunks into lines.
		List<List<Chunk>> lines = new ArrayList<>();
		List<Chunk> line = new ArrayList<>();
		int lineWidth = 0;
		int space = this.font.width(Component.literal(" ").withStyle(SMALL));
		for (Chunk chunk : chunks)
		{
			int w = this.font.width(chunk.text());
			// Punctuation sticks to the word before it.
			boolean stick = chunk.entry() == null && chunk.item().isEmpty()
					&& chunk.text().getString().matches("[.,!\"')}:;?]+.*");
			// A chunk wider than the whole line still goes on an empty line, because a break
			// happens only after the line has something in it.
			if (!line.isEmpty() && lineWidth + (stick ? 0 : space) + w > width)
			{
				lines.add(line);
				line = new ArrayList<>();
				lineWidth = 0;
			}
			lineWidth += (line.isEmpty() || stick ? 0 : space) + w;
			line.add(chunk);
		}
		if (!line.isEmpty())
			lines.add(line);

		int lineHeight = this.font.lineHeight;
		// The second pass must use the same stick rule as the wrapping above, or centred rows
		// would be measured differently from how they are drawn.
		for (int l = 0; l < lines.size(); l++)
		{
			// Centered lines are measured first, left aligned they start at x.
			List<Chunk> row = lines.get(l);
			int rowWidth = 0;
			for (int i = 0; i < row.size(); i++)
			{
				boolean stick = i > 0 && row.get(i).entry() == null && row.get(i).item().isEmpty()
						&& row.get(i).text().getString().matches("[.,!\"')}:;?]+.*");
				rowWidth += (i == 0 || stick ? 0 : space) + this.font.width(row.get(i).text());
			}
			// drawElement passes only the centre flag here, so text rows are either centred or
			// start at x.
			int cx = center ? x + width / 2 - rowWidth / 2 : x;
			int cy = y + l * lineHeight;
			for (int i = 0; i < row.size(); i++)
			{
				Chunk chunk = row.get(i);
				boolean stick = i > 0 && chunk.entry() == null && chunk.item().isEmpty()
						&& chunk.text().getString().matches("[.,!\"')}:;?]+.*");
				if (i > 0 && !stick)
					cx += space;
				int w = this.font.width(chunk.text());
				graphics.text(this.font, chunk.text(), cx, cy, color, false);
				if (chunk.entry() != null || !chunk.item().isEmpty())
					links.add(new Link(cx, cy, cx + w, cy + lineHeight, chunk.entry(), chunk.page(), chunk.item()));
				cx += w;
			}
		}
		// Empty text yields no lines and a height of 0.
		return lines.size() * lineHeight;
	}

	/** Splits a run of text into words, with $ tags replaced. */
	private void words(String text, List<Chunk> chunks)
	{
		// Double spaces produce empty pieces, which are skipped. $itemName is replaced after the
		// split, so a multi-word item name stays in one chunk.
		for (String word : text.split(" "))
		{
			if (word.isEmpty())
				continue;
			String w = variables(word);
			chunks.add(new Chunk(Component.literal(w).withStyle(SMALL), null, 0, ItemStack.EMPTY));
		}
	}

	/** Parses a shortcode: the type first, then key=value pairs. */
	private static Map<String, String> decode(String code)
	{
		// "item name=foo meta=2" gives {type=item, name=foo, meta=2}. Parts without '=', or
		// starting with it, are ignored, and values cannot hold spaces. Blank input gives type "".
		Map<String, String> map = new HashMap<>();
		String[] parts = code.trim().split("\\s+");
		map.put("type", parts.length > 0 ? parts[0] : "");
		for (int i = 1; i < parts.length; i++)
		{
			int eq = parts[i].indexOf('=');
			if (eq > 0)
				map.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
		}
		return map;
	}

	/** Resolves a decoded shortcode to an item stack through {@link GuideItems}. */
	static ItemStack stack(Map<String, String> code)
	{
		int meta = 0;
		try
		{
			// "meta" wins over "damage"; a missing or non-numeric value leaves meta at 0.
			meta = Integer.parseInt(code.getOrDefault("meta", code.getOrDefault("damage", "0")));
		}
		catch (NumberFormatException ignored)
		{
		}
		return GuideItems.stack(code.get("name"), meta);
	}

	/** A shortcode as a colored chunk; null when nothing resolves. */
	private Chunk shortcode(String code)
	{
		Map<String, String> map = decode(code);
		// decode always stores "type", so this lookup is never null.
		String type = map.get("type").toLowerCase();
		int page = 0;
		try
		{
			// A missing or malformed page is treated as page 0.
			page = Integer.parseInt(map.getOrDefault("page", "0"));
		}
		catch (NumberFormatException ignored)
		{
		}

		if (type.equals("item") || type.equals("block"))
		{
			ItemStack stack = stack(map);
			if (!stack.isEmpty())
			{
				// An explicit guide= key takes priority over looking up the entry for the stack.
				// The entry may be null: the chunk then still shows an item tooltip, but clicking
				// it does nothing, because mouseClicked needs an entry.
				GuideEntry entry = map.containsKey("guide") ? Guides.find(map.get("guide")) : Guides.findFor(stack);
				MutableComponent name = stack.getHoverName().copy().withStyle(SMALL.withColor(ChatFormatting.GREEN));
				return new Chunk(name, entry, page, stack);
			}
		}
		else if (type.equals("guide") || type.equals("quide"))
		{
			GuideEntry entry = Guides.find(map.get("name"));
			if (entry != null)
				return new Chunk(entry.name().copy().withStyle(SMALL.withColor(ChatFormatting.YELLOW)), entry, page,
						ItemStack.EMPTY);
		}
		else if (type.equals("rf"))
		{
			// rf copies the shortcode, takes the item type from itemType (default "item"), and
			// shows only the resolved name as plain text.
			Map<String, String> item = new HashMap<>(map);
			item.put("type", map.getOrDefault("itemType", "item"));
			ItemStack stack = stack(item);
			if (!stack.isEmpty())
				return new Chunk(Component.literal(stack.getHoverName().getString()).withStyle(SMALL), null, 0,
						ItemStack.EMPTY);
		}
		return null;
	}

	/** The item named by an element attribute in shortcode form, or the entry's first. */
	private ItemStack elementStack(GuideDocument.Element element, String attribute)
	{
		String value = element.attributes().get(attribute);
		if (value != null && !value.isEmpty())
		{
			// A bracketed value is read as a full shortcode, so "[block name=x]" becomes "block
			// name=x". A bare value such as "x" becomes "item name=x".
			String code = value.startsWith("[") ? value.substring(1, value.length() - 1) : "item name=" + value;
			ItemStack stack = stack(decode(code));
			if (!stack.isEmpty())
				return stack;
		}
		// An attribute that is missing or fails to resolve falls back to the open entry's first
		// stack, or to empty.
		return open == null || open.stacks().isEmpty() ? ItemStack.EMPTY : open.stacks().get(0);
	}

	private int drawImage(GuiGraphicsExtractor graphics, GuideDocument.Element element, int x, int y, int width,
			boolean center, boolean right)
	{
		String src = element.attributes().getOrDefault("src", "");
		int iw = element.intAttribute("width", 16), ih = element.intAttribute("height", 16);
		// The image is scaled down to fit the width and never up. A 320x160 image in 244 gives
		// scale 0.7625, which draws it at 244x122.
		float scale = Math.min(1f, width / (float) Math.max(1, iw));
		int dw = (int) (iw * scale), dh = (int) (ih * scale);
		int ix = center ? x + width / 2 - dw / 2 : (right ? x + width - dw : x);
		// Image sources are texture paths in the mod's namespace.
		Identifier texture = Identifier.fromNamespaceAndPath("garnevex", "textures/" + src);
		// The whole iw×ih texture is drawn into dw×dh, so the width and height attributes must
		// match the real texture size.
		graphics.blit(RenderPipelines.GUI_TEXTURED, texture, ix, y, 0, 0, dw, dh, iw, ih, iw, ih, 0xFFFFFFFF);
		return dh;
	}

	private int drawPreview(GuiGraphicsExtractor graphics, GuideDocument.Element element, int x, int y, int width,
			boolean center, boolean right)
	{
		ItemStack stack;
		// An explicit item attribute wins; otherwise index picks one of the entry's stacks, capped
		// at the last.
		if (element.attributes().containsKey("item"))
		{
			stack = elementStack(element, "item");
		}
		else
		{
			int index = element.intAttribute("index", 0);
			stack = open == null || open.stacks().isEmpty() ? ItemStack.EMPTY
					: open.stacks().get(Math.min(index, open.stacks().size() - 1));
		}
		float size;
		try
		{
			size = Float.parseFloat(element.attributes().getOrDefault("size", "1"));
		}
		catch (NumberFormatException e)
		{
			size = 1;
		}
		int s = (int) (16 * size);
		int px = center ? x + width / 2 - s / 2 : (right ? x + width - s : x);
		if (!stack.isEmpty())
		{
			graphics.pose().pushMatrix();
			graphics.pose().translate(px, y);
			graphics.pose().scale(size, size);
			graphics.item(stack, 0, 0);
			graphics.pose().popMatrix();
		}
		// The size is returned even when there is nothing to draw, so the layout still keeps room
		// for the preview.
		return s;
	}

	/** The three-by-three crafting grid of the item's recipe. */
	private int drawRecipe(GuiGraphicsExtractor graphics, GuideDocument.Element element, int x, int y, int width,
			boolean center)
	{
		ItemStack output = elementStack(element, "item");
		// Centring shifts by 55px, about half the grid's width.
		int rx = center ? x + width / 2 - 55 : x;
		// The recipe grid art.
		graphics.blit(RenderPipelines.GUI_TEXTURED, RECIPE, rx + 8, y + 8, 0, 0, 96, 96, 48, 48, 48, 48, MATTER);
		List<ItemStack> grid = output.isEmpty() ? List.of() : GuideRecipes.grid(output);
		if (grid != null)
			for (int i = 0; i < Math.min(9, grid.size()); i++)
				if (!grid.get(i).isEmpty())
				{
					graphics.pose().pushMatrix();
					// Cells are row-major: i % 3 is the column and i / 3 the row, 33px apart, with
					// items at 1.5x (24px).
					graphics.pose().translate(rx + 10 + i % 3 * 33, y + 9 + i / 3 * 33);
					graphics.pose().scale(1.5f, 1.5f);
					graphics.item(grid.get(i), 0, 0);
					graphics.pose().popMatrix();
				}
		// The height is fixed, whether or not a recipe was found.
		return 112;
	}

	/** The item's own tooltip lines, after its name. */
	private int drawDetails(GuiGraphicsExtractor graphics, GuideDocument.Element element, int x, int y, int color)
	{
		ItemStack stack = elementStack(element, "item");
		// Tooltip lines need a player, so nothing is drawn and the height is 0 when no player
		// exists.
		if (stack.isEmpty() || this.minecraft.player == null)
			return 0;
		List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(this.minecraft.level),
				this.minecraft.player, TooltipFlag.Default.NORMAL);
		int shown = 0;
		for (int i = 1; i < lines.size(); i++, shown++)
			graphics.text(this.font, lines.get(i).copy().withStyle(SMALL), x, y + shown * this.font.lineHeight, color, false);
		return shown * this.font.lineHeight;
	}

	/** The depth range of an ore, shown on the terrain art. */
	private int drawDepth(GuiGraphicsExtractor graphics, GuideDocument.Element element, int x, int y)
	{
		int min = element.intAttribute("min", 0);
		int max = element.intAttribute("max", 64);
		// Depths are clamped to 64 and turned into fractions from the top, where 64 is the top and
		// 0 the bottom. For min 8 and max 32: minPercent = 0.875 and maxPercent = 0.5. The stripes
		// then cover y+8+26 to y+8+46, and the labels sit at y+8+23 and y+8+40.
		float minPercent = 1 - Math.min(min, 64) / 64f, maxPercent = 1 - Math.min(max, 64) / 64f;
		int green = 0xFF000000 | ClientReferences.Colors.HOLO_GREEN.getColor();
		graphics.blit(RenderPipelines.GUI_TEXTURED, DEPTH, x + 20, y + 8, 0, 0, 73, 53, 144, 105, 144, 105,
				0xFFFFFFFF);
		// The stripes, clipped to the band between the depth limits.
		int top = y + 8 + (int) (53 * maxPercent), bottom = y + 8 + (int) (53 * minPercent);
		graphics.enableScissor(x + 24, top, x + 24 + 69, bottom);
		graphics.blit(RenderPipelines.GUI_TEXTURED, DEPTH_STRIPES, x + 24, y + 8, 0, 0, 69, 53, 137, 105, 137,
				105, 0xFFFFFFFF);
		graphics.disableScissor();
		graphics.blit(RenderPipelines.GUI_TEXTURED, DEPTH_LENSE, x + 69, y + 16, 0, 0, 84, 41, 168, 82, 168, 82,
				0xFFFFFFFF);
		if (max >= 0)
			graphics.text(this.font, Component.literal(max + "-").withStyle(SMALL), x + 8, y + 8 + (int) (46 * maxPercent),
					green, false);
		if (min > 0)
			graphics.text(this.font, Component.literal(min + "-").withStyle(SMALL), x + 8, y + 8 + (int) (46 * minPercent),
					green, false);
		ItemStack stack = elementStack(element, "item");
		if (!stack.isEmpty())
		{
			graphics.pose().pushMatrix();
			graphics.pose().translate(x + 123, y + 21);
			graphics.pose().scale(1.5f, 1.5f);
			graphics.item(stack, 0, 0);
			graphics.pose().popMatrix();
		}
		// The height is fixed, matching the terrain art and the item beside it.
		return 69;
	}

	/** The input-to-output arrow between two stacks. */
	private int drawCreates(GuiGraphicsExtractor graphics, GuideDocument.Element element, int x, int y)
	{
		// The 230x71 art is drawn at half size, 115x36, which matches the width elementWidth gives
		// to "creates".
		graphics.blit(RenderPipelines.GUI_TEXTURED, CREATES, x, y, 0, 0, 115, 36, 230, 71, 230, 71, 0xFFFFFFFF);
		ItemStack from = elementStack(element, "from"), to = elementStack(element, "to");
		for (int i = 0; i < 2; i++)
		{
			ItemStack stack = i == 0 ? from : to;
			if (!stack.isEmpty())
			{
				graphics.pose().pushMatrix();
				// The source stack sits 5px in and the result 86px in, each at 1.5x.
				graphics.pose().translate(x + (i == 0 ? 5 : 86), y + 5);
				graphics.pose().scale(1.5f, 1.5f);
				graphics.item(stack, 0, 0);
				graphics.pose().popMatrix();
			}
		}
		return 52;
	}

	private static void openGuide(GuideEntry entry, int page, boolean remember)
	{
		// The current entry and page are pushed only when remember is set and an entry is open;
		// the return arrow pops them.
		if (remember && open != null)
			history.push(new Object[] { open, openPage });
		open = entry;
		openPage = Math.max(0, page);
		// Widgets are not rebuilt here; callers coming from the entry page call rebuildWidgets so
		// the search field hides.
		ScreenDataPad.page = DESCRIPTION;
	}

	// ---------- input ----------

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
	{
		double mx = event.x(), my = event.y();
		int x = this.left(), y = this.top();
		// The tab bar is checked first and takes the click on every page.
		if (clickPageTabs(mx, my, x, y))
			return true;

		int px = x + PX, py = y + PY;
		if (page == ENTRIES)
		{
			// Categories.
			for (int i = 0; i < Guides.categories().size(); i++)
			{
				int iconX = px + 2 + i * 24, iconY = py + 2;
				if (mx >= iconX && mx < iconX + 22 && my >= iconY && my < iconY + 22)
				{
					category = i;
					// Switching category resets the scroll, since the new entries have a different
					// layout.
					scrollX = scrollY = 0;
					return true;
				}
			}
			// The search box itself is a widget, focused by clicking it.
			// The order toggle.
			if (mx >= px + PW - 38 && mx < px + PW - 22 && my >= py + 4 && my < py + 20)
			{
				order = (order + 1) % 3;
				scrollX = scrollY = 0;
				return true;
			}
			// Entries open the description.
			if (my >= py + 24 && my < py + PH && mx >= px && mx < px + PW)
			{
				// The layout is worked out again from the same inputs as the last draw, so hit
				// positions match what was shown.
				Map<GuideEntry, int[]> places = layout(visibleEntries());
				for (var e : places.entrySet())
				{
					int ex = px + scrollX + e.getValue()[0], ey = py + scrollY + e.getValue()[1];
					if (mx >= ex && mx < ex + 22 && my >= ey && my < ey + 22)
					{
						// Opening from the grid starts a new trail, so older history is dropped.
						history.clear();
						openGuide(e.getKey(), 0, false);
						this.rebuildWidgets();
						return true;
					}
				}
				// Empty space drags the view.
				dragging = true;
				lastMouseX = mx;
				lastMouseY = my;
			}
		}
		else
		{
			List<GuideDocument.Page> pages = open == null ? List.of() : GuideDocument.pages(open);
			int by = py + PH - 16;
			// These boxes mirror the arrows and the return button drawn in drawDescription.
			if (openPage > 0 && mx >= px + 10 && mx < px + 20 && my >= by && my < by + 10)
			{
				openPage--;
				return true;
			}
			if (openPage < pages.size() - 1 && mx >= px + PW - 20 && mx < px + PW - 10 && my >= by && my < by + 10)
			{
				openPage++;
				return true;
			}
			// The return arrow: walk the history back, then leave for the entries.
			if (mx >= px + PW / 2 - 5 && mx < px + PW / 2 + 6 && my >= by && my < by + 11)
			{
				if (history.isEmpty())
				{
					page = ENTRIES;
					// Rebuilding reruns init, which shows the search field again on the entry
					// page.
					this.rebuildWidgets();
				}
				else
				{
					var back = history.pop();
					openGuide((GuideEntry) back[0], (int) back[1], false);
				}
				return true;
			}
			// Only links with an entry navigate, and each such jump is recorded in history.
			for (Link link : links)
				if (mx >= link.x0() && mx < link.x1() && my >= link.y0() && my < link.y1() && link.entry() != null)
				{
					openGuide(link.entry(), link.page(), true);
					return true;
				}
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event)
	{
		dragging = false;
		return super.mouseReleased(event);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dx, double dy)
	{
		if (dragging && page == ENTRIES)
		{
			// The move is the pointer's change since the last stored position, so the view follows
			// the cursor exactly.
			scrollX += (int) (event.x() - lastMouseX);
			scrollY += (int) (event.y() - lastMouseY);
			lastMouseX = event.x();
			lastMouseY = event.y();
			clampScroll();
			return true;
		}
		return super.mouseDragged(event, dx, dy);
	}

	@Override
	public boolean mouseScrolled(double mx, double my, double scrollXAmount, double scrollYAmount)
	{
		if (page == ENTRIES)
		{
			// On the entry page, one wheel notch scrolls 12px.
			scrollY += (int) (scrollYAmount * 12);
			clampScroll();
		}
		else if (open != null)
		{
			List<GuideDocument.Page> pages = GuideDocument.pages(open);
			// On a guide page, scrolling up goes back a page and down goes forward, clamped to the
			// page range. With no pages, the min gives −1 and the max lifts it back to 0.
			openPage = Math.max(0, Math.min(pages.size() - 1, openPage - (int) Math.signum(scrollYAmount)));
		}
		// The wheel event is always reported as handled.
		return true;
	}

	private void clampScroll()
	{
		// The content extent is the farthest entry slot plus 22px and 14px of padding, and never
		// less than the page. An entry at x 300 gives innerW 336, which allows scrollX from −64 to
		// 0.
		int innerW = PW, innerH = PH;
		for (int[] p : layout(visibleEntries()).values())
		{
			innerW = Math.max(innerW, p[0] + 22 + 14);
			innerH = Math.max(innerH, p[1] + 22 + 14);
		}
		scrollX = Math.max(PW - innerW, Math.min(0, scrollX));
		scrollY = Math.max(PH - innerH, Math.min(0, scrollY));
	}

	@Override
	protected void rebuildWidgets()
	{
		// Calling this reruns init, which rebuilds the search field with the current page's
		// visibility and text.
		super.rebuildWidgets();
	}
}
