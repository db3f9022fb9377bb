/*
 * Poses the hunter fox model each frame from its movement and sitting state. Parts are looked up
 * by name once in the constructor, and any missing part is left null and skipped, so a layer
 * without some of these children still renders. Walking swings the legs in diagonal pairs and
 * sways the tail. Sitting or anchored folds the hind legs and drops the tail.
 */
package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class HunterFoxModel extends HierarchicalModel<HunterFoxEntity> {

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart tail;
    private final float tailRestXRot;

    public HunterFoxModel(ModelPart root) {
        this.root          = root;
        this.head          = root.hasChild("head")            ? root.getChild("head")            : null;
        this.body          = root.hasChild("body")            ? root.getChild("body")            : null;
        this.rightHindLeg  = root.hasChild("right_hind_leg")  ? root.getChild("right_hind_leg")  : null;
        this.leftHindLeg   = root.hasChild("left_hind_leg")   ? root.getChild("left_hind_leg")   : null;
        this.rightFrontLeg = root.hasChild("right_front_leg") ? root.getChild("right_front_leg") : null;
        this.leftFrontLeg  = root.hasChild("left_front_leg")  ? root.getChild("left_front_leg")  : null;
        // The tail is looked for under the body first and then at the root, so either layer layout
        // works.
        this.tail          = (body != null && body.hasChild("tail")) ? body.getChild("tail")
                           : root.hasChild("tail")           ? root.getChild("tail")            : null;
        // Keeps the baked tail angle, so walking can restore it after the sitting pose has
        // overwritten xRot.
        this.tailRestXRot  = this.tail != null ? this.tail.xRot : 0.0F;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }

    @Override
    public void setupAnim(HunterFoxEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        if (this.head != null) {
            // Head angles arrive in degrees and are converted to radians: 90 degrees becomes about
            // 1.571.
            this.head.xRot = headPitch  * ((float) Math.PI / 180F);
            this.head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        }

        // Either sitting or being anchored selects the resting pose.
        if (!entity.isOrderedToSit() && !entity.isAncorada()) {
            // Scales distance travelled into leg phase. Amplitude grows with limbSwingAmount, so a
            // fox standing still keeps its legs near zero.
            float walkSpeed = limbSwing * 0.6662F;

            if (this.rightHindLeg != null)
                this.rightHindLeg.xRot  = Mth.cos(walkSpeed) * 1.2F * limbSwingAmount;
            if (this.leftHindLeg != null)
                this.leftHindLeg.xRot   = Mth.cos(walkSpeed + (float) Math.PI) * 1.2F * limbSwingAmount;
            // Right front and left hind are offset by pi, so each diagonal pair moves together and
            // opposite the other pair.
            if (this.rightFrontLeg != null)
                this.rightFrontLeg.xRot = Mth.cos(walkSpeed + (float) Math.PI) * 1.2F * limbSwingAmount;
            if (this.leftFrontLeg != null)
                this.leftFrontLeg.xRot  = Mth.cos(walkSpeed) * 1.2F * limbSwingAmount;
            if (this.tail != null) {
                this.tail.xRot = this.tailRestXRot;
                // Tail sway follows age, not movement, with a period of about 2π/0.15 ≈ 42 ticks
                // and a swing of ±0.25 radians.
                this.tail.yRot = Mth.cos(ageInTicks * 0.15F) * 0.25F;
            }

        } else {
            // Fixed angles replace the gait. The tail's yRot is not reset here, so it keeps
            // whatever sway it had last.
            if (this.rightHindLeg != null)   this.rightHindLeg.xRot  = -1.3F;
            if (this.leftHindLeg != null)    this.leftHindLeg.xRot   = -1.3F;
            if (this.rightFrontLeg != null)  this.rightFrontLeg.xRot = 0.0F;
            if (this.leftFrontLeg != null)   this.leftFrontLeg.xRot  = 0.0F;
            if (this.tail != null)           this.tail.xRot          = -0.3F;
        }
    }
}
