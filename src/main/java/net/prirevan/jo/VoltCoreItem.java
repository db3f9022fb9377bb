/*
 * Right-clicking a block with this capsule places the owner's energy rabbit on the block next to
 * the clicked face. A capsule whose custom data is flagged broken fails with a warning, and its
 * tooltip asks for repair instead of describing the item. The broken flag can sit at the top level
 * or inside the nested "VoltData" compound. On the server, if a live rabbit owned by the player is
 * already within 150 blocks, it is teleported and seated. Only when none is found is a new rabbit
 * created, tamed, restored from "VoltData" and the capsule consumed.
 */
package net.prirevan.jo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class VoltCoreItem extends Item {

    public VoltCoreItem(Item.Properties pProperties) {
        // The stack size of 1 is forced over whatever the caller's properties say, so each capsule
        // holds at most one rabbit's saved data.
        super(pProperties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext pContext) {
        Level level = pContext.getLevel();
        Player player = pContext.getPlayer();
        // The target is the neighbouring block on the clicked face, so clicking the top of a block
        // at y=64 places the rabbit at y=65.
        BlockPos pos = pContext.getClickedPos().relative(pContext.getClickedFace());
        ItemStack itemstack = pContext.getItemInHand();

        CustomData customData = itemstack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag rootTag = customData.copyTag();
            // The same broken test is repeated in appendHoverText. Absent keys read as false, so a
            // capsule with no flags, or no custom data at all, counts as usable.
            boolean quebrado = rootTag.getBoolean("Quebrado") || (rootTag.contains("VoltData") && rootTag.getCompound("VoltData").getBoolean("Quebrado"));
            if (quebrado) {
                if (!level.isClientSide && player != null) {
                    player.displayClientMessage(net.minecraft.network.chat.Component.literal("§c⚠️ [Volt] O coelho transmissor está DANIFICADO! Repare a cápsula na Bancada com a Chave de Reparo."), true);
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.8F, 0.5F);
                }
                // FAIL is returned on both sides, but the message and anvil sound are produced
                // only on the server.
                return InteractionResult.FAIL;
            }
        }

        if (!level.isClientSide && player != null) {
            // getEntitiesOfClass and addFreshEntity below work on the server-level view of the
            // world.
            ServerLevel serverLevel = (ServerLevel) level;

            // The search box is the player's bounding box grown 150 blocks in every direction.
            // When several owned rabbits match, only the first in the returned list is moved.
            java.util.List<VoltRabbitEntity> coelhos = serverLevel.getEntitiesOfClass(VoltRabbitEntity.class,
                    player.getBoundingBox().inflate(150.0D),
                    e -> e.isOwnedBy(player) && e.isAlive());

            if (!coelhos.isEmpty()) {
                VoltRabbitEntity existente = coelhos.get(0);
                // The +0.5 offsets centre the rabbit on the block and the +0.1 lifts it slightly.
                // Velocity is cleared and navigation stopped so it stays where it lands.
                existente.teleportTo(pos.getX() + 0.5D, pos.getY() + 0.1D, pos.getZ() + 0.5D);
                existente.setDeltaMovement(0.0D, 0.0D, 0.0D);
                existente.getNavigation().stop();
                existente.setOrderedToSit(true);
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§e[Volt]§r: ⚡ *Você já possui um Volt ativo! Teleportado para sua posição.*"));
                // Returning here skips creation, so the capsule is not consumed when an existing
                // rabbit is reused.
                return InteractionResult.SUCCESS;
            }

            // If creation returns null, nothing is spawned and the stack is kept, yet the method
            // still falls through to sidedSuccess.
            VoltRabbitEntity volt = LuaAI.VOLT_RABBIT.get().create(serverLevel);
            if (volt != null) {
                volt.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player.getYRot(), 0.0F);
                volt.tame(player);
                volt.setCustomName(net.minecraft.network.chat.Component.literal("§eVolt§r"));
                volt.setCustomNameVisible(true);

                if (customData != null && customData.contains("VoltData")) {
                    CompoundTag voltTag = customData.copyTag().getCompound("VoltData");
                    // Saved fields come from the nested "VoltData" compound. Health is taken from
                    // "VoltHealth" only when it is stored and positive, otherwise it is set to
                    // full, so a stored 0 never spawns a dead rabbit.
                    volt.readAdditionalSaveData(voltTag);
                    
                    if (voltTag.contains("VoltHealth") && voltTag.getFloat("VoltHealth") > 0) {
                        volt.setHealth(voltTag.getFloat("VoltHealth"));
                    } else {
                        volt.setHealth(volt.getMaxHealth());
                    }
                }

                // This runs after the data restore, so the new rabbit always starts seated
                // whatever the saved compound held.
                volt.setOrderedToSit(true);
                volt.getNavigation().stop();

                serverLevel.addFreshEntity(volt);
                // instabuild is true in creative mode, where the capsule is kept.
                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§e[Volt]§r: ⚡ *Coelho de Energia ativado! Use a §6Vara de Comando§e nos Geradores e nas Máquinas para ligar a rede sem fio.* 🔋✨"));
            }
        }

        // Gives SUCCESS on the client, which plays the hand swing, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, java.util.List<net.minecraft.network.chat.Component> pTooltipComponents, net.minecraft.world.item.TooltipFlag pTooltipFlag) {
        CustomData customData = pStack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            boolean quebrado = tag.getBoolean("Quebrado") || (tag.contains("VoltData") && tag.getCompound("VoltData").getBoolean("Quebrado"));
            if (quebrado) {
                pTooltipComponents.add(net.minecraft.network.chat.Component.literal("§c§l⚠️ [DANIFICADO / NECESSITA REPARO]"));
                pTooltipComponents.add(net.minecraft.network.chat.Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação de Reparo."));
                // super is still called before the early return, so the base tooltip lines follow
                // the repair notice.
                super.appendHoverText(pStack, pContext, pTooltipComponents, pTooltipFlag);
                return;
            }
        }
        pTooltipComponents.add(net.minecraft.network.chat.Component.literal("§e⚡ Cápsula de Energia Sem Fio (Volt)"));
        pTooltipComponents.add(net.minecraft.network.chat.Component.literal("§7Transporta até 3.000.000 FE de geradores para máquinas."));
        super.appendHoverText(pStack, pContext, pTooltipComponents, pTooltipFlag);
    }
}
