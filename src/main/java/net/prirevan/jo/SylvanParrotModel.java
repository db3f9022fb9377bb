package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Drives the vanilla parrot layer, whose parts hang from the root. Parts are looked up by name;
 * any the layer lacks stay null and are skipped.
 */
public class SylvanParrotModel extends HierarchicalModel<SylvanParrotEntity> {
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart tail;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public SylvanParrotModel(ModelPart root) {
        this.root = root;
        this.head = root.hasChild("head") ? root.getChild("head") : null;
        this.tail = root.hasChild("tail") ? root.getChild("tail") : null;
        this.rightWing = root.hasChild("right_wing") ? root.getChild("right_wing") : null;
        this.leftWing = root.hasChild("left_wing") ? root.getChild("left_wing") : null;
        this.rightLeg = root.hasChild("right_leg") ? root.getChild("right_leg") : null;
        this.leftLeg = root.hasChild("left_leg") ? root.getChild("left_leg") : null;
    }

    @Override
    public ModelPart root() { return this.root; }

    @Override
    public void setupAnim(SylvanParrotEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        if (this.head != null) {
            // Degrees to radians.
            this.head.xRot = headPitch * ((float) Math.PI / 180F);
            this.head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        }

        if (entity.isFlying()) {
            // Voando: asas batem ±0.6 rad com período de 2π/1.2, cerca de 5 ticks; pernas recolhidas.
            float bater = Mth.cos(ageInTicks * 1.2F) * 0.6F;
            if (this.rightWing != null) this.rightWing.zRot = 0.3F + bater;
            if (this.leftWing != null) this.leftWing.zRot = -0.3F - bater;
            if (this.rightLeg != null) this.rightLeg.xRot = 0.8F;
            if (this.leftLeg != null) this.leftLeg.xRot = 0.8F;
            if (this.tail != null) this.tail.xRot = 1.0F + Mth.cos(ageInTicks * 0.3F) * 0.1F;
        } else {
            // Pousado (ancorado, no ombro ou sem bateria): asas fechadas e pernas que andam.
            if (this.rightWing != null) this.rightWing.zRot = 0.0F;
            if (this.leftWing != null) this.leftWing.zRot = 0.0F;
            float passo = limbSwing * 0.6662F;
            if (this.rightLeg != null) this.rightLeg.xRot = Mth.cos(passo) * 1.4F * limbSwingAmount;
            if (this.leftLeg != null) this.leftLeg.xRot = Mth.cos(passo + (float) Math.PI) * 1.4F * limbSwingAmount;
            if (this.tail != null) this.tail.xRot = 1.015F;
        }
    }
}
