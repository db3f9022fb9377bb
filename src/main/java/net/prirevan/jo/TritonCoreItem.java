/*
 * Deploys a tamed Triton frog from a single-item capsule and shows the capsule's state in its
 * tooltip. Using the item on a block first refuses if the stack's custom data marks it broken,
 * either at the top level or inside its nested TritonData tag. On the server it then either
 * recalls the player's existing living frog within range or spawns a new one, restoring saved
 * entity data and health from TritonData. The same broken test drives the tooltip, so a capsule
 * that cannot be used is also labelled as needing repair.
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

public class TritonCoreItem extends Item {

    public TritonCoreItem(Properties properties) {
        // The stack size is capped at one whatever properties the caller passes, so each capsule
        // carries one frog's saved data.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var level = context.getLevel();
        var player = context.getPlayer();
        // Targets the block next to the clicked face, so clicking the top of a block at y 64
        // places the frog in the space at y 65.
        var pos = context.getClickedPos().relative(context.getClickedFace());
        var itemstack = context.getItemInHand();

        // --- TRAVA GLOBAL: SE ESTIVER QUEBRADO, NÃO FUNCIONA NADA ---
        var customData = itemstack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            var tag = customData.copyTag();
            // Either flag location counts, so a capsule marked broken only inside the saved frog
            // data is still refused.
            boolean isQuebrado = tag.getBoolean("Quebrado") || (tag.contains("TritonData") && tag.getCompound("TritonData").getBoolean("Quebrado"));

            if (isQuebrado) {
                if (!level.isClientSide && player != null) {
                    player.displayClientMessage(Component.literal("§c⚠️ [Triton] O drone anfíbio está DANIFICADO! Repare a cápsula na Bancada com a Chave de Reparo ou na Estação de Reparo."), true);
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.8f, 0.5f);
                }
                // FAIL is returned on both sides, while the message and anvil sound only happen on
                // the server so they are not doubled.
                return InteractionResult.FAIL;
            }
        }

        if (!level.isClientSide && player != null) {
            ServerLevel sl = (ServerLevel) level;

            // 1. VALIDAÇÃO DE DONO ÚNICO:
            var area = player.getBoundingBox().inflate(150.0D);
            // Only one frog per owner is allowed: any living frog owned by this player within 150
            // blocks of the player's bounding box counts, and the first one found is reused.
            var lista = sl.getEntitiesOfClass(TritonFrogEntity.class, area,
                    e -> e.isOwnedBy(player) && e.isAlive()
            );

            // SE JÁ TIVER UM VIVO, ELE TELEPORTA O EXISTENTE E CANCELA
            if (!lista.isEmpty()) {
                TritonFrogEntity tritonExistente = lista.get(0);

                // Recall centres the frog on the target block and lifts it slightly; clicking the
                // top of block (10, 64, 20) sends it to (10.5, 65.1, 20.5). The capsule is not
                // consumed on this path.
                tritonExistente.teleportTo(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5);
                tritonExistente.setDeltaMovement(0, 0, 0);
                tritonExistente.getNavigation().stop();
                tritonExistente.setOrderedToSit(true);

                player.sendSystemMessage(Component.literal("§a[Triton]§r: 🐸 *Você já possui um Triton ativo! Teleportado para sua posição.*"));
                return InteractionResult.SUCCESS;
            }

            // 2. CRIAÇÃO NORMAL SE NÃO EXISTIR NENHUM:
            var triton = LuaAI.TRITON_FROG.get().create(sl);
            // If create returns null nothing is spawned and the capsule is kept.
            if (triton != null) {
                triton.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), 0);
                triton.tame(player);

                triton.setCustomName(Component.literal("§aTriton§r"));
                triton.setCustomNameVisible(true);

                if (customData != null && customData.contains("TritonData")) {
                    var tritonNBT = customData.copyTag().getCompound("TritonData");
                    // Saved data is applied after taming and naming, so fields stored in
                    // TritonData can overwrite those values.
                    triton.readAdditionalSaveData(tritonNBT);

                    // A missing or non-positive stored health falls back to full health, so a
                    // restored frog does not spawn dead; without TritonData the entity's default
                    // health is left as is.
                    if (tritonNBT.contains("TritonHealth") && tritonNBT.getFloat("TritonHealth") > 0) {
                        triton.setHealth(tritonNBT.getFloat("TritonHealth"));
                    } else {
                        triton.setHealth(triton.getMaxHealth());
                    }
                }

                // Sitting and stopped navigation are set before the entity is added, so it spawns
                // holding its place.
                triton.setOrderedToSit(true);
                triton.getNavigation().stop();

                sl.addFreshEntity(triton);

                // Creative players keep the capsule.
                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }

                player.sendSystemMessage(Component.literal("§a[Triton]§r: 🐸 *Drone Anfíbio ativado! Sintonize-o com a Vara de Comando e coloque-o perto da água para iniciar a pesca automática.* 🐟✨"));
            }
        }

        // Also reached on the client; sidedSuccess reports success there so the hand swings, and
        // consumes the action on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        var customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            var tag = customData.copyTag();
            boolean isQuebrado = tag.getBoolean("Quebrado") || (tag.contains("TritonData") && tag.getCompound("TritonData").getBoolean("Quebrado"));

            // Broken capsules show only the repair notice instead of the normal description, yet
            // still defer to the base tooltip before returning.
            if (isQuebrado) {
                tooltipComponents.add(Component.literal("§c§l⚠️ [DANIFICADO / NECESSITA REPARO]"));
                tooltipComponents.add(Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação de Reparo."));
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
        }

        tooltipComponents.add(Component.literal("§a🐸 Cápsula Anfíbia (Triton)"));
        tooltipComponents.add(Component.literal("§7Drone pescador autônomo."));

        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
