// Stand-in for NeoForge's CommonHooks: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.common;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/** The points where vanilla code posts NeoForge's events. */
public class CommonHooks {
    /** Posts LivingDamageEvent.Pre and returns the damage to apply. */
    public static float onLivingDamagePre(LivingEntity entity, DamageSource source, float damage) {
        return NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(entity, source, damage)).getNewDamage();
    }

    /** Posts LivingDamageEvent.Post after the health was lowered by the damage. */
    public static void onLivingDamagePost(LivingEntity entity, DamageSource source, float damage) {
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(entity, source, damage, damage));
    }
}
