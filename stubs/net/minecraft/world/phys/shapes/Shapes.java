// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape empty() { return EMPTY; }

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        // Inverted bounds give an empty shape in this stub, while the game's Shapes.box throws
        // IllegalArgumentException when a min value exceeds its max.
        if (x0 >= x1 || y0 >= y1 || z0 >= z1) return EMPTY;
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    public static VoxelShape create(AABB box) { return box(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ); }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> all = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) all.addAll(s.toAabbs());
        return new VoxelShape(all);
    }
}
