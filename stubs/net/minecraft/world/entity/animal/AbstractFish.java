// Stand-in for Minecraft's AbstractFish: a fish.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Adds nothing to WaterAnimal, unlike Minecraft's AbstractFish, which can also be caught in a
 * bucket.
 */
public abstract class AbstractFish extends WaterAnimal {
    protected AbstractFish(EntityType<? extends AbstractFish> type, Level level) { super(type, level); }
}
