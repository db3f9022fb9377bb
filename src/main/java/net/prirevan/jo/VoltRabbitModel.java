/*
 * Animates the rabbit model using parts found by name under the baked root. Each part is optional
 * and only animated when present. The head follows the look angles and the nose copies the head.
 * The ears sway slowly over time in opposite directions. The hind and front limbs bend by a hop
 * factor that rises with walking speed and rests at fixed angles when standing still.
 */
package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class VoltRabbitModel extends HierarchicalModel<VoltRabbitEntity> {

    /**
     * Converts degrees to radians, the unit ModelPart rotations use.
     */
    private static final float GRAUS_PARA_RAD = ((float) Math.PI / 180F);

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart nose;
    private final ModelPart leftEar;
    private final ModelPart rightEar;
    private final ModelPart leftHaunch;
    private final ModelPart rightHaunch;
    private final ModelPart leftRearFoot;
    private final ModelPart rightRearFoot;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightFrontLeg;

    public VoltRabbitModel(ModelPart root) {
        this.root = root;
        // A missing child becomes null instead of throwing, and every use in setupAnim is
        // null-guarded.
        this.head = root.hasChild("head") ? root.getChild("head") : null;
        this.nose = root.hasChild("nose") ? root.getChild("nose") : null;
        this.leftEar = root.hasChild("left_ear") ? root.getChild("left_ear") : null;
        this.rightEar = root.hasChild("right_ear") ? root.getChild("right_ear") : null;
        this.leftHaunch = root.hasChild("left_haunch") ? root.getChild("left_haunch") : null;
        this.rightHaunch = root.hasChild("right_haunch") ? root.getChild("right_haunch") : null;
        this.leftRearFoot = root.hasChild("left_rear_foot") ? root.getChild("left_rear_foot") : null;
        this.rightRearFoot = root.hasChild("right_rear_foot") ? root.getChild("right_rear_foot") : null;
        this.leftFrontLeg = root.hasChild("left_front_leg") ? root.getChild("left_front_leg") : null;
        this.rightFrontLeg = root.hasChild("right_front_leg") ? root.getChild("right_front_leg") : null;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }

    @Override
    public void setupAnim(VoltRabbitEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // 1. Rotação natural da cabeça e do focinho
        if (this.head != null) {
            this.head.xRot = headPitch * GRAUS_PARA_RAD;
            this.head.yRot = netHeadYaw * GRAUS_PARA_RAD;

            if (this.nose != null) {
                // The nose takes the head's rotation so the two turn together.
                this.nose.xRot = this.head.xRot;
                this.nose.yRot = this.head.yRot;
            }
        }

        // 2. Animação suave das orelhas (balanço passivo)
        if (this.leftEar != null && this.rightEar != null) {
            // The ears get opposite rolls of at most 0.03 radians, with a period of about 2π /
            // 0.08 ≈ 78.5 ticks.
            this.leftEar.zRot = Mth.sin(ageInTicks * 0.08F) * 0.03F;
            this.rightEar.zRot = -Mth.sin(ageInTicks * 0.08F) * 0.03F;
        }

        // 3. Puxada de membros quando anda (Sistema de Pulo Fofinho)
        // Multiplicamos o swing para suavizar o arco do pulo conforme a velocidade real
        float pulo = limbSwingAmount > 0.01F ? Math.max(0.0F, Mth.sin(limbSwing * 0.8F)) * Math.min(1.0F, limbSwingAmount * 1.5F) : 0.0F;

        // pulo, the hop factor computed above, ranges from 0 to 1. It is 0 when limbSwingAmount is
        // 0.01 or less, negative sine halves clamp to 0, and it is scaled by min(1, amount × 1.5).
        // So haunches swing from −21° at rest to 29° at full hop.
        if (this.leftHaunch != null) this.leftHaunch.xRot = (pulo * 50.0F - 21.0F) * GRAUS_PARA_RAD;
        if (this.rightHaunch != null) this.rightHaunch.xRot = (pulo * 50.0F - 21.0F) * GRAUS_PARA_RAD;

        // Rear feet rotate from 0° at rest to 50° at full hop.
        if (this.leftRearFoot != null) this.leftRearFoot.xRot = (pulo * 50.0F) * GRAUS_PARA_RAD;
        if (this.rightRearFoot != null) this.rightRearFoot.xRot = (pulo * 50.0F) * GRAUS_PARA_RAD;

        // Front legs rotate the other way, from −11° at rest to −51° at full hop.
        if (this.leftFrontLeg != null) this.leftFrontLeg.xRot = (pulo * -40.0F - 11.0F) * GRAUS_PARA_RAD;
        if (this.rightFrontLeg != null) this.rightFrontLeg.xRot = (pulo * -40.0F - 11.0F) * GRAUS_PARA_RAD;
    }
}
