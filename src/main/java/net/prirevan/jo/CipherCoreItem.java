/*
 * Places or recalls a tamed cat companion when the item is used on a block, and describes the
 * item's state in its tooltip. Both useOn and appendHoverText read the stack's custom data and
 * treat the item as broken when a "Quebrado" flag is true either at the root or inside the
 * "CipherData" compound; a broken item refuses to act and shows repair lines instead. On the
 * server, a live cat the player already owns within range is moved to the target instead of a
 * second one being spawned; otherwise a new cat is created, restored from "CipherData" when
 * present, and the item is used up outside creative mode.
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

public class CipherCoreItem extends Item {
    public CipherCoreItem(Properties properties) {
        // Stack size is forced to one regardless of the properties passed in.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // The cat goes in the block next to the clicked face; for example, clicking the top of a
        // block at y=64 targets y=65.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        ItemStack itemstack = context.getItemInHand();

        CustomData customData = itemstack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag rootTag = customData.copyTag();
            // Missing keys read as false, so a stack with no flag at all counts as intact.
            boolean quebrado = rootTag.getBoolean("Quebrado") || 
                               (rootTag.contains("CipherData") && rootTag.getCompound("CipherData").getBoolean("Quebrado"));
            if (quebrado) {
                if (!level.isClientSide && player != null) {
                    player.displayClientMessage(Component.literal("§c⚠️ [Cipher] O gato organizador está DANIFICADO! Repare a cápsula na Bancada com a Chave de Reparo."), true);
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.8f, 0.5f);
                }
                // FAIL is returned on both sides, so nothing is spawned or consumed; only the
                // server shows the message and plays the sound.
                return InteractionResult.FAIL;
            }
        }

        if (!level.isClientSide && player != null) {
            ServerLevel serverLevel = (ServerLevel) level;

            // The search box is the player's bounding box grown by 150 blocks on every side, and
            // only living cats owned by this player match.
            AABB area = player.getBoundingBox().inflate(150.0D);
            List<CipherCatEntity> gatos = serverLevel.getEntitiesOfClass(CipherCatEntity.class, area, e -> e.isOwnedBy(player) && e.isAlive());
            if (!gatos.isEmpty()) {
                // Only the first match is moved, the item is not consumed, and the early SUCCESS
                // skips creating a new cat.
                CipherCatEntity existente = gatos.get(0);
                // Half-block offsets centre the cat on the target block and the small y lift keeps
                // it above the surface; clearing velocity and pathing keeps it in place.
                existente.teleportTo(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5);
                existente.setDeltaMovement(0.0, 0.0, 0.0);
                existente.getNavigation().stop();
                existente.setOrderedToSit(true);
                player.sendSystemMessage(Component.literal("§d[Cipher]§r: 🐱 *Você já possui um Cipher ativo! Teleportado para sua posição.*"));
                return InteractionResult.SUCCESS;
            }

            CipherCatEntity cat = LuaAI.CIPHER_CAT.get().create(serverLevel);
            // If creation yields null nothing is spawned and the stack is untouched, yet the
            // method still reaches the success result.
            if (cat != null) {
                cat.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), 0.0F);
                cat.tame(player);
                cat.setCustomName(Component.literal("§dCipher§r"));
                cat.setCustomNameVisible(true);

                // Saved data is applied after taming and naming, so any matching fields in
                // "CipherData" override those values.
                if (customData != null && customData.contains("CipherData")) {
                    CompoundTag tag = customData.copyTag().getCompound("CipherData");
                    cat.readAdditionalSaveData(tag);
                    
                    // Health is set after the restore so a stored positive "CipherHealth" wins; a
                    // zero, negative or absent value gives full max health. Without "CipherData"
                    // the entity keeps its own starting health.
                    if (tag.contains("CipherHealth") && tag.getFloat("CipherHealth") > 0.0f) {
                        cat.setHealth(tag.getFloat("CipherHealth"));
                    } else {
                        cat.setHealth(cat.getMaxHealth());
                    }
                }

                // Sitting and stopping navigation come after the restore, so the new cat starts
                // seated whatever the saved data held.
                cat.setOrderedToSit(true);
                cat.getNavigation().stop();
                serverLevel.addFreshEntity(cat);

                // instabuild is the creative-mode flag, so creative players keep the item.
                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }
                player.sendSystemMessage(Component.literal("§d[Cipher]§r: 🐱 *Gato Organizador ativado! Com a Vara, clique 1x no Baú de Entrada e depois nos Baús Organizados.* ✨"));
            }
        }

        // The client gets SUCCESS so the hand swings; the server gets CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            boolean quebrado = tag.getBoolean("Quebrado") || 
                               (tag.contains("CipherData") && tag.getCompound("CipherData").getBoolean("Quebrado"));
            if (quebrado) {
                tooltipComponents.add(Component.literal("§c§l⚠️ [DANIFICADO / NECESSITA REPARO]"));
                tooltipComponents.add(Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação."));
                // The broken branch returns early so the normal description lines are skipped, but
                // the superclass lines are still appended.
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
        }

        tooltipComponents.add(Component.literal("§d🐱 Cápsula de Triagem (Cipher)"));
        tooltipComponents.add(Component.literal("§7Gato organizador e separador automático de itens."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
