// Stand-in for NeoForge's LivingDamageEvent: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Posted on NeoForge.EVENT_BUS by LivingEntity.hurt: Pre before health is lowered (its new damage
 * is what is applied), Post after, with the damage that was dealt.
 */
public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() { return source; }

    public static class Pre extends LivingDamageEvent {
        private final float originalDamage;
        private float newDamage;

        public Pre(LivingEntity entity, DamageSource source, float damage) {
            super(entity, source);
            this.originalDamage = damage;
            this.newDamage = damage;
        }

        public float getNewDamage() { return newDamage; }

    }

    public static class Post extends LivingDamageEvent {
        private final float originalDamage;
        private final float newDamage;

        public Post(LivingEntity entity, DamageSource source, float originalDamage, float newDamage) {
            super(entity, source);
            this.originalDamage = originalDamage;
            this.newDamage = newDamage;
        }

        public float getNewDamage() { return newDamage; }
    }
}
