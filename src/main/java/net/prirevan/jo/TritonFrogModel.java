/*
 * Animates a frog-shaped model for the Triton: the head follows look angles and limbs swing with
 * walking. Parts are looked up by name once in the constructor with fallbacks, and setupAnim skips
 * any part that was not found.
 */
package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class TritonFrogModel extends HierarchicalModel<TritonFrogEntity> {

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public TritonFrogModel(ModelPart root) {
        // As partes do modelo podem vir aninhadas dentro de 'root'; as que faltarem ficam nulas
        this.root = root.hasChild("root") ? root.getChild("root") : root;
        this.body = this.root.hasChild("body") ? this.root.getChild("body") : this.root;

        this.head = this.body.hasChild("head") ? this.body.getChild("head") : null;
        this.rightArm = this.body.hasChild("right_arm") ? this.body.getChild("right_arm") : null;
        this.leftArm = this.body.hasChild("left_arm") ? this.body.getChild("left_arm") : null;

        this.rightLeg = this.root.hasChild("right_leg") ? this.root.getChild("right_leg") : null;
        this.leftLeg = this.root.hasChild("left_leg") ? this.root.getChild("left_leg") : null;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }

    @Override
    public void setupAnim(TritonFrogEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

        if (this.head != null) {
            // Look angles arrive in degrees while parts take radians.
            this.head.xRot = headPitch * ((float)Math.PI / 180F);
            this.head.yRot = netHeadYaw * ((float)Math.PI / 180F);
        }

        // Arms swing in opposite phase and each leg opposes its own side's arm with larger
        // amplitude; at phase 0 and full swing amount the right arm sits at 0.4, left arm -0.4,
        // right leg -0.6 and left leg 0.6 radians.
        float velocidade = limbSwing * 0.6662F;
        if (this.rightArm != null) this.rightArm.xRot = Mth.cos(velocidade) * 0.4F * limbSwingAmount;
        if (this.leftArm != null) this.leftArm.xRot = Mth.cos(velocidade + (float)Math.PI) * 0.4F * limbSwingAmount;
        if (this.rightLeg != null) this.rightLeg.xRot = Mth.cos(velocidade + (float)Math.PI) * 0.6F * limbSwingAmount;
        if (this.leftLeg != null) this.leftLeg.xRot = Mth.cos(velocidade) * 0.6F * limbSwingAmount;
    }
}
