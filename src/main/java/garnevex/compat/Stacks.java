package garnevex.compat;

import net.minecraft.class_1799;
import net.minecraft.class_1935;

/** Item stack helpers. */
public final class Stacks {
    private Stacks() {
    }

    /** New stack of the given item and count, carrying a copy of the source stack's tag. */
    public static class_1799 transmuteCopy(class_1799 stack, class_1935 item, int count) {
        // Only the tag is carried over; damage or other state outside the tag starts fresh on the
        // new stack.
        class_1799 copy = new class_1799(item, count);
        // The tag is deep-copied so later edits to either stack do not reach the other.
        if (stack.method_7969() != null) {
            copy.method_7980(stack.method_7969().method_10553());
        }
        return copy;
    }
}
