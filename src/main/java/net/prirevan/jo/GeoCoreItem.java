/*
 * Turns a stored capsule item into the player's mining armadillo, or calls back the one already
 * deployed. Using it on a block first checks the stack's custom data for a damage flag, and
 * refuses with a warning if the flag is set. On the server it then looks around the player for a
 * living armadillo they own. If one exists, it is moved to the clicked spot and the capsule is
 * kept. Otherwise a new one is created, tamed, filled from the saved "GeoData" tag, seated and
 * added to the world, and the capsule is used up outside creative mode. The tooltip reuses the
 * same damage test to choose its text.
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

public class GeoCoreItem extends Item {

    public GeoCoreItem(Properties properties) {
        // Capped at one per stack, so the custom data read in useOn belongs to a single capsule.
        super(properties.stacksTo(1));
    }

    /**
     * Runs on both sides. The damage check and the final result are computed on the client too,
     * but every change to the world happens inside the server-only branches.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // Targets the block next to the clicked face: clicking the top of a block at y=64 places
        // the armadillo at y=65, not inside the block.
        BlockPos clickPos = context.getClickedPos().relative(context.getClickedFace());
        ItemStack itemstack = context.getItemInHand();

        // 🔧 1. TRAVA DE DANO PELO CUSTOM_DATA
        CustomData customData = itemstack.get(DataComponents.CUSTOM_DATA);
        boolean estaDanificado = false;
        
        if (customData != null) {
            // copyTag gives a separate tag, so the reads below cannot alter the stack's data.
            CompoundTag rootTag = customData.copyTag();
            // The flag counts either at the root or nested under GeoData. getBoolean returns false
            // when the key is absent, so a capsule with no data is treated as intact.
            estaDanificado = rootTag.getBoolean("Quebrado") || 
                            (rootTag.contains("GeoData") && rootTag.getCompound("GeoData").getBoolean("Quebrado"));
        }

        if (estaDanificado) {
            // The message and sound are sent only from the server. FAIL is still returned on both
            // sides, so neither side goes on to spawn or teleport.
            if (!level.isClientSide && player != null) {
                player.displayClientMessage(Component.literal("§c⚠️ [Geo] O tatu minerador está DANIFICADO! Repare a cápsula na Bancada com a Chave de Reparo."), true);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_HIT, SoundSource.PLAYERS, 0.8F, 0.5F);
            }
            return InteractionResult.FAIL;
        }

        if (!level.isClientSide && player != null) {
            ServerLevel serverLevel = (ServerLevel) level;
            // Grows the player's box by 150 blocks on every side. An armadillo outside that cube
            // is not found, and a second one is spawned.
            AABB area = player.getBoundingBox().inflate(150.0D);

            List<GeoArmadilloEntity> geos = serverLevel.getEntitiesOfClass(GeoArmadilloEntity.class, area, e -> e.isOwnedBy(player) && e.isAlive());

            if (!geos.isEmpty()) {
                // Only the first match is moved; if several owned armadillos are in range, the
                // rest stay where they are.
                GeoArmadilloEntity existente = geos.get(0);
                // The +0.5 offsets centre it in the block column, and the +0.1 lifts it slightly
                // above the floor.
                existente.teleportTo(clickPos.getX() + 0.5D, clickPos.getY() + 0.1D, clickPos.getZ() + 0.5D);
                // Velocity and the current path are cleared, and it is seated, so it does not
                // carry on along its old course after the jump.
                existente.setDeltaMovement(0, 0, 0);
                existente.getNavigation().stop();
                existente.setOrderedToSit(true);
                player.sendSystemMessage(Component.literal("§6[Geo]§r: ⛏️ *Você já possui um Geo ativo! Teleportado para sua posição.*"));
                // Returning here skips both the spawn and the shrink, so recalling never consumes
                // the capsule.
                return InteractionResult.SUCCESS;
            }

            // create can return null. In that case nothing is spawned and the stack is kept, yet
            // the method still reports success at the end.
            GeoArmadilloEntity geo = LuaAI.GEO_ARMADILLO.get().create(serverLevel);

            if (geo != null) {
                geo.moveTo(clickPos.getX() + 0.5D, clickPos.getY(), clickPos.getZ() + 0.5D, player.getYRot(), 0);
                geo.tame(player);
                geo.setCustomName(Component.literal("§6Geo§r"));
                geo.setCustomNameVisible(true);
                
                // 🔧 2. RESGATA OS DADOS SALVOS NA CÁPSULA
                if (customData != null && customData.contains("GeoData")) {
                    // Restoration runs only when GeoData is present; a capsule without it spawns
                    // an armadillo in its default state and health.
                    CompoundTag tag = customData.copyTag().getCompound("GeoData");
                    geo.readAdditionalSaveData(tag);
                    
                    // Stored health of zero or less, or no stored health, falls back to full
                    // health, so a capsule saved at 0 does not release a dead armadillo.
                    if (tag.contains("GeoHealth") && tag.getFloat("GeoHealth") > 0) {
                        geo.setHealth(tag.getFloat("GeoHealth"));
                    } else {
                        geo.setHealth(geo.getMaxHealth());
                    }
                }

                // 🔧 3. TRAVA O MINERADOR NO LUGAR
                geo.setOrderedToSit(true); 
                geo.getNavigation().stop(); 

                // Added only after position, owner and sitting are set, so it enters the world
                // already seated.
                serverLevel.addFreshEntity(geo);

                // Creative players keep the capsule.
                if (!player.getAbilities().instabuild) {
                    itemstack.shrink(1);
                }

                player.sendSystemMessage(Component.literal("§6[Geo]§r: ⛏️ *Drone Minerador ativado! Sintonize-o com a Vara de Comando na Estação de Carga e clique no chão para demarcar a mina.* 🪨✨"));
            }
        }

        // sidedSuccess gives SUCCESS on the client, which plays the arm swing, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        
        // Same two-level damage test as useOn, so the tooltip and the use action agree on which
        // capsules are broken.
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            boolean estaDanificado = tag.getBoolean("Quebrado") || 
                                    (tag.contains("GeoData") && tag.getCompound("GeoData").getBoolean("Quebrado"));
                                    
            // A damaged capsule shows only the repair lines and returns early, skipping the normal
            // description; super is still called on both paths.
            if (estaDanificado) {
                tooltipComponents.add(Component.literal("§c§l⚠️ [DANIFICADO / NECESSITA REPARO]"));
                tooltipComponents.add(Component.literal("§7Junte com a §eChave de Reparo §7na Bancada ou Estação de Reparo."));
                super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
                return;
            }
        }
        
        tooltipComponents.add(Component.literal("§6⛏️ Cápsula de Mineração (Geo)"));
        tooltipComponents.add(Component.literal("§7Tatu minerador e escavador autônomo."));
        
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
