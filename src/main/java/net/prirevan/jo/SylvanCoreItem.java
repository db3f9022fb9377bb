/*
 * Provides an item that deploys a tamed SylvanParrotEntity next to the clicked block face. useOn
 * first refuses if the stack's custom data marks it broken, with a Quebrado flag at the root or
 * inside SylvanData. On the server it then teleports an owned, living Sylvan within 150 blocks
 * instead of spawning a second one, or creates a new one, restores its state from SylvanData and
 * consumes the item outside creative mode. appendHoverText uses the same broken check to choose
 * its tooltip.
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

public class SylvanCoreItem extends Item {

    public SylvanCoreItem(Properties properties) {
        // Forces a stack size of one whatever the passed properties say.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // The target is the block next to the clicked face, so clicking a block's top spawns the
        // Sylvan above it.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        ItemStack itemstack = context.getItemInHand();

        // Verifica se a cápsula está quebrada
        CustomData customData = itemstack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            // Reads from a copy, so inspecting the flags never alters the stack's data.
            CompoundTag rootTag = customData.copyTag();
            // Either location marks the capsule broken; a missing key reads as false.
            boolean quebrado = rootTag.getBoolean("Quebrado") ||
                    (rootTag.contains("SylvanData") && rootTag.getCompound("SylvanData").getBoolean("Quebrado"));

            if (quebrado) {
                // Message and sound happen only on the server, but FAIL is returned on both sides
                // so neither continues.
                if (!level.isClientSide && player != null) {
                    player.displayClientMessage(Component.literal("§c⚠️ [Sylvan] O drone florestal está DANIFICADO! Repare a cápsula na Bancada com a Chave de Reparo."), true);
                    // A null player means the sound is not excluded for anyone, the user included.
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.8f, 0.5f);
                }
                return InteractionResult.FAIL;
            }
        }

        if (!level.isClientSide && player != null) {
            ServerLevel serverLevel = (ServerLevel) level;

            // Verifica se o jogador já possui um Sylvan ativo nas proximidades
            AABB area = player.getBoundingBox().inflate(150.0D);
            List<SylvanParrotEntity> sylvans = serverLevel.getEntitiesOfClass(
                    SylvanParrotEntity.class, area, e -> e.isOwnedBy(player) && e.isAlive()
            );

            if (!sylvans.isEmpty()) {
                // Teleporta o Sylvan existente ao invés de spawnar um duplicado e consumir a cápsula
                SylvanParrotEntity existente = sylvans.get(0);
                // Centers on the target block and lifts slightly above its floor.
                existente.teleportTo(pos.getX() + 0.5D, pos.getY() + 0.1D, pos.getZ() + 0.5D);
                existente.setDeltaMovement(0, 0, 0);
                existente.getNavigation().stop();
                existente.setOrderedToSit(true);
                player.sendSystemMessage(Component.literal("§a[Sylvan]§r: 🦜 *Você já possui um Sylvan ativo! Teleportado para sua posição.*"));
                return InteractionResult.SUCCESS;
            }

            // Spawna o novo Sylvan
            SylvanParrotEntity sylvan = LuaAI.SYLVAN_PARROT.get().create(serverLevel);
            // If creation fails, nothing spawns and the item is kept, yet the method still reports
            // success.
            if (sylvan != null) {
                sylvan.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player.getYRot(), 0.0F);
                sylvan.tame(player);
                sylvan.setCustomName(Component.literal("§aSylvan§r"));
                sylvan.setCustomNameVisible(true);

                // Aplica os dados salvos no DataComponents da cápsula
                if (customData != null && customData.contains("SylvanData")) {
                    CompoundTag tag = customData.copyTag().getCompound("SylvanData");
                    // Runs after taming and naming, so fields restored here take precedence over
                    // those earlier settings.
                    sylvan.readAdditionalSaveData(tag);
                    // A saved health of zero or below, or none at all, falls back to full health,
                    // so a restored Sylvan never spawns dead.
                    if (tag.contains("SylvanHealth") && tag.getFloat("SylvanHealth") > 0) {
                        sylvan.setHealth(tag.getFloat("SylvanHealth"));
                    } else {
                        sylvan.setHealth(sylvan.getMaxHealth());
                    }
                }

                // Applied after loading so restored data cannot leave the Sylvan wandering off.
                sylvan.setOrderedToSit(true);
                sylvan.getNavigation().stop();
                // Added only after all setup, so it enters the world fully configured.
                serverLevel.addFreshEntity(sylvan);

                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }

                player.sendSystemMessage(Component.literal("§a[Sylvan]§r: 🦜 *Drone Florestal ativado! Sintonize-o com a Vara de Comando na Estação para cuidar da sua plantação de árvores.* 🌳✨"));
            }
        }

        // Gives SUCCESS on the client, so the hand swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            boolean quebrado = tag.getBoolean("Quebrado") ||
                    (tag.contains("SylvanData") && tag.getCompound("SylvanData").getBoolean("Quebrado"));

            if (quebrado) {
                tooltipComponents.add(Component.literal("§c§l⚠️ [DANIFICADO / NECESSITA REPARO]"));
                tooltipComponents.add(Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação de Reparo."));
                // The default tooltip lines are still appended after the warning before returning
                // early.
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
        }

        tooltipComponents.add(Component.literal("§a🦜 Cápsula Florestal (Sylvan)"));
        tooltipComponents.add(Component.literal("§7Drone lenhador e acelerador de árvores."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
