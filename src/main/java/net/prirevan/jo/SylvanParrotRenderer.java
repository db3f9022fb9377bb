/*
 * Renders the Sylvan parrot with the vanilla parrot model layer, a fixed texture for every
 * instance and a shadow radius of 0.3.
 */
package net.prirevan.jo;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SylvanParrotRenderer extends MobRenderer<SylvanParrotEntity, SylvanParrotModel> {

    private static final ResourceLocation TEXTURA_SYLVAN =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/entity/sylvan_parrot.png");

    public SylvanParrotRenderer(EntityRendererProvider.Context context) {
        super(context, new SylvanParrotModel(context.bakeLayer(ModelLayers.PARROT)), 0.3f);
    }

    @Override
    public ResourceLocation getTextureLocation(SylvanParrotEntity entity) {
        return TEXTURA_SYLVAN;
    }
}
