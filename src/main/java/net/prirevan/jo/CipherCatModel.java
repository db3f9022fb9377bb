/*
 * Binds the head and four legs of a baked cat layer to fields and poses them each frame. The head
 * follows the look angles, and the legs swing in a walking gait. Any part the layer lacks is
 * stored as null and skipped.
 */
package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

// ============================================================
// CIPHER CAT MODEL
// ============================================================

public class CipherCatModel extends HierarchicalModel<CipherCatEntity> {

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;

    public CipherCatModel(ModelPart root) {
        this.root = root;
        // O modelo bakado será o layer CAT da Vanilla — mapeamos as partes que existem
        this.head           = root.hasChild("head")            ? root.getChild("head")            : null;
        this.rightHindLeg   = root.hasChild("right_hind_leg")  ? root.getChild("right_hind_leg")  : null;
        this.leftHindLeg    = root.hasChild("left_hind_leg")   ? root.getChild("left_hind_leg")   : null;
        this.rightFrontLeg  = root.hasChild("right_front_leg") ? root.getChild("right_front_leg") : null;
        this.leftFrontLeg   = root.hasChild("left_front_leg")  ? root.getChild("left_front_leg")  : null;
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(CipherCatEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Rotação da Cabeça
        if (this.head != null) {
            // Look angles arrive in degrees, but ModelPart rotations use radians; 30 degrees
            // becomes about 0.52.
            this.head.xRot = headPitch  * ((float)Math.PI / 180F);
            this.head.yRot = netHeadYaw * ((float)Math.PI / 180F);
        }

        // Animação de marcha nas patas traseiras/frontais
        float velocidade = limbSwing * 0.6662F;
        // Diagonal legs share a phase: right hind and left front use the plain cosine, while the
        // other two are shifted by pi so they swing opposite. At phase 0 with limbSwingAmount 1,
        // right hind is 1.2 and left hind is -1.2.
        if (this.rightHindLeg  != null) this.rightHindLeg.xRot  =  Mth.cos(velocidade)          * 1.2F * limbSwingAmount;
        if (this.leftHindLeg   != null) this.leftHindLeg.xRot   =  Mth.cos(velocidade + (float)Math.PI) * 1.2F * limbSwingAmount;
        if (this.rightFrontLeg != null) this.rightFrontLeg.xRot =  Mth.cos(velocidade + (float)Math.PI) * 1.2F * limbSwingAmount;
        if (this.leftFrontLeg  != null) this.leftFrontLeg.xRot  =  Mth.cos(velocidade)          * 1.2F * limbSwingAmount;
    }
}
