// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.nbt;

import java.io.DataOutput;

/** Nothing: ends a compound on disk, and is NbtOps' empty value. */
public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public EndTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) {
    }

    @Override
    public String toString() {
        return "END";
    }
}
