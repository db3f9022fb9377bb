/*
 * Draws the Triton using the built-in frog layer geometry wrapped in TritonFrogModel, a fixed
 * texture and a shadow radius of 0.35.
 */
package net.prirevan.jo;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class TritonFrogRenderer extends MobRenderer<TritonFrogEntity, TritonFrogModel> {

    private static final ResourceLocation TEXTURA_TRITON = ResourceLocation.fromNamespaceAndPath("luaai", "textures/entity/triton_frog.png");

    public TritonFrogRenderer(EntityRendererProvider.Context context) {
        super(context, new TritonFrogModel(context.bakeLayer(ModelLayers.FROG)), 0.35F);
    }

    @Override
    public ResourceLocation getTextureLocation(TritonFrogEntity entity) {
        // Every Triton uses this same texture whatever its state.
        return TEXTURA_TRITON;
    }
}
