// Stand-in for Minecraft's LivingEntityRenderer: keeps the model and, when rendering, scales the pose and poses the model through setupAnim (nothing is drawn), so the mod runs without the game.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() {
        return model;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTickTime) {
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight) {
        poseStack.pushPose();
        scale(entity, poseStack, partialTick);
        model.setupAnim(entity, entity.walkAnimation.position(partialTick), entity.walkAnimation.speed(partialTick), entity.tickCount + partialTick,
                Mth.wrapDegrees(entity.yHeadRot - entity.yBodyRot), entity.getXRot());
        poseStack.popPose();
    }
}
