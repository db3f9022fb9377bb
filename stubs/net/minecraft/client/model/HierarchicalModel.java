// Stand-in for Minecraft's HierarchicalModel: a model posed through a tree of ModelParts, so the mod runs without the game.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    public abstract ModelPart root();
}
