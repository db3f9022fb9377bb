// Stand-in for Minecraft's Chicken: a chicken (food: seeds).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }

    /**
     * Wheat seeds only, while Minecraft chickens also take the other seeds.
     */
    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT_SEEDS); }

    @Override public Chicken getBreedOffspring(ServerLevel level, AgeableMob partner) { return EntityType.CHICKEN.create(level); }
}
