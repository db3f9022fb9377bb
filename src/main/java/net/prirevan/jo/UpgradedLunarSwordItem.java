/*
 * Right-clicking fires a straight wind slash from the player's eyes along the view direction. use
 * sets the cooldown, swings the arm and plays the sweep sound on whichever side runs it. Only the
 * server then calls dispararCorteDeVento, which samples points along the ray, sends particles at
 * each point, stops at the first solid block and damages each living entity near a point once. The
 * three constructor values set the cooldown, the damage per hit and the ray length, and the
 * tooltip reports them.
 */
package net.prirevan.jo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class UpgradedLunarSwordItem extends SwordItem {

    /**
     * Cooldown length in ticks; at 20 ticks per second, 60 shows as 3.0s in the tooltip.
     */
    private final int cooldownTicks;
    /**
     * Damage dealt once to each entity the slash touches.
     */
    private final float danoCorte;
    /**
     * Furthest sample distance, in blocks, from the eyes along the view ray.
     */
    private final double alcanceMax;

    public UpgradedLunarSwordItem(Tier tier, int cooldownTicks, float danoCorte, double alcanceMax, Properties properties) {
        super(tier, properties);
        this.cooldownTicks = cooldownTicks;
        this.danoCorte = danoCorte;
        this.alcanceMax = alcanceMax;
    }

    // Usa a encantabilidade do tier do item
    @Override
    public int getEnchantmentValue() {
        return getTier().getEnchantmentValue();
    }

    // Autoriza formalmente que a espada entre nas mecânicas de itens encantáveis do Minecraft
    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        
        // Applied on both sides before anything is hit, so every use costs the full cooldown even
        // when the slash hits nothing.
        player.getCooldowns().addCooldown(this, this.cooldownTicks);
        player.swing(hand, true);
        
        level.playSound(null, player.getX(), player.getY(), player.getZ(), 
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0F, 1.4F);

        if (!level.isClientSide && level instanceof ServerLevel serverLevel) {
            this.dispararCorteDeVento(serverLevel, player, stack);
        }

        // sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    private void dispararCorteDeVento(ServerLevel level, Player player, ItemStack stack) {
        Vec3 olhos = player.getEyePosition();
        Vec3 olhar = player.getViewVector(1.0F).normalize();
        
        DamageSource fonteDano = level.damageSources().playerAttack(player);
        Set<Integer> atingidos = new HashSet<>();

        // Samples start 1 block out and step by 0.8; with alcanceMax 10 the points fall at 1.0,
        // 1.8, up to 9.8, twelve in all.
        for (double d = 1.0; d <= this.alcanceMax; d += 0.8) {
            Vec3 ponto = olhos.add(olhar.scale(d));

            level.sendParticles(ParticleTypes.SWEEP_ATTACK, ponto.x, ponto.y, ponto.z, 1, 0.1, 0.1, 0.1, 0.0);
            level.sendParticles(ParticleTypes.CRIT, ponto.x, ponto.y, ponto.z, 2, 0.05, 0.05, 0.05, 0.02);

            // The slash ends at the first point whose block renders as a full solid cube, so it
            // does not pass through walls; the particles for that point have already been sent.
            BlockPos posBloco = BlockPos.containing(ponto);
            if (level.getBlockState(posBloco).isSolidRender(level, posBloco)) {
                break;
            }

            // A 1.8-block cube centred on the point; consecutive points are only 0.8 apart, so
            // neighbouring boxes overlap and the same entity can fall in several of them.
            AABB caixa = new AABB(
                    ponto.x - 0.9, ponto.y - 0.9, ponto.z - 0.9,
                    ponto.x + 0.9, ponto.y + 0.9, ponto.z + 0.9
            );

            // Leaves out the user, dead entities and any id already hit, so overlapping boxes
            // never damage one target twice.
            List<LivingEntity> alvos = level.getEntitiesOfClass(LivingEntity.class, caixa, e -> 
                    e != player && e.isAlive() && !atingidos.contains(e.getId())
            );

            for (LivingEntity alvo : alvos) {
                // Aplica o dano do corte uma única vez por alvo e o empurra
                alvo.hurt(fonteDano, this.danoCorte);
                // knockback pushes against the vector it is given, so negating the view's x and z
                // sends the target away from the player along the slash.
                alvo.knockback(0.45, -olhar.x, -olhar.z);
                atingidos.add(alvo.getId());
            }
        }

        // Durability drops by 1 per slash however many entities were hit, and only for a server
        // player.
        if (player instanceof ServerPlayer serverPlayer) {
            stack.hurtAndBreak(1, serverPlayer.serverLevel(), serverPlayer, item -> {});
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Dividing by 20.0 keeps fractions, so 30 ticks shows as 1.5s, while the int casts below
        // truncate, so 7.5 damage shows as 7.
        double segundos = this.cooldownTicks / 20.0;
        tooltipComponents.add(Component.literal("§6⚡ Habilidade: §eLâmina Cortante de Vento"));
        tooltipComponents.add(Component.literal("§7(Botão Direito: Dispara um corte de " + (int)this.danoCorte + " de dano)"));
        tooltipComponents.add(Component.literal("§8Recarga: " + segundos + "s | Alcance: " + (int)this.alcanceMax + "m"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
