/*
 * Animates a bee model made of a root, a "bone" child and two wing children. setupAnim clears the
 * body rotation on every frame, then flaps the wings unless the entity is anchored or sitting, in
 * which case both wings are zeroed.
 */
package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class FloraBeeModel extends HierarchicalModel<FloraBeeEntity> {
    private final ModelPart root;
    private final ModelPart bone;
    private final ModelPart rightWing;
    private final ModelPart leftWing;

    public FloraBeeModel(ModelPart root) {
        this.root = root;
        this.bone = root.getChild("bone");
        this.rightWing = bone.getChild("right_wing");
        this.leftWing = bone.getChild("left_wing");
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(FloraBeeEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // One model instance is used for every rendered entity, so rotations are reset on each
        // call instead of carrying over from the previous one.
        this.bone.xRot = 0.0f;
        this.bone.yRot = 0.0f;
        this.bone.zRot = 0.0f;

        if (!entity.isAncorada() && !entity.isOrderedToSit()) {
            // Bate as asas enquanto não está ancorada nem sentada; a asa esquerda espelha a direita.
            float flapPhase = ageInTicks * 120.32113f * ((float)Math.PI / 180f);
            this.rightWing.yRot = 0.0f;
            // The phase is degrees converted to radians, and the swing amplitude is 0.15π, about
            // 0.47 radians either way. At age 0 the right wing sits at +0.47 and the left at
            // −0.47.
            this.rightWing.zRot = Mth.cos(flapPhase) * (float)Math.PI * 0.15f;

            this.leftWing.xRot = this.rightWing.xRot;
            this.leftWing.yRot = this.rightWing.yRot;
            this.leftWing.zRot = -this.rightWing.zRot;
        } else {
            this.rightWing.yRot = 0.0f;
            this.rightWing.zRot = 0.0f;
            this.leftWing.yRot = 0.0f;
            this.leftWing.zRot = 0.0f;
        }
    }
}
