// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false);
    Default ADVANCED = new Default(true);

    boolean isAdvanced();

    record Default(boolean advanced) implements TooltipFlag {
        public static final Default NORMAL = TooltipFlag.NORMAL;
        public static final Default ADVANCED = TooltipFlag.ADVANCED;

        @Override public boolean isAdvanced() { return advanced; }
    }
}
