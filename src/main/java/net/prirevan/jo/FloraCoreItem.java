/*
 * Places or recalls the player's flora bee on the block face that was clicked. useOn first checks
 * the stack's custom data: a true "Quebrado" flag, at the root or inside "FloraData", makes the
 * use fail. On the server it looks for a living bee owned by the player near them and teleports
 * the first match. Otherwise it creates a new bee, tames it, loads "FloraData" and health, makes
 * it sit, spawns it and uses up the capsule unless the player is in creative. appendHoverText
 * reads the same tags to show the damaged, ready-with-level or empty-capsule lines.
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

public class FloraCoreItem extends Item {

    public FloraCoreItem(Properties properties) {
        // The stack size is forced to 1, whatever the passed properties say.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // The target is the block next to the clicked face; for example, clicking the top of a
        // block at y=64 targets y=65.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        ItemStack itemstack = context.getItemInHand();

        // 🚀 Recusa a ativação se o robô estiver danificado
        CustomData customData = itemstack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            // getBoolean returns false for a missing key, so an absent flag counts as undamaged.
            // The root flag is read first, and the nested one only when the root is false.
            CompoundTag rootTag = customData.copyTag();
            boolean quebrado = rootTag.getBoolean("Quebrado");
            if (!quebrado && rootTag.contains("FloraData")) {
                quebrado = rootTag.getCompound("FloraData").getBoolean("Quebrado");
            }
            // FAIL is returned on both sides; the message and anvil sound are played only on the
            // server.
            if (quebrado) {
                if (!level.isClientSide && player != null) {
                    player.displayClientMessage(Component.literal("§c\u26a0\ufe0f [Flora] O agro-drone est\u00e1 DANIFICADO! Repare a c\u00e1psula na Bancada com a Chave de Reparo."), true);
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.8F, 0.5F);
                }
                return InteractionResult.FAIL;
            }
        }

        if (!level.isClientSide && player != null) {
            ServerLevel serverLevel = (ServerLevel) level;

            // 🪓 Buscar por Flora Abelha JÁ EXISTENTE num raio de 150 blocos pertencente a este dono
            AABB area = player.getBoundingBox().inflate(150.0);
            // The search box is the player's bounding box grown by 150 on every side, so it is a
            // box, not a sphere. Only living entities owned by this player match.
            List<FloraBeeEntity> floras = serverLevel.getEntitiesOfClass(FloraBeeEntity.class, area, e -> e.isOwnedBy(player) && e.isAlive());

            if (!floras.isEmpty()) {
                // 🎯 Flora já existe! Teletransportar a Flora existente para a posição mirada no chão
                FloraBeeEntity floraExistente = floras.get(0);
                // The bee is centred on the block and raised 0.1. Motion and navigation are
                // stopped so it does not carry on with an old path, and the capsule is not used up
                // in this branch.
                floraExistente.teleportTo(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5);
                floraExistente.setDeltaMovement(0, 0, 0);
                floraExistente.getNavigation().stop();
                floraExistente.setOrderedToSit(true); // Ativa a prancheta de espera imediata!

                player.sendSystemMessage(Component.literal("§e[Flora]§r: 🐝 *Você já possui uma Flora ativa! Teleportada para sua posição em espera.*"));
                return InteractionResult.SUCCESS;
            }

            // 🌱 Se a Flora NÃO existe no mundo, cria uma nova em Espera (Sitting) ao clicar no ch\u00e3o
            FloraBeeEntity flora = LuaAI.FLORA_BEE.get().create(serverLevel);
            // When create returns null, nothing is spawned and the capsule is kept, but the method
            // still ends with a success result.
            if (flora != null) {
                // Nasce sem offset vertical sobre o bloco clicado
                flora.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), 0.0F);

                // Domestica\u00e7\u00e3o autom\u00e1tica: vincula dono e nome custom
                flora.tame(player);
                flora.setCustomName(Component.literal("§eFlora§r"));
                flora.setCustomNameVisible(true);

                // 🪓 Carregar atributos e invent\u00e1rio salvos no NBT da c\u00e1psula
                if (customData != null && customData.contains("FloraData")) {
                    // The saved compound is applied through readAdditionalSaveData; the tag comes
                    // from copyTag, so the item's own data is left as it is.
                    CompoundTag tag = customData.copyTag().getCompound("FloraData");
                    flora.readAdditionalSaveData(tag);

                    // Restaura a vida salva, ou vida cheia se n\u00e3o houver
                    if (tag.contains("FloraHealth") && tag.getFloat("FloraHealth") > 0) {
                        flora.setHealth(tag.getFloat("FloraHealth"));
                    } else {
                        flora.setHealth(flora.getMaxHealth());
                    }
                }

                // 🛖️ Ativa a prancheta de espera (Hover mode)
                flora.setOrderedToSit(true);
                flora.getNavigation().stop();
                flora.setDeltaMovement(0, 0, 0);

                serverLevel.addFreshEntity(flora);

                // Desconta a c\u00e1psula do invent\u00e1rio do jogador
                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }

                player.sendSystemMessage(Component.literal("§e[Flora]§r: 🐝 *Agro-Drone Flora ativado em repouso! Sintonize-a usando a §6Vara de Comando§e e clique na Esta\u00e7\u00e3o de Carga da sua horta.* 🌱✨"));
            }
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server; this line is also
        // reached when the player is null.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // \uD83C\uDF31 Tooltip din\u00e2mico: ajusta textos conforme o estado do drone (Pronto ou Quebrado)
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Uses the same damaged check as useOn: the root flag first, then the one inside
        // "FloraData".
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            boolean quebrado = tag.getBoolean("Quebrado");
            if (!quebrado && tag.contains("FloraData")) {
                quebrado = tag.getCompound("FloraData").getBoolean("Quebrado");
            }
            if (quebrado) {
                tooltipComponents.add(Component.literal("§c§l\u26a0\ufe0f [DANIFICADO / NECESSITA REPARO]"));
                tooltipComponents.add(Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação de Reparo."));
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
            if (tag.contains("FloraData")) {
                CompoundTag tagData = tag.getCompound("FloraData");
                // The level is taken from "PetNivel" when that key exists, otherwise from
                // "FloraNivel"; getInt gives 0 for a missing key, and any value of 0 or less is
                // shown as 1.
                int nivel = tagData.contains("PetNivel") ? tagData.getInt("PetNivel") : tagData.getInt("FloraNivel");
                if (nivel <= 0) nivel = 1;

                tooltipComponents.add(Component.literal("§aStatus: §fPronta para ativa\u00e7\u00e3o"));
                tooltipComponents.add(Component.literal("§eN\u00edvel: §f" + nivel));
                tooltipComponents.add(Component.literal("§7(Sementes, alimentos, p\u00f3len e bateria preservados)"));
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
        }
        // These default lines appear when there is no custom data, or when it has neither a
        // damaged flag nor "FloraData".
        tooltipComponents.add(Component.literal("§6\ud83c\udf31 C\u00e1psula Bio-Rob\u00f3tica"));
        tooltipComponents.add(Component.literal("§8Use no ch\u00e3o para invocar o agro-drone."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
