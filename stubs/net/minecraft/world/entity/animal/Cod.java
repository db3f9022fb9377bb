// Stand-in for Minecraft's Cod: a cod.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cod extends AbstractFish {
    public Cod(EntityType<? extends Cod> type, Level level) { super(type, level); }

    /**
     * One raw cod every time, while Minecraft's cod also drops bone meal sometimes.
     */
    @Override protected java.util.List<net.minecraft.world.item.ItemStack> standInLoot(net.minecraft.util.RandomSource random) {
        return java.util.List.of(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.COD));
    }
}
