// Stand-in for Minecraft's Arrow: the plain arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * No potion contents, so no tipped-arrow effects, unlike the game's Arrow.
 */
public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level, LivingEntity owner, ItemStack pickup, @Nullable ItemStack weapon) { super(EntityType.ARROW, owner, level, pickup, weapon); }
}
