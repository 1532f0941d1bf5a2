// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world;

/** The outcome of using an item or a block. */
public interface InteractionResult {
    Success SUCCESS = new Success();
    Success SUCCESS_SERVER = new Success();
    Success CONSUME = new Success();
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() { return false; }

    final class Success implements InteractionResult {
        @Override public boolean consumesAction() { return true; }
    }

    final class Fail implements InteractionResult {
    }

    final class Pass implements InteractionResult {
    }

    final class TryEmptyHandInteraction implements InteractionResult {
    }
}
