// Stand-in for Minecraft's Rabbit: a rabbit (food: carrots).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;

public class Rabbit extends Animal {
    public Rabbit(EntityType<? extends Rabbit> type, Level level) { super(type, level); }

    /**
     * Carrots only, while Minecraft rabbits also take golden carrots and dandelions.
     */
    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.CARROT); }

    @Override public Rabbit getBreedOffspring(ServerLevel level, AgeableMob partner) { return EntityType.RABBIT.create(level); }
}
