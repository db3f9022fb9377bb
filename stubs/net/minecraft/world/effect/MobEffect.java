// Stand-in for Minecraft's MobEffect: an effect kind; the few with a per-tick action apply it plainly.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public int getColor() { return color; }

    /** True when this tick should run the effect's action. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    /** The per-tick action; false removes the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }
}
