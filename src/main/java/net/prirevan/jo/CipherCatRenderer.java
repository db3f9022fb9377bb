package net.prirevan.jo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

// ============================================================
// CIPHER CAT RENDERER — renderizador da entidade Cipher Cat
// ============================================================

public class CipherCatRenderer extends MobRenderer<CipherCatEntity, CipherCatModel> {

    private static final ResourceLocation TEXTURA_CIPHER =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/entity/cipher_cat.png");

    /**
     * This borrows the vanilla cat layer geometry; 0.3 is the shadow radius.
     */
    public CipherCatRenderer(EntityRendererProvider.Context context) {
        // Usa o layer CAT da Vanilla para bake do modelo
        super(context, new CipherCatModel(context.bakeLayer(ModelLayers.CAT)), 0.3F);
    }

    @Override
    public ResourceLocation getTextureLocation(CipherCatEntity entity) {
        // Every entity gets the same texture.
        return TEXTURA_CIPHER;
    }

    @Override
    protected void scale(CipherCatEntity entity, PoseStack poseStack, float partialTickTime) {
        // Reduz o tamanho geral para dar a aparência de "Mini-gato".
        poseStack.scale(0.55F, 0.55F, 0.55F);
        // Our scale is pushed first, so any scaling done in super.scale multiplies with 0.55.
        super.scale(entity, poseStack, partialTickTime);
    }
}
