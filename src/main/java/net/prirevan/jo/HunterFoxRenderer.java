/*
 * Draws the hunter fox using the vanilla fox model layer, posed by HunterFoxModel, with a fixed
 * texture and a 0.35 shadow radius, and shrinks it to 85% size.
 */
package net.prirevan.jo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class HunterFoxRenderer extends MobRenderer<HunterFoxEntity, HunterFoxModel> {

    /**
     * A single texture in the luaai namespace is used for every hunter fox.
     */
    private static final ResourceLocation TEXTURA_HUNTER =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/entity/hunter_fox.png");

    public HunterFoxRenderer(EntityRendererProvider.Context context) {
        // Usa a camada de modelo da raposa vanilla
        super(context, new HunterFoxModel(context.bakeLayer(ModelLayers.FOX)), 0.35F);
    }

    @Override
    public ResourceLocation getTextureLocation(HunterFoxEntity entity) {
        return TEXTURA_HUNTER;
    }

    /**
     * The 0.85 factor is pushed before the parent's scale step, so both apply to the same pose
     * stack and the fox renders at 85% of whatever size the parent sets.
     */
    @Override
    protected void scale(HunterFoxEntity entity, PoseStack poseStack, float partialTickTime) {
        // Reduz o modelo em 15%.
        poseStack.scale(0.85F, 0.85F, 0.85F);
        super.scale(entity, poseStack, partialTickTime);
    }
}
