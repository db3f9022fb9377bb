/*
 * Draws the pet bat with its own texture on the vanilla bat layer, and drops both the bat and its
 * shadow while it rides on a shoulder in the cases below.
 */
package net.prirevan.jo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LuaBatRenderer extends MobRenderer<LuaBatEntity, LuaBatModel> {
    private static final ResourceLocation TEXTURA_LUA = ResourceLocation.fromNamespaceAndPath("luaai", "textures/entity/lua_bat.png");

    public LuaBatRenderer(EntityRendererProvider.Context context) {
        // 0.25 is the shadow radius used whenever the bat is not on a shoulder.
        super(context, new LuaBatModel(context.bakeLayer(ModelLayers.BAT)), 0.25F);
    }

    @Override
    public ResourceLocation getTextureLocation(LuaBatEntity entity) { return TEXTURA_LUA; }

    @Override
    public boolean shouldRender(LuaBatEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        Minecraft mc = Minecraft.getInstance();
        // Skipped only when all three hold: on a shoulder, owned by the local player, and
        // first-person camera. Other players, and the owner in third person, still see it.
        if (entity.isNoOmbro() && entity.getOwner() == mc.player && mc.options.getCameraType().isFirstPerson()) return false;
        return super.shouldRender(entity, frustum, camX, camY, camZ);
    }

    @Override
    public float getShadowRadius(LuaBatEntity entity) {
        // No shadow on a shoulder, in every view and for every viewer.
        if (entity.isNoOmbro()) return 0.0F;
        return super.getShadowRadius(entity);
    }
}
