// Stand-in for Minecraft's Cow: a cow (food: wheat).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) { super(type, level); }

    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }

    /**
     * Same beef and leather ranges as Minecraft, but with no looting bonus and no cooked beef when
     * the cow burns.
     */
    @Override protected java.util.List<ItemStack> standInLoot(net.minecraft.util.RandomSource random) {
        return java.util.List.of(new ItemStack(Items.BEEF, 1 + random.nextInt(3)), new ItemStack(Items.LEATHER, random.nextInt(3)));
    }

    @Override public Cow getBreedOffspring(ServerLevel level, AgeableMob partner) { return EntityType.COW.create(level); }
}
