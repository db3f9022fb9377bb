/*
 * Turns a capsule item into the player's hunter fox, or calls back the one already deployed; it
 * follows the armadillo capsule's flow with HunterData and HunterHealth keys. Use on a block is
 * refused, with a warning and an anvil sound, when a damage flag is set at the root of the custom
 * data or inside HunterData. Otherwise the server looks around the player for a living fox they
 * own and teleports the first one found to the clicked spot, keeping the capsule. With no such
 * fox, it creates one, tames and names it, restores saved data and health, seats it, spawns it and
 * consumes the capsule outside creative mode. The tooltip applies the same damage test.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class HunterCoreItem extends Item {

    public HunterCoreItem(Properties properties) {
        // A stack size of one keeps each capsule's saved HunterData on its own stack.
        super(properties.stacksTo(1));
    }

    /**
     * The damage check and the returned result run on both sides; spawning, teleporting, messages
     * and item use happen only on the server.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // Position is the block touching the clicked face: the east face of a block at x=10 gives
        // x=11.
        BlockPos clickPos = context.getClickedPos().relative(context.getClickedFace());

        ItemStack itemstack = context.getItemInHand();

        // =========================================
        // 🔧 1. VERIFICAÇÃO DE TRAVA DE DANO
        // =========================================
        CustomData customData = itemstack.get(DataComponents.CUSTOM_DATA);
        // Stays false when the stack has no custom data, so a plain capsule passes the damage
        // check.
        boolean estaDanificado = false;
        
        if (customData != null) {
            CompoundTag rootTag = customData.copyTag();
            // Missing keys read as false, so only an explicit true at either level blocks use.
            estaDanificado = rootTag.getBoolean("Quebrado") || 
                            (rootTag.contains("HunterData") && rootTag.getCompound("HunterData").getBoolean("Quebrado"));
        }

        if (estaDanificado) {
            if (!level.isClientSide && player != null) {
                player.displayClientMessage(Component.literal("§c⚠️ [Hunter] A Raposa Caçadora está DANIFICADA! Repare a cápsula com a Chave de Reparo na Bancada ou Estação."), true);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.8F, 0.5F);
            }
            // Returned on the client as well, so neither side continues into the spawn logic.
            return InteractionResult.FAIL;
        }

        // =========================================
        // 🔧 2. LÓGICA DE TELEPORTE E ATIVAÇÃO
        // =========================================
        if (!level.isClientSide && player != null) {
            ServerLevel serverLevel = (ServerLevel) level;
            // The search box reaches 150 blocks past the player's box on every axis. A fox outside
            // it is not found, and a new one is spawned alongside it.
            AABB area = player.getBoundingBox().inflate(150.0D);

            // Procura se já existe uma raposa associada a este jogador
            List<HunterFoxEntity> raposas = serverLevel.getEntitiesOfClass(HunterFoxEntity.class, area, e -> e.isOwnedBy(player) && e.isAlive());

            // Only the first fox in the list is recalled; any other owned foxes in range are left
            // alone.
            if (!raposas.isEmpty()) {
                HunterFoxEntity existente = raposas.get(0);
                // Centred in the target block and raised by 0.1, so it sits just above the floor
                // rather than in it.
                existente.teleportTo(clickPos.getX() + 0.5D, clickPos.getY() + 0.1D, clickPos.getZ() + 0.5D);
                existente.setDeltaMovement(0, 0, 0);
                // Clearing motion and navigation, then sitting the fox, keeps it from walking on
                // from where it was teleported.
                existente.getNavigation().stop();
                existente.setOrderedToSit(true);
                player.sendSystemMessage(Component.literal("§6[Hunter]§r: 🦊 *Você já possui um Hunter ativo! Teleportado para sua posição.*"));
                // Leaves before the shrink, so a recall never uses up the capsule.
                return InteractionResult.SUCCESS;
            }

            // Spawna a nova raposa
            HunterFoxEntity fox = LuaAI.HUNTER_FOX.get().create(serverLevel);

            // If the entity type yields no instance, nothing happens and the capsule stays, though
            // the method still returns success.
            if (fox != null) {
                // Spawns facing the player's yaw with zero pitch, without the 0.1 lift used for
                // teleports.
                fox.moveTo(clickPos.getX() + 0.5D, clickPos.getY(), clickPos.getZ() + 0.5D, player.getYRot(), 0);
                fox.tame(player);
                fox.setCustomName(Component.literal("§6Hunter§r")); // Nome estético
                fox.setCustomNameVisible(true);

                // Resgata os dados e a vida salvos na cápsula via CustomData
                if (customData != null && customData.contains("HunterData")) {
                    // Read from a copy of the custom data, so loading it into the fox leaves the
                    // item's data unchanged.
                    CompoundTag tag = customData.copyTag().getCompound("HunterData");
                    fox.readAdditionalSaveData(tag); // Restaura os dados salvos na cápsula
                    
                    // Positive stored health is restored as is. Zero, negative or absent values
                    // give full health instead, so a fox saved at 0 is not released dead.
                    if (tag.contains("HunterHealth") && tag.getFloat("HunterHealth") > 0) {
                        fox.setHealth(tag.getFloat("HunterHealth"));
                    } else {
                        fox.setHealth(fox.getMaxHealth());
                    }
                }

                // Fixa a raposa no lugar
                fox.setOrderedToSit(true); 
                // Sitting and the stopped path are set before addFreshEntity, so the fox appears
                // already holding its spot.
                fox.getNavigation().stop(); 

                serverLevel.addFreshEntity(fox);

                // Consome o item (se não for criativo)
                if (!player.getAbilities().instabuild) {
                    // With a stack size of one, this empties the hand slot.
                    itemstack.shrink(1);
                }

                player.sendSystemMessage(Component.literal("§6[Hunter]§r: 🦊 *Raposa Caçadora ativada! Vincule-a à Estação de Carga e demarque 2 cantos com a Vara para definir a área de caça.* 🎯✨"));
            }
        }

        // SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
    
    // Adiciona a descrição quando o jogador passar o mouse por cima do item no inventário
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        
        // Uses the same root-or-HunterData damage test as useOn, so a broken capsule's tooltip
        // matches its refusal to deploy.
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            boolean estaDanificado = tag.getBoolean("Quebrado") || 
                                    (tag.contains("HunterData") && tag.getCompound("HunterData").getBoolean("Quebrado"));
                                    
            // When damaged, the repair instructions replace the description, and the method
            // returns after calling super.
            if (estaDanificado) {
                tooltipComponents.add(Component.literal("§c§l⚠️ [DANIFICADO / NECESSITA REPARO]"));
                tooltipComponents.add(Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação."));
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
        }
        
        tooltipComponents.add(Component.literal("§6🦊 Núcleo de Caça (Hunter Fox)"));
        tooltipComponents.add(Component.literal("§7Raposa guardiã com patrulha e eliminação de monstros em área."));
        
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
