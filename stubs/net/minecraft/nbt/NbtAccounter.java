// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.nbt;

/** Counts the bytes and nesting read from NBT data and stops a read that goes past its limits. */
public final class NbtAccounter {
    private static final int MAX_DEPTH = 512;

    private final long quota;
    private long usage;
    private int depth;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) throw new IllegalStateException("NBT data is " + usage + " bytes, more than the allowed " + quota);
    }

    public void pushDepth() {
        if (++depth > MAX_DEPTH) throw new IllegalStateException("NBT data is nested deeper than " + MAX_DEPTH);
    }

    public void popDepth() {
        depth--;
    }

    public long getUsage() {
        return usage;
    }
}
