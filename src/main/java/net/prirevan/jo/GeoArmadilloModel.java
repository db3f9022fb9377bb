/*
 * Poses a hierarchical model baked from a layer whose part tree may lack some parts. The
 * constructor resolves body, head and four legs once and stores null for any that are absent, and
 * setupAnim then moves only the parts that exist: the head follows the look angles and the legs
 * swing on a cosine of limb swing.
 */
package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Modelo customizado para o Lua Geo, tolerante a partes ausentes na root.
 */
public class GeoArmadilloModel extends HierarchicalModel<GeoArmadilloEntity> {

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;

    public GeoArmadilloModel(ModelPart root) {
        this.root = root;

        // Usa root -> body -> head quando existir; caso contrário, a root já é o body.
        this.body = root.hasChild("body") ? root.getChild("body") : root;
        // The head is looked up under body, which is the root itself when no body child exists.
        this.head = body.hasChild("head") ? body.getChild("head") : null;

        // Se essas partes não existirem, apenas as pernas são ignoradas.
        this.rightHindLeg = root.hasChild("right_hind_leg") ? root.getChild("right_hind_leg") : null;
        this.leftHindLeg = root.hasChild("left_hind_leg") ? root.getChild("left_hind_leg") : null;
        this.rightFrontLeg = root.hasChild("right_front_leg") ? root.getChild("right_front_leg") : null;
        this.leftFrontLeg = root.hasChild("left_front_leg") ? root.getChild("left_front_leg") : null;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }

    @Override
    public void setupAnim(GeoArmadilloEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        if (this.head != null) {
            // Look angles arrive in degrees; 0.017453292 is π/180, which converts them to radians.
            this.head.xRot = headPitch * 0.017453292F;
            this.head.yRot = netHeadYaw * 0.017453292F;
        }

        // Phase for the leg cosines. The legs move in diagonal pairs: right hind with left front,
        // and left hind with right front shifted by π, so each pair swings opposite the other.
        float velocidade = limbSwing * 0.6662F;

        if (this.rightHindLeg != null) {
            // The amplitude is 1.2 radians times limbSwingAmount, so an entity standing still
            // (amount 0) has every leg at 0.
            this.rightHindLeg.xRot = Mth.cos(velocidade) * 1.2F * limbSwingAmount;
        }

        if (this.leftHindLeg != null) {
            this.leftHindLeg.xRot = Mth.cos(velocidade + (float) Math.PI) * 1.2F * limbSwingAmount;
        }

        if (this.rightFrontLeg != null) {
            this.rightFrontLeg.xRot = Mth.cos(velocidade + (float) Math.PI) * 1.2F * limbSwingAmount;
        }

        if (this.leftFrontLeg != null) {
            this.leftFrontLeg.xRot = Mth.cos(velocidade) * 1.2F * limbSwingAmount;
        }
    }
}
