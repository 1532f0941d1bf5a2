package garnevex.client.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;

import garnevex.client.ClientReferences;

/**
 * The pages of a guide entry, read from {@code assets/garnevex/guides/<entry id>.xml}: a root holding
 * {@code <page>} elements, each holding the elements drawn in order (title, text, image, preview,
 * recipe, details, tooltip, depth, creates). Any element may carry a CSS-like
 * {@code style="float:left; margin-top:4; color:#ff8040"}; its other attributes are its settings.
 */
public final class GuideDocument {
    /** One page: its style (margins) and its elements. */
    public record Page(Map<String, String> style, List<Element> elements) {
        /** A style length in pixels, 0 when unset. */
        public int px(String property) {
            return GuideDocument.px(style, property);
        }
    }

    /** One element: its tag, its text with whitespace runs made single spaces, its style and attributes. */
    public record Element(String tag, String text, Map<String, String> style, Map<String, String> attributes) {
        public int px(String property) {
            return GuideDocument.px(style, property);
        }

        public int intAttribute(String name, int fallback) {
            try {
                return Integer.parseInt(attributes.getOrDefault(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** Pages read so far, by entry id. */
    private static final Map<String, List<Page>> PAGES = new HashMap<>();

    private GuideDocument() {
    }

    /** The entry's pages; empty when it has no document. */
    public static List<Page> pages(GuideEntry entry) {
        Guides.checkReload();
        return PAGES.computeIfAbsent(entry.id(), GuideDocument::load);
    }

    static void clear() {
        PAGES.clear();
    }

    /**
     * A colour as 0xRRGGBB: hex ("#ff8040", "0xff8040" or "ff8040") or a palette name ("holo_red");
     * the fallback when unset or unknown.
     */
    public static int color(String value, int fallback) {
        if (value == null || value.isBlank())
            return fallback;
        String v = value.trim();
        String hex = v.startsWith("#") ? v.substring(1) : v.startsWith("0x") ? v.substring(2) : v;
        try {
            return Integer.parseInt(hex, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            try {
                return ClientReferences.Colors.valueOf(v.toUpperCase(Locale.ROOT)).getColor();
            } catch (IllegalArgumentException unknown) {
                return fallback;
            }
        }
    }

    private static List<Page> load(String id) {
        org.w3c.dom.Element root = Guides.read("guides/" + id + ".xml");
        if (root == null)
            return List.of();
        List<Page> pages = new ArrayList<>();
        for (org.w3c.dom.Element page : Guides.children(root)) {
            List<Element> elements = new ArrayList<>();
            for (org.w3c.dom.Element element : Guides.children(page)) {
                Map<String, String> attributes = new HashMap<>();
                NamedNodeMap map = element.getAttributes();
                for (int i = 0; i < map.getLength(); i++) {
                    Attr attr = (Attr) map.item(i);
                    if (!attr.getName().equals("style"))
                        attributes.put(attr.getName(), attr.getValue());
                }
                String text = element.getTextContent().trim().replaceAll("\\s+", " ");
                elements.add(new Element(element.getTagName(), text, style(element.getAttribute("style")),
                        Map.copyOf(attributes)));
            }
            pages.add(new Page(style(page.getAttribute("style")), List.copyOf(elements)));
        }
        return List.copyOf(pages);
    }

    /** "key: value; key: value" as a map with lower-case keys. */
    private static Map<String, String> style(String style) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String rule : style.split(";")) {
            int colon = rule.indexOf(':');
            if (colon > 0)
                out.put(rule.substring(0, colon).trim().toLowerCase(Locale.ROOT), rule.substring(colon + 1).trim());
        }
        return out;
    }

    private static int px(Map<String, String> style, String property) {
        String value = style.getOrDefault(property, "").trim();
        if (value.endsWith("px"))
            value = value.substring(0, value.length() - 2).trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
