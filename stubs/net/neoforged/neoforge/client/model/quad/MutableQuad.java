// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.model.quad;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * A quad being built: four corners in block units (0..1), UVs, facing, tint and shading. Corners run
 * counter-clockwise seen from outside: 0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right of the face.
 */
public class MutableQuad {
    private final Vector3f[] positions = {new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};
    private final float[][] uvs = new float[4][2];
    private Direction direction = Direction.UP;
    private Material.Baked sprite;
    private int tintIndex = -1;
    private boolean shade = true;

    /**
     * Places the quad on the cube face, pushed in by depth, covering the part (minU,minV)-(maxU,maxV) of the face
     * as its texture is laid (u to the right, v downward, seen from outside). The UVs become those face coordinates.
     */
    public MutableQuad setCubeFaceFromSpriteCoords(Direction face, float minU, float minV, float maxU, float maxV, float depth) {
        direction = face;
        float[][] corners = {{minU, minV}, {minU, maxV}, {maxU, maxV}, {maxU, minV}};
        for (int i = 0; i < 4; i++) {
            facePoint(face, corners[i][0], corners[i][1], depth, positions[i]);
            uvs[i][0] = corners[i][0];
            uvs[i][1] = corners[i][1];
        }
        return this;
    }

    private static void facePoint(Direction face, float u, float v, float d, Vector3f out) {
        switch (face) {
            case UP -> out.set(u, 1 - d, v);
            case DOWN -> out.set(u, d, 1 - v);
            case NORTH -> out.set(1 - u, 1 - v, d);
            case SOUTH -> out.set(u, 1 - v, 1 - d);
            case WEST -> out.set(d, 1 - v, u);
            case EAST -> out.set(1 - d, 1 - v, 1 - u);
        }
    }

    public Vector3f copyPosition(int vertex) {
        return new Vector3f(positions[vertex]);
    }

    public MutableQuad setPosition(int vertex, float x, float y, float z) {
        positions[vertex].set(x, y, z);
        return this;
    }

    public MutableQuad setSprite(Material.Baked sprite) {
        this.sprite = sprite;
        return this;
    }

    /** Sets a corner's UV from coordinates inside the sprite (0..1), mapped onto the sprite's part of the atlas. */
    public MutableQuad setUvFromSprite(int vertex, float u, float v) {
        if (sprite == null) throw new IllegalStateException("No sprite set");
        uvs[vertex][0] = sprite.sprite().getU(u);
        uvs[vertex][1] = sprite.sprite().getV(v);
        return this;
    }

    public MutableQuad setUv(int vertex, float u, float v) {
        uvs[vertex][0] = u;
        uvs[vertex][1] = v;
        return this;
    }

    public MutableQuad setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }

    public MutableQuad setTintIndex(int tintIndex) {
        this.tintIndex = tintIndex;
        return this;
    }

    public MutableQuad setShade(boolean shade) {
        this.shade = shade;
        return this;
    }

    public BakedQuad toBakedQuad() {
        List<Vector3fc> corners = new ArrayList<>(4);
        List<float[]> uvList = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            corners.add(new Vector3f(positions[i]));
            uvList.add(uvs[i].clone());
        }
        return new BakedQuad(List.copyOf(corners), List.copyOf(uvList), direction, tintIndex, shade,
                new BakedQuad.MaterialInfo(sprite, sprite == null ? 0 : sprite.flags()));
    }
}
