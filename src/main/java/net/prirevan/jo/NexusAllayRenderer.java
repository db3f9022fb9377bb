/*
 * Draws the Nexus allay with NexusAllayModel, baked from the vanilla allay layer, a 0.35 shadow
 * radius, and one fixed texture in the luaai namespace whatever the entity's state.
 */
package net.prirevan.jo;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class NexusAllayRenderer extends MobRenderer<NexusAllayEntity, NexusAllayModel> {
    private static final ResourceLocation TEXTURA_NEXUS = ResourceLocation.fromNamespaceAndPath("luaai", "textures/entity/nexus_allay.png");

    public NexusAllayRenderer(EntityRendererProvider.Context context) {
        super(context, new NexusAllayModel(context.bakeLayer(ModelLayers.ALLAY)), 0.35F);
    }

    @Override
    public ResourceLocation getTextureLocation(NexusAllayEntity entity) {
        return TEXTURA_NEXUS;
    }
}
