/*
 * Animates the Nexus allay on top of the allay model layer. Parts are looked up by name, and any
 * part that is missing is stored as null and skipped on every frame. The head follows the look
 * angles, and the arms are held at a fixed forward angle. The wings stay flat while the entity is
 * anchored, sitting or on a shoulder, and otherwise flap continuously.
 */
package net.prirevan.jo;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class NexusAllayModel extends HierarchicalModel<NexusAllayEntity> {
	private final ModelPart root;
	private final ModelPart head;
	private final ModelPart body;
	private final ModelPart rightArm;
	private final ModelPart leftArm;
	private final ModelPart rightWing;
	private final ModelPart leftWing;

	public NexusAllayModel(ModelPart root) {
		// Falls back to the given part when there is no "root" child. The body likewise falls back
		// to the root, so arms and wings are found under whichever part holds them.
		this.root = root.hasChild("root") ? root.getChild("root") : root;
		this.head = this.root.hasChild("head") ? this.root.getChild("head") : null;
		ModelPart corpoPeca = this.root.hasChild("body") ? this.root.getChild("body") : this.root;
		this.body = corpoPeca;
		this.rightArm = corpoPeca.hasChild("right_arm") ? corpoPeca.getChild("right_arm") : null;
		this.leftArm = corpoPeca.hasChild("left_arm") ? corpoPeca.getChild("left_arm") : null;
		this.rightWing = corpoPeca.hasChild("right_wing") ? corpoPeca.getChild("right_wing") : null;
		this.leftWing = corpoPeca.hasChild("left_wing") ? corpoPeca.getChild("left_wing") : null;
	}

	@Override
	public ModelPart root() {
		return this.root;
	}

	@Override
	public void setupAnim(NexusAllayEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		if (this.head != null) {
			this.head.xRot = headPitch * ((float)Math.PI / 180F);
			this.head.yRot = netHeadYaw * ((float)Math.PI / 180F);
		}

		if (entity.isAncorada() || entity.isOrderedToSit() || entity.isNoOmbro()) {
			if (this.rightWing != null) { this.rightWing.xRot = 0.0F; }
			if (this.leftWing != null) { this.leftWing.xRot = 0.0F; }
		} else {
			// The wings advance 24 degrees per tick, so one full flap takes 15 ticks. The swing is
			// 0.2π, about 0.63 radians, each way, with the wings splayed 0.25 radians apart.
			float velocidadeAsas = ageInTicks * 24.0F * ((float)Math.PI / 180F);
			float bater = Mth.cos(velocidadeAsas) * (float)Math.PI * 0.2F;
			if (this.rightWing != null) { this.rightWing.xRot = bater; this.rightWing.yRot = -0.25F; }
			if (this.leftWing != null) { this.leftWing.xRot = bater; this.leftWing.yRot = 0.25F; }
		}

		if (this.rightArm != null) { this.rightArm.xRot = -0.75F; }
		if (this.leftArm != null) { this.leftArm.xRot = -0.75F; }
	}
}
