package garnevex.client.guide;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One entry of the data pad guide, as listed in {@code guides/index.xml}: its id (which names its
 * document, see {@link GuideDocument}), the name shown, the items it shows and is found by, its place
 * in the entries' own placement and the group box it sits in there.
 */
public record GuideEntry(String id, Component name, List<ItemStack> stacks, int guiX, int guiY, String group) {
}
