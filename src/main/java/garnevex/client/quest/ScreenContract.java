/*
 * Displays a contract stack held in one hand. It shows the stack's name as a centred title and one
 * line per objective read from the contract's tag. Accepting sends only the hand to the server and
 * closes the screen at once, without waiting for a reply.
 */
package garnevex.client.quest;

import garnevex.client.ClientReferences;
import garnevex.common.item.ItemContract;
import garnevex.common.quest.ClientQuests;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.quest.PacketContractAccept;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * A filled contract held in one hand: its title and objectives, with a button that accepts it
 * (the server starts the quest and takes the contract).
 */
public class ScreenContract extends Screen {
    private final InteractionHand hand;
    private final ItemStack stack;

    private ScreenContract(InteractionHand hand, ItemStack stack) {
        super(stack.getHoverName());
        this.hand = hand;
        this.stack = stack;
    }

    /**
     * The constructor is private, so this is the way in. It replaces whatever screen is open.
     */
    public static void open(InteractionHand hand, ItemStack stack) {
        Minecraft.getInstance().gui.setScreen(new ScreenContract(hand, stack));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.garnevex.contract.accept"), button -> {
            // Only the hand goes to the server, so the server reads whatever contract sits in that
            // hand when the packet arrives.
            NetworkHandler.sendToServer(new PacketContractAccept(hand));
            onClose();
        }).bounds(this.width / 2 - 50, this.height - 40, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The alpha byte is forced to full, since a colour with zero alpha would draw nothing.
        int holo = 0xFF000000 | ClientReferences.Colors.HOLO.getColor();
        graphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 20, holo, false);
        CompoundTag contract = ItemContract.contract(stack);
        // With no contract data, only the title is drawn.
        if (contract == null) return;
        String key = contract.getStringOr("Key", "");
        int y = 40;
        for (Tag raw : contract.getListOrEmpty("Objectives")) {
            if (raw instanceof CompoundTag objective) {
                // The lang key is the contract key, then ".objective.", then the index. For
                // example, key "q" with Index 2 gives "q.objective.2", and a missing Index counts
                // as 0.
                String text = ClientQuests.format(key + ".objective." + objective.getIntOr("Index", 0),
                        ItemContract.placeholders(objective.getCompoundOrEmpty("P")));
                graphics.text(this.font, "\u25A1 " + text, 20, y, holo, false);
                // Entries that are not compounds are skipped without using a line.
                y += this.font.lineHeight + 2;
            }
        }
    }
}
