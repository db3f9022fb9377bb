/*
 * Animates the pet's bat model: the head follows the look angles, and the wings flap continuously
 * or stay folded while the pet sits or rides on a shoulder.
 */
package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class LuaBatModel extends HierarchicalModel<LuaBatEntity> {
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightWing;
    private final ModelPart leftWing;

    public LuaBatModel(ModelPart root) {
        this.root = root;
        this.body = buscarParte(root, "body");
        this.head = buscarParte(root, "head");
        this.rightWing = buscarParte(root, "right_wing");
        this.leftWing = buscarParte(root, "left_wing");
    }

    /**
     * Looks for the part directly under the root, then one level down under body, and returns null
     * otherwise; setupAnim skips any part that is null.
     */
    private static ModelPart buscarParte(ModelPart root, String nome) {
        if (root.hasChild(nome)) return root.getChild(nome);
        if (root.hasChild("body") && root.getChild("body").hasChild(nome)) return root.getChild("body").getChild(nome);
        return null;
    }

    @Override
    public ModelPart root() { return this.root; }

    @Override
    public void setupAnim(LuaBatEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        if (this.head != null) {
            // Look angles arrive in degrees and are converted to radians.
            this.head.xRot = headPitch * ((float)Math.PI / 180F);
            this.head.yRot = netHeadYaw * ((float)Math.PI / 180F);
        }

        if (this.rightWing != null && this.leftWing != null) {
            // Folded wings are held at ±1.25 rad.
            if (entity.isOrderedToSit() || entity.isNoOmbro()) {
                this.rightWing.yRot = -1.25F;
                this.leftWing.yRot = 1.25F;
            } else {
                // The flap angle swings between -π/4 and π/4 (about ±0.785 rad); the two wings get
                // opposite signs so they mirror each other.
                float baterAsas = Mth.sin(ageInTicks * 1.3F) * (float)Math.PI * 0.25F;
                this.rightWing.yRot = -baterAsas;
                this.leftWing.yRot = baterAsas;
            }
        }
    }
}
