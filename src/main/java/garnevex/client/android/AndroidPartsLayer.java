/*
 * Draws extra body cubes over a player as a render layer. The layer owns two builds made by
 * create, which differ only in arm width; each is baked on first use and cached in this layer
 * instance. For every frame that is not invisible, submit checks six player parts against the
 * visual bits carried in the render state, preferring a part's ranged bit over its plain bit. It
 * then draws the matching cube in the pose of the player's own part.
 */
package garnevex.client.android;

import com.mojang.blaze3d.vertex.PoseStack;

import garnevex.core.packet.type.clientbound.android.PacketAndroidVisuals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Draws the rogue android body parts an android has fitted over the player's head, arms, legs and
 * chest, following the player's pose. A part from a ranged rogue (its bit shifted by
 * {@link PacketAndroidVisuals#RANGED_SHIFT}) uses the ranged build and texture.
 */
public class AndroidPartsLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    /**
     * Both locations share the model id garnevex:android_parts and differ only in layer name, so
     * each needs its own registered definition for bakeLayer to find.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(id("android_parts"), "main");
    public static final ModelLayerLocation LAYER_RANGED = new ModelLayerLocation(id("android_parts"), "ranged");

    /**
     * Each texture fits the 64x64 layout that create declares, with texture offsets placed as on a
     * player skin, including the separate left limb areas at row 48.
     */
    private static final Identifier TEXTURE = id("textures/models/android/android_parts.png");
    private static final Identifier TEXTURE_RANGED = id("textures/models/android/android_parts_ranged.png");
    /** Parts sit just outside the skin, like armour. */
    private static final CubeDeformation GROW = new CubeDeformation(0.3f);

    /** Baked lazily on the first frame, once the layer definitions are registered. */
    private ModelPart melee;
    /**
     * Cached like melee; null until the first ranged part is drawn.
     */
    private ModelPart ranged;

    public AndroidPartsLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
        super(renderer);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    public static LayerDefinition createLayer() {
        // Four-pixel arms, the same width as the standard player arm.
        return create(4);
    }

    /** The ranged rogue's slimmer build: three-pixel arms. */
    public static LayerDefinition createRangedLayer() {
        return create(3);
    }

    // Every part is modelled around its own pivot with a zero pose; the player's part supplies the
    // pivot and rotation when drawn.
    private static LayerDefinition create(int armWidth) {
        // Arm boxes keep one edge fixed and narrow on the other side. With armWidth 4 the right
        // arm spans x from -3 to 1 and the left from -1 to 3; with 3 they span -2 to 1 and -1 to
        // 2.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4, -8, -4, 8, 8, 8, GROW), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16)
                .addBox(-4, 0, -2, 8, 12, 4, GROW), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16)
                .addBox(1 - armWidth, -2, -2, armWidth, 12, 4, GROW), PartPose.ZERO);
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48)
                .addBox(-1, -2, -2, armWidth, 12, 4, GROW), PartPose.ZERO);
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-2, 0, -2, 4, 12, 4, GROW), PartPose.ZERO);
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48)
                .addBox(-2, 0, -2, 4, 12, 4, GROW), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, AvatarRenderState state,
                       float yRot, float xRot) {
        // An invisible player shows none of the parts either.
        if (state.isInvisible) {
            return;
        }
        // Each name passed must match a child name given in create for getChild to find it. One
        // ARMS bit drives both arms and one LEGS bit both legs.
        submitPart(poseStack, collector, packedLight, state, PacketAndroidVisuals.HEAD, getParentModel().head, "head");
        submitPart(poseStack, collector, packedLight, state, PacketAndroidVisuals.CHEST, getParentModel().body, "body");
        submitPart(poseStack, collector, packedLight, state, PacketAndroidVisuals.ARMS, getParentModel().rightArm, "right_arm");
        submitPart(poseStack, collector, packedLight, state, PacketAndroidVisuals.ARMS, getParentModel().leftArm, "left_arm");
        submitPart(poseStack, collector, packedLight, state, PacketAndroidVisuals.LEGS, getParentModel().rightLeg, "right_leg");
        submitPart(poseStack, collector, packedLight, state, PacketAndroidVisuals.LEGS, getParentModel().leftLeg, "left_leg");
    }

    private void submitPart(PoseStack poseStack, SubmitNodeCollector collector, int light, AvatarRenderState state,
                            int bit, ModelPart playerPart, String name) {
        // The ranged bit is the part's bit shifted left by RANGED_SHIFT. It is checked first, so a
        // part with both bits set is drawn once, with the ranged build and texture.
        boolean isRanged = AndroidVisuals.has(state, bit << PacketAndroidVisuals.RANGED_SHIFT);
        if (!isRanged && !AndroidVisuals.has(state, bit)) {
            return;
        }
        ModelPart root = isRanged ? ranged() : melee();
        // Pushing and popping keeps this part's transform from leaking into the next part.
        poseStack.pushPose();
        // Applies the player part's pivot and rotation, which is why every cube in create sits at
        // a zero pose.
        playerPart.translateAndRotate(poseStack);
        // Cutout rendering discards fully transparent texels, so unpainted texture areas leave the
        // player's skin visible.
        collector.submitModelPart(root.getChild(name), poseStack,
                RenderTypes.entityCutout(isRanged ? TEXTURE_RANGED : TEXTURE), light, OverlayTexture.NO_OVERLAY, null);
        poseStack.popPose();
    }

    private ModelPart melee() {
        // Baking here, rather than in the constructor, defers the lookup until the first part is
        // drawn.
        if (melee == null) {
            melee = Minecraft.getInstance().getEntityModels().bakeLayer(LAYER);
        }
        return melee;
    }

    private ModelPart ranged() {
        // Baked separately from melee, so a player with only melee parts never bakes the ranged
        // build.
        if (ranged == null) {
            ranged = Minecraft.getInstance().getEntityModels().bakeLayer(LAYER_RANGED);
        }
        return ranged;
    }
}
