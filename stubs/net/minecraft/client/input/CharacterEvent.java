// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.input;

/** A typed character. */
public record CharacterEvent(int codepoint, int modifiers) {
    public CharacterEvent(int codepoint) {
        this(codepoint, 0);
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
