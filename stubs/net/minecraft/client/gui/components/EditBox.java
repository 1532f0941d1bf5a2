// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field. Typing, Backspace/Delete, Left/Right/Home/End edit the value at the cursor while
 * the box is visible, focused and editable; the filter must accept every new value; the responder hears each change.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xFFE0E0E0;
    private int textColorUneditable = 0xFF707070;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            onValueChange(value);
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public boolean isBordered() {
        return bordered;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextColorUneditable(int color) {
        textColorUneditable = color;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    /** Inserts at the cursor, dropping control characters and whatever would pass the maximum length. */
    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        text.codePoints().filter(c -> c >= 32 && c != 127 && c != 0xA7).forEach(clean::appendCodePoint);
        int room = maxLength - value.length();
        String insert = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        String next = value.substring(0, cursorPos) + insert + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += insert.length();
        onValueChange(value);
    }

    /** Deletes count characters after the cursor (or before it when count is negative). */
    public void deleteChars(int count) {
        if (value.isEmpty() || count == 0) return;
        int from = count < 0 ? Math.max(0, cursorPos + count) : cursorPos;
        int to = count < 0 ? cursorPos : Math.min(value.length(), cursorPos + count);
        if (from == to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = from;
        onValueChange(value);
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        // Only these six keys act in this stub. The game's box also extends a selection with
        // Shift, moves by words with Control and handles Ctrl+A, Ctrl+C, Ctrl+V and Ctrl+X, and
        // this stub has no selection at all.
        switch (event.key()) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> setCursorPosition(cursorPos + 1);
            case 263 -> setCursorPosition(cursorPos - 1);
            case 268 -> setCursorPosition(0);
            case 269 -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput()) return false;
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int textX = bordered ? getX() + 4 : getX();
        // The cursor position comes from one fixed character width here, while the game measures
        // the shown text with the font's real glyph widths, starting from its scroll offset.
        setCursorPosition((int) Math.round((event.x() - textX) / Font.CHAR_WIDTH));
    }

    @Override
    public void playDownSound(net.minecraft.client.sounds.SoundManager soundManager) {
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.fill(getX() - 1, getY() - 1, getRight() + 1, getBottom() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(getX(), getY(), getRight(), getBottom(), 0xFF000000);
        }
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        // The whole value is drawn unclipped, with no scrolling, cursor or selection highlight,
        // all of which the game draws.
        if (!value.isEmpty()) graphics.text(font, value, textX, textY, editable ? textColor : textColorUneditable, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.literal(value));
    }
}
