// Stand-in for Minecraft's Pig: a pig (food: carrots).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) { super(type, level); }

    /**
     * Carrots only, while Minecraft pigs also take potatoes and beetroot.
     */
    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.CARROT); }

    @Override public Pig getBreedOffspring(ServerLevel level, AgeableMob partner) { return EntityType.PIG.create(level); }
}
