/*
 * Capsule item that deploys the player's LuaBatEntity companion when used on a block. useOn first
 * refuses a capsule flagged as broken. On the server it then either moves an active companion the
 * player already owns to the clicked spot and keeps the capsule, or it spawns a new companion,
 * tames it, restores any companion data saved in the capsule's custom data and consumes the
 * capsule outside creative mode. appendHoverText reads the same custom data to show a broken,
 * saved or new state.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.world.item.Item;

public class LuaCoreItem extends Item {
    public LuaCoreItem(Properties properties) {
        super(properties.stacksTo(1)); // Cápsula lunar só pode ser armazenada uma por slot
    }

    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.getLevel();
        net.minecraft.world.entity.player.Player player = context.getPlayer();
        // The target is the block next to the clicked face: clicking the top of the block at (0,
        // 64, 0) gives (0, 65, 0), and the companion is placed at x 0.5, z 0.5 of that cell.
        net.minecraft.core.BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        net.minecraft.world.item.ItemStack itemstack = context.getItemInHand();

        // 1. Verificar se a cápsula está danificada
        net.minecraft.world.item.component.CustomData customData = itemstack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        // A capsule with no custom data counts as new and goes straight to spawning.
        if (customData != null) {
            net.minecraft.nbt.CompoundTag rootTag = customData.copyTag();
            // The broken flag is accepted either at the root of the tag or inside the nested
            // LuaData compound; a missing key reads as false.
            boolean quebrado = rootTag.getBoolean("Quebrado") || (rootTag.contains("LuaData") && rootTag.getCompound("LuaData").getBoolean("Quebrado"));
            if (quebrado) {
                // The message and sound are produced only on the server, but both sides return
                // FAIL, so nothing is spawned.
                if (!level.isClientSide && player != null) {
                    player.displayClientMessage(net.minecraft.network.chat.Component.literal("§c\u26A0\uFE0F [" + net.prirevan.jo.Config.NOME_PET.get() + "] O pet está DANIFICADO! Repare a cápsula na Bancada com a Chave de Reparo."), true);
                    // Som de erro sutil
                    level.playSound(null, player.getX(), player.getY(), player.getZ(), net.minecraft.sounds.SoundEvents.ANVIL_HIT, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.5f);
                }
                return net.minecraft.world.InteractionResult.FAIL;
            }
        }

        // The client skips this block and reaches the final return with a client success.
        if (!level.isClientSide && player != null) {
            net.minecraft.server.level.ServerLevel serverLevel = (net.minecraft.server.level.ServerLevel) level;

            // 2. Verificar se o jogador já possui uma Lua AI ativa num raio de 150 blocos
            net.minecraft.world.phys.AABB areaDeBusca = player.getBoundingBox().inflate(150.0);
            // inflate grows the player's box by 150 blocks in every direction, so the search area
            // is a cube, not a sphere; only living companions owned by this player match.
            List<LuaBatEntity> luasExistentes = serverLevel.getEntitiesOfClass(LuaBatEntity.class, areaDeBusca, e -> e.isOwnedBy(player) && e.isAlive());

            if (!luasExistentes.isEmpty()) {
                // Teleporta a Lua existente para o local clicado sem gastar o item
                LuaBatEntity luaExistente = luasExistentes.get(0);
                // The companion is set 0.1 above the floor of the target cell, then stopped,
                // seated and dismounted so it stays where it was placed.
                luaExistente.teleportTo(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5);
                luaExistente.setDeltaMovement(0, 0, 0);
                luaExistente.getNavigation().stop();
                luaExistente.setOrderedToSit(true);
                luaExistente.stopRiding();

                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§b[" + net.prirevan.jo.Config.NOME_PET.get() + "]§r: *Você já possui uma copiloto ativa! Teleportada para sua posição em espera.* \uD83E\uDD87"));
                // Returns here without shrinking the stack, so redeploying an existing companion
                // never uses up the capsule.
                return net.minecraft.world.InteractionResult.SUCCESS;
            }

            // 3. Se não houver, cria uma nova
            LuaBatEntity lua = net.prirevan.jo.LuaAI.LUA_BAT.get().create(serverLevel);
            // If create returns null, nothing is spawned, the capsule is kept, and the final
            // return is reached.
            if (lua != null) {
                lua.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), 0.0F);

                // Vincular o jogador e dar nome
                lua.tame(player);
                lua.setCustomName(net.minecraft.network.chat.Component.literal("§b" + net.prirevan.jo.Config.NOME_PET.get() + "§r"));
                lua.setCustomNameVisible(true);

                // Restaurar os dados guardados na cápsula
                if (customData != null && customData.contains("LuaData")) {
                    net.minecraft.nbt.CompoundTag tagData = customData.copyTag().getCompound("LuaData");

                    // Restores the companion's own saved fields from the nested LuaData compound;
                    // a capsule without LuaData keeps the entity's default state.
                    lua.readAdditionalSaveData(tagData);

                    // Previne que a copiloto nasça sem vida
                    // The pet saves its health under its configured name (AbstractCyberPet).
                    String chaveVida = lua.getNomePet() + "Health";
                    // A saved health of 0 or a missing key gives full health, so a restored
                    // companion never spawns dead; a saved 7.5 is restored as 7.5.
                    if (tagData.contains(chaveVida) && tagData.getFloat(chaveVida) > 0) {
                        lua.setHealth(tagData.getFloat(chaveVida));
                    } else {
                        lua.setHealth(lua.getMaxHealth());
                    }
                }

                // The new companion starts seated, with navigation stopped and no velocity, before
                // it is added to the world.
                lua.setOrderedToSit(true);
                lua.getNavigation().stop();
                lua.setDeltaMovement(0, 0, 0);

                serverLevel.addFreshEntity(lua);

                // Players in creative mode keep the capsule.
                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }

                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§b[" + net.prirevan.jo.Config.NOME_PET.get() + "]§r: *Copiloto ativada em repouso! Sintonize-a usando a §eVara de Comando§b e clique na Estação de Carga.* \uD83E\uDD87\uD83D\uDCE1"));
            }
        }

        // On the client this is SUCCESS; on the server it is the result after a spawn or after a
        // failed create.
        return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.Item.TooltipContext context, java.util.List<net.minecraft.network.chat.Component> tooltipComponents, net.minecraft.world.item.TooltipFlag tooltipFlag) {
        net.minecraft.world.item.component.CustomData customData = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (customData != null) {
            net.minecraft.nbt.CompoundTag tag = customData.copyTag();
            // The same broken check as in useOn, so a broken capsule shows only the repair lines.
            boolean quebrado = tag.getBoolean("Quebrado") || (tag.contains("LuaData") && tag.getCompound("LuaData").getBoolean("Quebrado"));
            if (quebrado) {
                tooltipComponents.add(net.minecraft.network.chat.Component.literal("§c§l\u26A0\uFE0F [DANIFICADO / NECESSITA REPARO]"));
                tooltipComponents.add(net.minecraft.network.chat.Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação de Reparo."));
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }

            if (tag.contains("LuaData")) {
                net.minecraft.nbt.CompoundTag tagData = tag.getCompound("LuaData");
                // PetNivel is preferred over LuaNivel; a missing key reads as 0, and any value of
                // 0 or below is shown as level 1.
                int nivel = tagData.contains("PetNivel") ? tagData.getInt("PetNivel") : tagData.getInt("LuaNivel");
                if (nivel <= 0) nivel = 1;
                tooltipComponents.add(net.minecraft.network.chat.Component.literal("§aStatus: §fPronta para ativação"));
                tooltipComponents.add(net.minecraft.network.chat.Component.literal("§eNível: §f" + nivel));
                tooltipComponents.add(net.minecraft.network.chat.Component.literal("§7(Equipamentos, itens e bateria preservados)"));
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
        }
        // Reached when there is no custom data, or when the data is neither broken nor holds
        // LuaData.
        tooltipComponents.add(net.minecraft.network.chat.Component.literal("§7Cápsula Lunar Nova"));
        tooltipComponents.add(net.minecraft.network.chat.Component.literal("§8Use no chão para invocar sua copiloto."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
