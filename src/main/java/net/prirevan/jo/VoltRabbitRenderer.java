package net.prirevan.jo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;

/**
 * Bakes the vanilla rabbit layer, so the part names looked up in VoltRabbitModel must match that
 * layer's children.
 */
public class VoltRabbitRenderer extends MobRenderer<VoltRabbitEntity, VoltRabbitModel> {

    // Aponta direto para o namespace e pasta de texturas base do seu mod
    private static final ResourceLocation TEXTURA_VOLT = ResourceLocation.fromNamespaceAndPath("luaai",
            "textures/entity/volt_rabbit.png");

    /**
     * Shadow radius is 0.25.
     */
    public VoltRabbitRenderer(EntityRendererProvider.Context context) {
        // Usa as definições padrão de layout do modelo de coelho do Minecraft
        super(context, new VoltRabbitModel(context.bakeLayer(ModelLayers.RABBIT)), 0.25F);
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(@NotNull VoltRabbitEntity entity) {
        return TEXTURA_VOLT;
    }

    @Override
    protected void scale(@NotNull VoltRabbitEntity entity, @NotNull PoseStack poseStack, float partialTickTime) {
        // Reduz o modelo para 55% do tamanho original
        poseStack.scale(0.55F, 0.55F, 0.55F);
        // The 0.55 uniform scale is applied before any scaling from the parent class.
        super.scale(entity, poseStack, partialTickTime);
    }
}
