// Stand-in for Minecraft's EntityModel: poses a model from an entity's state (nothing is drawn), so the mod runs without the game.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public abstract void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                   float netHeadYaw, float headPitch);
}
