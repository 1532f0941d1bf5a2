// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.model.geometry;

import java.util.List;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import org.joml.Vector3fc;

/** A finished quad: four corner positions (block units), their atlas UVs, facing, tint, shading and material. */
public record BakedQuad(List<Vector3fc> positions, List<float[]> uvs, Direction direction, int tintIndex, boolean shade,
        MaterialInfo materialInfo) {
    public record MaterialInfo(Material.Baked material, int flags) {
    }
}
