package garnevex.core.screen.component.edit_box;

import java.util.function.Predicate;

import garnevex.core.screen.GenericScreen;
import garnevex.core.screen.GuiCompat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A text box drawn on the mod's box texture; its position is in screen coordinates. */
public class EditBoxOverdrive extends EditBox {
    /** Accepts digits only; empty text is allowed so the box can be cleared to retype. */
    public static final Predicate<String> POSITIVE_INTEGER_BOX = text -> text.chars().allMatch(Character::isDigit);

    private final EditBoxTextures texture;

    public EditBoxOverdrive(EditBoxTextures texture, GenericScreen<?> gui, int x, int y, int width, int height) {
        super(gui.getFontRenderer(), x, y, width, height, Component.empty());
        this.texture = texture;
        setBordered(false);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        GuiCompat.bindTexture(texture.getTexture());
        GuiCompat.blit(graphics, getX(), getY(), 0.0F, 0.0F, width, height, width, height);
        // The text sits 4px in and is centred vertically, as in a bordered box.
        graphics.pose().pushMatrix();
        graphics.pose().translate(4, (height - 8) / 2);
        super.extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.pose().popMatrix();
    }

    public enum EditBoxTextures {
        OVERDRIVE_EDIT_BOX_DARK("textures/gui/elements/edit_box_dark.png");

        private final Identifier texture;

        EditBoxTextures(String path) {
            this.texture = Identifier.fromNamespaceAndPath("garnevex", path);
        }

        public Identifier getTexture() {
            return texture;
        }
    }
}
