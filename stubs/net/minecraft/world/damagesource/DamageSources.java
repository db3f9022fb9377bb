// Stand-in for Minecraft's DamageSources: builds the DamageSource for each vanilla damage kind.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Vanilla builds this from a RegistryAccess and looks types up in the damage_type registry; this
 * one takes no arguments and keeps keys as given.
 */
public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(key); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(key, direct, causing); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource mobAttack(LivingEntity attacker) { return source(DamageTypes.MOB_ATTACK, attacker, attacker); }
    public DamageSource playerAttack(Player attacker) { return source(DamageTypes.PLAYER_ATTACK, attacker, attacker); }
    public DamageSource thorns(Entity attacker) { return source(DamageTypes.THORNS, attacker, attacker); }
    public DamageSource arrow(Entity arrow, @Nullable Entity shooter) { return source(DamageTypes.ARROW, arrow, shooter); }
}
