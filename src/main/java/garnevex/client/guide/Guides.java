package garnevex.client.guide;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import garnevex.GarneVex;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;

/**
 * The guide's categories and entries, read from {@code assets/garnevex/guides/index.xml}:
 * {@code <category name icon>} elements holding {@code <entry name items x y group>} ones, where
 * items is a space-separated list of item names ({@link GuideItems}). Files come from the client's
 * resources, or from the class path before those exist, and are read again when the resources change.
 */
public final class Guides {
    /** A tab of the entry page; icon names a texture of the pad's category bar. */
    public record Category(String name, String icon, List<GuideEntry> entries) {
    }

    private static List<Category> categories;
    private static ResourceManager loadedFrom;

    private Guides() {
    }

    /** The categories in file order; never empty. */
    public static List<Category> categories() {
        checkReload();
        if (categories == null)
            categories = load();
        return categories;
    }

    /** The entry with this id, or null. */
    public static GuideEntry find(String id) {
        if (id == null)
            return null;
        for (Category category : categories())
            for (GuideEntry entry : category.entries())
                if (entry.id().equals(id))
                    return entry;
        return null;
    }

    /** The first entry that shows the stack's item, or null. */
    public static GuideEntry findFor(ItemStack stack) {
        for (Category category : categories())
            for (GuideEntry entry : category.entries())
                for (ItemStack shown : entry.stacks())
                    if (shown.getItem() == stack.getItem())
                        return entry;
        return null;
    }

    /** Drops everything read so far when the client's resources were replaced. */
    static void checkReload() {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        if (manager != loadedFrom) {
            loadedFrom = manager;
            categories = null;
            GuideDocument.clear();
        }
    }

    private static List<Category> load() {
        List<Category> out = new ArrayList<>();
        Element root = read("guides/index.xml");
        if (root != null) {
            for (Element category : children(root)) {
                String name = category.getAttribute("name");
                List<GuideEntry> entries = new ArrayList<>();
                for (Element entry : children(category)) {
                    List<ItemStack> stacks = new ArrayList<>();
                    for (String item : entry.getAttribute("items").trim().split("\\s+")) {
                        ItemStack stack = GuideItems.stack(item, 0);
                        if (!stack.isEmpty())
                            stacks.add(stack);
                    }
                    String id = entry.getAttribute("name");
                    // The entry takes its first item's name; one without items has a lang key.
                    Component title = stacks.isEmpty() ? Component.translatable("guide.entry." + id + ".name")
                            : stacks.get(0).getHoverName();
                    String group = entry.getAttribute("group");
                    entries.add(new GuideEntry(id, title, List.copyOf(stacks), intAttribute(entry, "x"),
                            intAttribute(entry, "y"), group.isEmpty() ? name : group));
                }
                out.add(new Category(name, category.getAttribute("icon"), List.copyOf(entries)));
            }
        }
        // The pad always shows a category, so a missing index leaves one empty tab.
        if (out.isEmpty())
            out.add(new Category("general", "home_icon", List.of()));
        return List.copyOf(out);
    }

    private static int intAttribute(Element element, String name) {
        try {
            return Integer.parseInt(element.getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The root element of the mod's XML file at this assets path, or null when it is missing or broken. */
    static Element read(String path) {
        try (InputStream in = open(path)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            GarneVex.LOGGER.warn("Could not read guide file {}", path, e);
            return null;
        }
    }

    private static InputStream open(String path) throws IOException {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        if (manager != null)
            return manager.open(Identifier.fromNamespaceAndPath("garnevex", path));
        InputStream in = Guides.class.getResourceAsStream("/assets/garnevex/" + path);
        if (in == null)
            throw new FileNotFoundException(path);
        return in;
    }

    /** The child elements, in order. */
    static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element element)
                out.add(element);
        return out;
    }
}
