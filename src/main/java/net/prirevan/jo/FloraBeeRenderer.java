package net.prirevan.jo;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FloraBeeRenderer extends MobRenderer<FloraBeeEntity, FloraBeeModel> {
    // Aponta exatamente para o seu arquivo limpo de textura no resources
    private static final ResourceLocation TEXTURA_FLORA = ResourceLocation.fromNamespaceAndPath("luaai", "textures/entity/flora_bee.png");

    /**
     * Reuses the vanilla bee model layer, so FloraBeeModel must match that layer's part tree. The
     * 0.4 is the shadow radius.
     */
    public FloraBeeRenderer(EntityRendererProvider.Context context) {
        // Vincula a camada BEE da Mojang via ModelLayers para o Renderer
        super(context, new FloraBeeModel(context.bakeLayer(ModelLayers.BEE)), 0.4F);
    }

    @Override
    public ResourceLocation getTextureLocation(FloraBeeEntity entity) {
        // Every instance uses this one texture, whatever its state.
        return TEXTURA_FLORA;
    }
}
