/*
 * Renders each GeoArmadilloEntity with a GeoArmadilloModel built from the baked vanilla armadillo
 * layer, a single texture from the luaai namespace and a shadow radius of 0.35.
 */
package net.prirevan.jo;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer do Lua Geo, usando a layer ModelLayers.ARMADILLO com o GeoArmadilloModel.
 */
public class GeoArmadilloRenderer extends MobRenderer<GeoArmadilloEntity, GeoArmadilloModel> {

    private static final ResourceLocation TEXTURA_GEO =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/entity/geo_armadillo.png");

    public GeoArmadilloRenderer(EntityRendererProvider.Context context) {
        super(context, new GeoArmadilloModel(context.bakeLayer(ModelLayers.ARMADILLO)), 0.35F);
    }

    @Override
    public ResourceLocation getTextureLocation(GeoArmadilloEntity entity) {
        // The same texture is returned for every entity, whatever its state.
        return TEXTURA_GEO;
    }
}
