/*
 * Spawns or recalls a logistics drone from a single-stack capsule item. useOn first refuses any
 * capsule flagged "Quebrado", either at the root of its custom data or inside "NexusData". On the
 * server it then looks for a living drone the player owns nearby. If one is found, it is
 * teleported to the clicked spot and set to sit. Otherwise a new tamed drone is built, its saved
 * state is restored from "NexusData", and the capsule is used up. appendHoverText repeats the same
 * broken check to pick between a repair warning and the normal description.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class NexusCoreItem extends Item {

    public NexusCoreItem(Properties properties) {
        // The stack size is forced to 1 whatever properties are passed in, so each capsule keeps
        // its own custom data.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // The target is the block next to the clicked face; for example, clicking the top of a
        // block at y=64 gives y=65.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        ItemStack itemstack = context.getItemInHand();

        // Verificar se a cápsula está danificada
        CustomData customData = itemstack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag rootTag = customData.copyTag();
            // Either flag being true blocks use. FAIL is returned on both sides, but only the
            // server sends the message and plays the sound.
            boolean quebrado = rootTag.getBoolean("Quebrado") || (rootTag.contains("NexusData") && 
                               rootTag.getCompound("NexusData").getBoolean("Quebrado"));
            if (quebrado) {
                if (!level.isClientSide && player != null) {
                    player.displayClientMessage(Component.literal("§c⚠️ [Nexus] O drone está DANIFICADO! Repare a cápsula na Bancada com a Chave de Reparo ou na Estação de Reparo."), true);
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.8f, 0.5f);
                }
                return InteractionResult.FAIL;
            }
        }

        if (!level.isClientSide && player != null) {
            ServerLevel serverLevel = (ServerLevel) level;

            // Verificar se o jogador já possui um drone ativo no mundo
            AABB area = player.getBoundingBox().inflate(150.0D);
            // The box reaches 150 blocks past the player's bounding box on each axis, so an owned
            // drone farther away is not found and a second one gets spawned.
            List<NexusAllayEntity> drones = serverLevel.getEntitiesOfClass(NexusAllayEntity.class, area, e -> e.isOwnedBy(player) && e.isAlive());

            if (!drones.isEmpty()) {
                // Já possui um drone: teleportá-lo para a posição clicada e deixá-lo em espera
                NexusAllayEntity droneExistente = drones.get(0);
                
                // The +0.5 offsets centre the drone on the block.
                droneExistente.teleportTo(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5);
                droneExistente.setDeltaMovement(0, 0, 0);
                droneExistente.getNavigation().stop();
                droneExistente.setOrderedToSit(true);
                
                player.sendSystemMessage(Component.literal("§b[Nexus]§r: ⚡ *Você já possui um Nexus ativo! Teleportado para sua posição em espera.*"));
                return InteractionResult.SUCCESS;
            }

            // Criar o Nexus Allay
            NexusAllayEntity nexus = LuaAI.NEXUS_ALLAY.get().create(serverLevel);
            // If create returns null, nothing spawns and the item is kept, yet the method still
            // reports success.
            if (nexus != null) {
                nexus.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), 0.0f);
                nexus.tame(player);
                nexus.setCustomName(Component.literal("§bNexus§r"));
                nexus.setCustomNameVisible(true);

                // Carregar dados se houver
                if (customData != null && customData.contains("NexusData")) {
                    CompoundTag tag = customData.copyTag().getCompound("NexusData");
                    // The saved data is loaded before health is set, so the explicit health below
                    // wins. A missing or non-positive "NexusHealth" falls back to max health.
                    // Without "NexusData", the entity keeps its default health.
                    nexus.readAdditionalSaveData(tag);
                    // Garantir carregamento manual da vida caso esteja salva na cápsula
                    if (tag.contains("NexusHealth") && tag.getFloat("NexusHealth") > 0) {
                        nexus.setHealth(tag.getFloat("NexusHealth"));
                    } else {
                        nexus.setHealth(nexus.getMaxHealth());
                    }
                }

                // Manter em espera por padrão
                nexus.setOrderedToSit(true);
                nexus.getNavigation().stop();
                nexus.setDeltaMovement(0, 0, 0);

                // The entity is fully configured before it is added, so it enters the world
                // already tamed, named and sitting.
                serverLevel.addFreshEntity(nexus);

                // Consumir a cápsula fora do modo criativo
                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }

                // Informar ao usuário sobre a configuração da logística via Vara de Comando
                player.sendSystemMessage(Component.literal("§b[Nexus]§r: 📦 *Drone Logístico ativado! Use a §6Vara de Comando§b no Baú de Origem e depois no Baú de Destino para traçar a rota.* ✨"));
            }
        }

        // This returns SUCCESS on the client and CONSUME on the server. It is also reached when
        // there is no player.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            // This uses the same two-level broken check as useOn, so the tooltip and the use
            // behaviour agree.
            boolean quebrado = tag.getBoolean("Quebrado") || (tag.contains("NexusData") && 
                               tag.getCompound("NexusData").getBoolean("Quebrado"));
            if (quebrado) {
                tooltipComponents.add(Component.literal("§c§l⚠️ [DANIFICADO / NECESSITA REPARO]"));
                tooltipComponents.add(Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação de Reparo."));
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
        }

        tooltipComponents.add(Component.literal("§b📦 Cápsula de Drone Logístico"));
        tooltipComponents.add(Component.literal("§7Automação e transporte ágil entre baús."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
