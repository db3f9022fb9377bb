/*
 * Implements a single-item wand that a player binds to themselves, tunes to one owned pet (an
 * AbstractCyberPet), and then uses to set up that pet's work by clicking blocks. All wand state
 * lives in the stack's CUSTOM_DATA component: the owner's UUID and name, the tuned pet's UUID and
 * name, and an optional pending corner used while marking an area. The expected order is: any use
 * binds the owner, interactLivingEntity tunes a pet, then useOn sets the pet's base on a charging
 * station and assigns chests, energy blocks or ground areas through shift-clicks chosen by the
 * pet's class. A block-click event handler stops clicked blocks from reacting so that those clicks
 * reach useOn, and the tooltip shows the stored data.
 */
package net.prirevan.jo;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "luaai")
public class CommandWandItem extends Item {
    /**
     * Stack size is capped at one because each wand keeps its own owner, tuned pet and pending
     * corner in per-stack custom data.
     */
    public CommandWandItem(Properties properties) { 
        super(properties.stacksTo(1)); 
    }

    // =======================================================================
    // 🗝️ BLOQUEIO DE INTERAÇÃO DE BLOCO (enquanto a vara está na mão)
    // =======================================================================
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Fires for every right-click on a block, but only denies the block's own use when the
        // clicking hand holds the wand. Chests and stations therefore do not open, and the click
        // goes on to useOn instead; the item's use result is left at its default.
        if (event.getItemStack().is(LuaAI.COMMAND_WAND.get())) {
            event.setUseBlock(TriState.FALSE);
        }
    }

    /**
     * Right-click in the air. The first server-side use binds the wand to the clicking player.
     * Later uses by the owner print the owner and the tuned pet, and uses by anyone else fail with
     * a message. On the client this always returns success so the hand animation plays.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // All binding and messaging happens on the server; the client skips straight to the final
        // return.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            // 🔐 Vincula a vara ao primeiro jogador que a usa
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            // A wand with no custom data is treated as an empty tag, so a fresh wand falls into
            // the binding branch below.
            CompoundTag tag = data != null ? data.copyTag() : new CompoundTag();

            // Ownership is decided only by the presence of the stored UUID; once it is set, no
            // path in this class replaces it.
            if (!tag.hasUUID("DonoVaraUUID")) {
                tag.putUUID("DonoVaraUUID", player.getUUID());
                tag.putString("DonoVaraNome", player.getName().getString());
                // CustomData.update writes the owner into the stack itself; the local tag is a
                // copy of the component, so changing only that copy would not be stored.
                CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
                    t.putUUID("DonoVaraUUID", player.getUUID());
                    t.putString("DonoVaraNome", player.getName().getString());
                });
                
                // A null player argument makes the sound audible to everyone nearby, the binding
                // player included.
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.5F);
                // false sends this text to chat rather than to the action bar.
                sp.displayClientMessage(Component.literal("§a🔒 [Vara Mestra] Sintonizada exclusivamente com você!"), false);
                // Binding returns right away, so the first use only binds and does not print the
                // status line.
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
            }

            // Reached only when an owner is stored. A UUID mismatch rejects the use with a fail
            // result and an action-bar message naming the stored owner.
            UUID donoUUID = tag.getUUID("DonoVaraUUID");
            if (!player.getUUID().equals(donoUUID)) {
                sp.displayClientMessage(Component.literal("§c⛔ Esta vara pertence a " + tag.getString("DonoVaraNome") + "!"), true);
                return InteractionResultHolder.fail(stack);
            }

            // Shows the stored pet name in yellow, or a grey placeholder when no pet has been
            // tuned yet.
            String petNome = tag.contains("PetVinculadoNome") ? "§e" + tag.getString("PetVinculadoNome") : "§7Nenhum";
            sp.displayClientMessage(Component.literal("§6[Vara Mestra] §7Dono: §e" + tag.getString("DonoVaraNome") + " §8| §7Pet Selecionado: " + petNome), false);
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Right-click on a living entity. For a pet target it binds or checks the wand owner, tames an
     * ownerless pet, and refuses a pet owned by someone else. It then stores the pet on the wand
     * and runs a per-class branch: a plain click reports that pet's current setup and hints, and a
     * shift-click clears it. Other targets keep the default Item behaviour.
     */
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Off-hand calls pass, so a click is handled once and only from the main hand.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        if (target instanceof AbstractCyberPet pet) {
            if (!player.level().isClientSide && player instanceof ServerPlayer sp) {
                // 🔐 Validação do dono da vara
                CustomData dataWand = stack.get(DataComponents.CUSTOM_DATA);
                // Same owner rules as in use, except that the first binding here is silent and
                // continues straight into tuning.
                CompoundTag tagWand = dataWand != null ? dataWand.copyTag() : new CompoundTag();

                if (!tagWand.hasUUID("DonoVaraUUID")) {
                    tagWand.putUUID("DonoVaraUUID", player.getUUID());
                    tagWand.putString("DonoVaraNome", player.getName().getString());
                    CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
                        t.putUUID("DonoVaraUUID", player.getUUID());
                        t.putString("DonoVaraNome", player.getName().getString());
                    });
                } else if (!player.getUUID().equals(tagWand.getUUID("DonoVaraUUID"))) {
                    // Returning SUCCESS for a foreign wand consumes the click without tuning or
                    // touching the pet.
                    sp.displayClientMessage(Component.literal("§c⛔ Esta Vara Mestra pertence a " + tagWand.getString("DonoVaraNome") + "!"), true);
                    return InteractionResult.SUCCESS;
                }

                // 🔗 Lógica de Ownership (Garante que o pet seja seu antes de receber comandos)
                if (pet.getOwnerUUID() == null) {
                    // An ownerless pet is tamed by the clicking player first so the ownership
                    // check below can accept them; a pet that already has an owner UUID is not
                    // retamed.
                    pet.tame(player); 
                } 
                
                // Pets owned by another player are refused before anything is written to the wand.
                if (!pet.isOwnedBy(player)) {
                    sp.displayClientMessage(Component.literal("§c⚠️ Este pet pertence a outro jogador!"), true);
                    return InteractionResult.SUCCESS; 
                }

                // The name is read once here and captured by the update lambda below.
                String nomePet = pet.getNomePet();
                // Stores the pet's UUID and name on the wand and drops any pending corner A. This
                // means a half-marked area from a previously tuned pet cannot be completed against
                // this one.
                CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
                    tag.putUUID("PetVinculadoUUID", target.getUUID());
                    tag.putString("PetVinculadoNome", nomePet);
                    tag.remove("DemarcacaoPontoA");
                });

                // Puts the updated stack back into the hand it was used from.
                player.setItemInHand(hand, stack);
                // The confirmation sound plays at the pet's position for everyone nearby.
                player.level().playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.5F);

                // 🦇 SISTEMA DE REDE DA LUA
                if (pet instanceof LuaBatEntity lua) {
                    // For the Lua pet, a shift-click on it clears its chest network and a plain
                    // click reports how many chests are registered. This is the only pet branch
                    // that returns on its own; the others fall through to the shared return after
                    // the chain.
                    if (player.isShiftKeyDown()) {
                        lua.limparBaus(); 
                        sp.displayClientMessage(Component.literal("§c🔄 [Lua] Todos os baús da rede foram apagados!"), false);
                        sp.displayClientMessage(Component.literal("§e👉 Dê Shift + Clique com a vara nos baús que deseja adicionar."), false);
                    } else {
                        // The count is the size of the registered chest list at the moment of
                        // tuning.
                        int qtd = lua.getBausCadastrados().size();
                        sp.displayClientMessage(Component.literal("§b[Vara] 🦇 Lua sintonizada! (Baús cadastrados: §e" + qtd + "§b)"), false);
                        sp.displayClientMessage(Component.literal("§7• Dê Shift+Clique na Lua novamente para limpar a lista."), false);
                        sp.displayClientMessage(Component.literal("§7• Dê Shift+Clique em quantos baús quiser para adicioná-los à rede!"), false);
                    }
                    return InteractionResult.SUCCESS;
                }

                // ⚡ SISTEMA DE REDE DO VOLT (Energia: Fonte -> n Consumidores)
                else if (pet instanceof VoltRabbitEntity volt) {
                    // Shift on the Volt clears its routes; a plain click reports the sizes of its
                    // source list and its destination-machine list.
                    if (player.isShiftKeyDown()) {
                        volt.limparRotas(); 
                        sp.displayClientMessage(Component.literal("§c🔄 [Volt] Todas as rotas de energia foram apagadas!"), true);
                    } else {
                        int fontes = volt.getFontesEnergia().size();
                        int dests = volt.getMaquinasDestino().size();
                        sp.displayClientMessage(Component.literal("§e[Vara] ⚡ Volt sintonizado! (Fonte: §a" + fontes + " §8| §eMáquinas: §b" + dests + "§e)"), false);
                        // The hint gives the same order the useOn Volt branch relies on: while no
                        // source is stored, the first energy block clicked becomes the source, and
                        // later ones become machines.
                        sp.displayClientMessage(Component.literal("§71º: Clique Normal na Estação (Base) | 2º: Shift+Clique na Fonte de FE | 3º: Shift+Clique nas Máquinas."), false);
                    }
                }

                // 🎯 SISTEMA DE ROTAS DO NEXUS
                else if (pet instanceof NexusAllayEntity nexus) {
                    // Shift clears every Nexus route. A plain click shows the delivery chest's
                    // coordinates through toShortString, or a red pending marker when none is set,
                    // plus the number of collection chests.
                    if (player.isShiftKeyDown()) {
                        nexus.limparTodasAsRotas(); 
                        sp.displayClientMessage(Component.literal("§c🔄 [Nexus] Todas as rotas de entrega e coleta foram apagadas!"), true);
                    } else {
                        int qtd = nexus.getBausOrigem().size();
                        String statusDestino = nexus.getBauDestino() != null ? "§a" + nexus.getBauDestino().toShortString() : "§cPendente";
                        sp.displayClientMessage(Component.literal("§b[Vara] 🎯 Nexus sintonizado! (Entrega: " + statusDestino + " §8| §bColetas: §e" + qtd + "§b)"), false);
                        sp.displayClientMessage(Component.literal("§e👉 1º Shift+Clique no Baú = Onde DESCARREGA | Próximos Baús = Onde COLETA."), false);
                    }
                }

                // 🦊 SISTEMA DE RAÇÃO DO HUNTER
                else if (pet instanceof HunterFoxEntity hunter) {
                    // Shift resets both the hunting area and the food chest; the food chest is
                    // cleared here explicitly with setBauAlimento(null).
                    if (player.isShiftKeyDown()) {
                        hunter.limparAreaCaca(); 
                        hunter.setBauAlimento(null);
                        sp.displayClientMessage(Component.literal("§c🔄 [Hunter] Área de caça e baú de ração foram resetados!"), true);
                    } else {
                        // Reports only whether a food chest is set, not where it is.
                        String statusBau = hunter.getBauAlimento() != null ? "§aConfigurado" : "§cPendente";
                        sp.displayClientMessage(Component.literal("§6[Vara] 🦊 Hunter sintonizado! (Baú de Ração: " + statusBau + ")"), false);
                        sp.displayClientMessage(Component.literal("§71º: Clique Normal na Estação (Base) | 2º: Shift+Clique no Baú de Ração | 3º: Shift+Clique nos 2 cantos do cercado."), false);
                    }
                }

                // 🐱 SISTEMA DO CIPHER (Entrada -> n Destinos lógicos)
                else if (pet instanceof CipherCatEntity cipher) {
                    // Cipher mirrors Nexus: shift clears its routes, and a plain click shows the
                    // entry chest or a pending marker plus the destination count.
                    if (player.isShiftKeyDown()) {
                        cipher.limparRotas(); 
                        sp.displayClientMessage(Component.literal("§c🔄 [Cipher] Todas as rotas de separação foram apagadas!"), true);
                    } else {
                        int dests = cipher.getBausDestino().size();
                        String statusEntrada = cipher.getBauEntrada() != null ? "§a" + cipher.getBauEntrada().toShortString() : "§cPendente";
                        sp.displayClientMessage(Component.literal("§d[Vara] 🐱 Cipher sintonizado! (Entrada: " + statusEntrada + " §8| §dDestinos: §e" + dests + "§d)"), false);
                    }
                }

                // 🌸 SISTEMA DE PLANTIO DA FLORA
                else if (pet instanceof FloraBeeEntity flora) {
                    // The area pets Flora, Sylvan, Geo and Triton share one pattern here: shift
                    // clears the marked area, and a plain click prints how to link a station and
                    // mark two corners.
                    if (player.isShiftKeyDown()) {
                        flora.limparAreaPlantio();
                        sp.displayClientMessage(Component.literal("§c🔄 [Flora] Área da horta foi resetada para o modo livre!"), true);
                    } else {
                        sp.displayClientMessage(Component.literal("§e[Vara] 🌸 Flora sintonizada! Vincule na Estação e dê Shift+Clique em 2 cantos no chão da horta."), false);
                    }
                }

                // 🎯 SISTEMA DE ÁREA DO SYLVAN
                else if (pet instanceof SylvanParrotEntity sylvan) {
                    // Same area pattern as Flora, applied to Sylvan's grove area.
                    if (player.isShiftKeyDown()) {
                        sylvan.limparAreaBosque();
                        sp.displayClientMessage(Component.literal("§c🔄 [Sylvan] Área do bosque florestal foi resetada!"), true);
                    } else {
                        sp.displayClientMessage(Component.literal("§a[Vara] 🌲 Sylvan sintonizado! Vincule na Estação e dê Shift+Clique em 2 cantos no chão do bosque."), false);
                    }
                }

            // ⛏️ SISTEMA DE DEMARCAÇÃO DO GEO
            else if (pet instanceof GeoArmadilloEntity geo) {
                // Same area pattern, applied to Geo's mining area.
                if (player.isShiftKeyDown()) {
                    geo.limparAreaMineracao();
                    sp.displayClientMessage(Component.literal("§c🔄 [Geo] Área demarcada de mineração foi resetada!"), true);
                } else {
                    sp.displayClientMessage(Component.literal("§6[Vara] ⛏️ Geo sintonizado! Vincule na Estação e dê Shift+Clique em 2 cantos no chão da mina."), false);
                }
            }
					
					
				// 🐸 SISTEMA DE ÁREA DO TRITON
else if (pet instanceof TritonFrogEntity triton) {
    // Same area pattern, applied to Triton's water area.
    if (player.isShiftKeyDown()) {
        triton.limparAreaAquatica();
        sp.displayClientMessage(Component.literal("§c🔄 [Triton] Área aquática demarcada foi resetada para o modo livre!"), true);
    } else {
        sp.displayClientMessage(Component.literal("§3[Vara] 🐸 Triton sintonizado! Vincule na Estação e dê Shift+Clique em 2 cantos do lago/rio."), false);
    }
}



                else {
                    // Any other pet class only gets a generic prompt to link it to a station,
                    // shown on the action bar.
                    sp.displayClientMessage(Component.literal("§b[Vara] 🎯 Pet sintonizado: §e" + nomePet + "§b! Clique na Estação para vincular."), true);
                }
            }
            // Reached for pet targets on both sides: on the client this is SUCCESS, on the server
            // CONSUME.
            return InteractionResult.sidedSuccess(player.level().isClientSide());
        }
        // Non-pet targets keep the default Item behaviour.
        return super.interactLivingEntity(stack, player, target, hand);
    }

    /**
     * Right-click on a block. After the owner check it resolves the tuned pet by UUID, then tries
     * branches in a fixed order. A plain click on a charging station sets the base. Shift-clicks
     * then go to Lua chest toggling, Volt energy source and machines, Nexus delivery and
     * collection chests, the Hunter food chest, and Cipher entry and destination chests. Last
     * comes two-corner area marking on non-chest blocks for the area pets. A click that matches
     * none of these reaches the final return.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        BlockState state = level.getBlockState(pos);

        // The hand check comes after reading the block state but before any change, so off-hand
        // clicks pass with no effect.
        if (context.getHand() != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        // A ServerLevel is needed for the entity lookup, particles and the dimension key, and a
        // ServerPlayer for the messages.
        if (!level.isClientSide && level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            // 🔐 Validação do dono da vara
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            CompoundTag tag = data != null ? data.copyTag() : new CompoundTag();

            // A fresh wand is bound silently to whoever clicks a block with it, and the click then
            // continues to the pet lookup below.
            if (!tag.hasUUID("DonoVaraUUID")) {
                tag.putUUID("DonoVaraUUID", player.getUUID());
                tag.putString("DonoVaraNome", player.getName().getString());
                CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
                    t.putUUID("DonoVaraUUID", player.getUUID());
                    t.putString("DonoVaraNome", player.getName().getString());
                });
            } else if (!player.getUUID().equals(tag.getUUID("DonoVaraUUID"))) {
                sp.displayClientMessage(Component.literal("§c⛔ Esta Vara Mestra pertence a " + tag.getString("DonoVaraNome") + "!"), true);
                return InteractionResult.SUCCESS;
            }

            // 🔍 Recupera a instância do pet sintonizado
            UUID petUUID = tag.hasUUID("PetVinculadoUUID") ? tag.getUUID("PetVinculadoUUID") : null;
            // Without a tuned pet nothing can be configured, so the click is consumed with a hint
            // to click a pet first.
            if (petUUID == null) {
                sp.displayClientMessage(Component.literal("§c⚠ [Vara] Clique no pet primeiro para sintonizá-lo!"), true);
                return InteractionResult.SUCCESS;
            }

            // Looks the pet up by UUID in the clicked level. If that fails, it searches pets of
            // the base class inside the player's bounding box grown by 64 blocks on every side,
            // matching the same UUID.
            Entity entidade = sl.getEntity(petUUID);
            if (entidade == null) {
                var proximos = sl.getEntitiesOfClass(AbstractCyberPet.class, player.getBoundingBox().inflate(64.0), e -> e.getUUID().equals(petUUID));
                if (!proximos.isEmpty()) entidade = proximos.get(0);
            }

            // A pet that neither lookup finds ends the click here with an action-bar message.
            if (entidade == null) {
                sp.displayClientMessage(Component.literal("§c⚠ [Vara] O pet sintonizado não está por perto."), true);
                return InteractionResult.SUCCESS;
            }

            // 🟢 Definição de Base (Clique Normal na Estação)
            if (!player.isShiftKeyDown() && state.is(LuaAI.CHARGING_STATION.get()) && entidade instanceof AbstractCyberPet pet) {
                // A plain click on a charging station makes it the linked station of any
                // AbstractCyberPet and starts its work there. This check runs before every
                // shift-click branch.
                pet.setEstacaoVinculada(pos); 
                pet.iniciarTrabalhoNaBase(pos);
                // Besides sound, particles and a message, this also clears any pending corner on
                // the wand.
                confirmarVinculo(sl, pos, player, stack, pet.getNomePet());
                return InteractionResult.SUCCESS;
            }

            // 🦇 CADASTRO NA REDE DA LUA (Shift+Clique em Baús)
            if (isBau(sl, pos) && entidade instanceof LuaBatEntity lua && player.isShiftKeyDown()) {
                // Toggles this chest in Lua's list for the clicked dimension. The returned flag
                // picks the added or removed feedback, and the count shown is read after the
                // toggle: with two chests registered, adding a new one prints #3.
                boolean adicionado = lua.alternarBau(sl.dimension(), pos);
                if (adicionado) {
                    sl.playSound(null, pos, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.8F, 1.4F);
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 15, 0.2, 0.2, 0.2, 0.05);
                    player.displayClientMessage(Component.literal("§a📦 [Lua Storage #" + lua.getBausCadastrados().size() + "] Baú adicionado à rede de pedidos!"), false);
                } else {
                    sl.playSound(null, pos, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.8F, 0.9F);
                    player.displayClientMessage(Component.literal("§c❌ [Lua Storage] Baú removido da rede. Restam: §e" + lua.getBausCadastrados().size()), false);
                }
                return InteractionResult.SUCCESS;
            }

            // ⚡ CADASTRO DA FONTE E DOS CONSUMIDORES DE ENERGIA (Máquinas)
            else if (entidade instanceof VoltRabbitEntity volt && player.isShiftKeyDown()) {
                // Volt accepts any block that exposes energy storage, not only chests. When the
                // storage is null this branch does nothing, and because the later branches need
                // other pet classes, the click ends at the final return.
                IEnergyStorage storage = VoltRabbitEntity.getEnergyUniversal(sl, pos);
                if (storage != null) {
                    // While the source list is empty, the clicked block becomes the source and the
                    // click stops there. Every later energy block goes through the consumer toggle
                    // instead.
                    if (volt.getFontesEnergia().isEmpty()) {
                        volt.adicionarOuRemoverFonte(pos);
                        sl.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.BLOCKS, 0.6F, 1.6F);
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 15, 0.2, 0.2, 0.2, 0.05);
                        player.displayClientMessage(Component.literal("§a⚡ [1/2] Fonte de Energia (FE) gravada! Agora dê Shift+Clique nas máquinas que ele deve abastecer."), false);
                        return InteractionResult.SUCCESS;
                    }

                    // The machine count in the message is read after the toggle, so adding a third
                    // machine shows #3.
                    boolean add = volt.adicionarOuRemoverConsumidor(pos);
                    sl.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.6F, 1.4F);
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 15, 0.2, 0.2, 0.2, 0.05);
                    
                    String msg = add ? "§b🔌 [Consumidor #" + volt.getMaquinasDestino().size() + "] Máquina adicionada para receber FE!" : "§c❌ Máquina removida.";
                    player.displayClientMessage(Component.literal(msg), false);
                    return InteractionResult.SUCCESS;
                }
            }

            // 🎯 CADASTRO DE ROTAS NEXUS (1 Destino Fixo + n Baús de Origem)
            if (isBau(sl, pos) && entidade instanceof NexusAllayEntity nexus && player.isShiftKeyDown()) {
                // The first chest clicked while no delivery chest is set becomes the delivery
                // chest. Clicking that same chest again clears it, and any other chest toggles as
                // a collection source.
                if (nexus.getBauDestino() == null) {
                    nexus.setBauDestino(pos);
                    sl.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.8F, 1.3F);
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 15, 0.2, 0.2, 0.2, 0.05);
                    player.displayClientMessage(Component.literal("§e📦 [1/2] Baú de ENTREGA (Descarregar) Definido! Agora dê Shift+Clique nos baús onde ele deve COLETAR os itens."), false);
                    return InteractionResult.SUCCESS;
                }

                if (pos.equals(nexus.getBauDestino())) {
                    nexus.setBauDestino(null);
                    player.displayClientMessage(Component.literal("§c❌ [Nexus] Baú de Entrega removido!"), false);
                    return InteractionResult.SUCCESS;
                }

                // The boolean from the toggle chooses between the added and removed messages, and
                // the collection count is read after it.
                boolean adicionado = nexus.adicionarOuRemoverOrigem(pos);
                if (adicionado) {
                    sl.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.6F, 1.4F);
                    sl.sendParticles(ParticleTypes.INSTANT_EFFECT, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 10, 0.2, 0.2, 0.2, 0.05);
                    player.displayClientMessage(Component.literal("§a📥 [Coleta #" + nexus.getBausOrigem().size() + "] Baú de COLETA adicionado!"), false);
                } else {
                    player.displayClientMessage(Component.literal("§c❌ [Nexus] Baú de coleta removido da rota."), false);
                }
                return InteractionResult.SUCCESS;
            }

            // 🦊 DEFINIÇÃO DO BAÚ DE RAÇÃO DO HUNTER FOX
            if (isBau(sl, pos) && entidade instanceof HunterFoxEntity hunter && player.isShiftKeyDown()) {
                // Hunter keeps one food chest: clicking the current one unbinds it, and clicking
                // any other chest replaces it. This branch comes before area marking, which
                // excludes chests, so a Hunter shift-click on a chest never marks a corner.
                if (pos.equals(hunter.getBauAlimento())) {
                    hunter.setBauAlimento(null);
                    player.displayClientMessage(Component.literal("§c❌ [Hunter] Baú de Ração desvinculado!"), false);
                } else {
                    hunter.setBauAlimento(pos);
                    sl.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.8F, 1.2F);
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 15, 0.2, 0.2, 0.2, 0.05);
                    player.displayClientMessage(Component.literal("§6🌾 [Hunter] Baú de Ração vinculado! A raposa usará os alimentos daqui para cruzar animais."), false);
                }
                return InteractionResult.SUCCESS;
            }

            // 🐱 Definição de Baús do CIPHER CAT (Entrada -> n Destinos)
            else if (isBau(sl, pos) && entidade instanceof CipherCatEntity cipher && player.isShiftKeyDown()) {
                // Cipher follows the Nexus pattern: the first chest clicked with no entry set
                // becomes the entry, clicking the entry again clears it, and other chests toggle
                // as destinations.
                if (cipher.getBauEntrada() == null) {
                    cipher.setBauEntrada(pos);
                    sl.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.8F, 1.3F);
                    player.displayClientMessage(Component.literal("§a📥 [1/2] Baú de ENTRADA Definido!"), false);
                    return InteractionResult.SUCCESS;
                }

                if (pos.equals(cipher.getBauEntrada())) {
                    cipher.setBauEntrada(null);
                    player.displayClientMessage(Component.literal("§c❌ Baú de Entrada removido!"), false);
                    return InteractionResult.SUCCESS;
                }

                boolean adicionado = cipher.adicionarOuRemoverDestino(pos);
                // The destination count shown is read after the toggle.
                if (adicionado) player.displayClientMessage(Component.literal("§d📦 [Destino #" + cipher.getBausDestino().size() + "] Baú gravado!"), false);
                else player.displayClientMessage(Component.literal("§c❌ Baú removido."), false);
                return InteractionResult.SUCCESS;
            }

            // 📐 DEMARCAÇÃO DAS ÁREAS DE TRABALHO (Geo, Flora, Sylvan, Triton e Hunter Fox)
                else if (player.isShiftKeyDown() && (entidade instanceof GeoArmadilloEntity || entidade instanceof FloraBeeEntity || entidade instanceof SylvanParrotEntity || entidade instanceof HunterFoxEntity || entidade instanceof TritonFrogEntity) && !isBau(sl, pos)) {
            
            // Reached only on shift-clicks on non-chest blocks while one of the five area pets is
            // tuned. The pending corner is read from a fresh copy of the wand data.
            CustomData dataWand = stack.get(DataComponents.CUSTOM_DATA);
            CompoundTag tagWand = dataWand != null ? dataWand.copyTag() : new CompoundTag();

            // 📌 PRIMEIRO CLIQUE: Grava a posição A no NBT da vara
            if (!tagWand.contains("DemarcacaoPontoA")) {
                // First corner: the position is packed into a long with BlockPos.asLong and saved
                // on the wand. It survives between clicks and is tied to the wand rather than to
                // the pet.
                tagWand.putLong("DemarcacaoPontoA", pos.asLong());
                CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putLong("DemarcacaoPontoA", pos.asLong()));
                
                sl.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.DISPENSER_DISPENSE, SoundSource.BLOCKS, 1.0F, 1.2F);
                sl.sendParticles(ParticleTypes.CRIT, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 20, 0.3, 0.3, 0.3, 0.05);
                
                // Only X and Z are shown, since the area is reported by its horizontal size.
                player.displayClientMessage(Component.literal("§e📍 [1/2] Primeiro canto marcado em (" + pos.getX() + ", " + pos.getZ() + ")."), false);
                player.displayClientMessage(Component.literal("§e👉 Agora dê Shift+Clique no canto oposto!"), false);
                return InteractionResult.SUCCESS;
            }

            // 📌 SEGUNDO CLIQUE: Define a área entre os dois cantos e limpa o ponto A
            BlockPos pontoA = BlockPos.of(tagWand.getLong("DemarcacaoPontoA"));
            BlockPos pontoB = pos;

            // The saved corner is removed before the area is applied, so the next shift-click
            // starts a new area.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.remove("DemarcacaoPontoA"));

            // Both sizes count blocks inclusively. For example, A at (10, 64, 5) and B at (14, 70,
            // 2) give a width of |10 − 14| + 1 = 5 and a length of |5 − 2| + 1 = 4, reported as
            // 5x4; the height difference does not appear. Clicking the same block twice gives 1x1.
            int largura = Math.abs(pontoA.getX() - pontoB.getX()) + 1;
            int comprimento = Math.abs(pontoA.getZ() - pontoB.getZ()) + 1;

            sl.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 1.0F, 1.4F);
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 30, 0.4, 0.4, 0.4, 0.05);

            // Aplica a área demarcada ao pet sintonizado
            if (entidade instanceof HunterFoxEntity hunter) {
                // The two corners are passed exactly as clicked, in click order, with no sorting
                // here.
                hunter.setAreaCaca(pontoA, pontoB);
                player.displayClientMessage(Component.literal("§a🦊 [2/2] Pecuária Inteligente configurada: §e" + largura + "x" + comprimento + " blocos§a!"), false);
            } 
            else if (entidade instanceof GeoArmadilloEntity geo) {
                geo.setAreaMineracaoDigital(pontoA, pontoB);
                player.displayClientMessage(Component.literal("§a⛏️ [2/2] Mina configurada: §e" + largura + "x" + comprimento + " blocos§a!"), false);
            }
            else if (entidade instanceof FloraBeeEntity flora) {
                flora.setAreaPlantio(pontoA, pontoB);
                player.displayClientMessage(Component.literal("§a🌸 [2/2] Horta configurada: §e" + largura + "x" + comprimento + " blocos§a!"), false);
            }
            else if (entidade instanceof SylvanParrotEntity sylvan) {
                sylvan.setAreaBosque(pontoA, pontoB);
                player.displayClientMessage(Component.literal("§a🌲 [2/2] Bosque configurado: §e" + largura + "x" + comprimento + " blocos§a!"), false);
            }
				// 🐸 DEMARCAÇÃO DE CORPO D'ÁGUA NO TRITON FROG
else if (entidade instanceof TritonFrogEntity triton) {
    triton.setAreaAquatica(pontoA, pontoB);
    player.displayClientMessage(Component.literal("§a🐸 [2/2] Área aquática configurada: §e" + largura + "x" + comprimento + " blocos§a!"), false);
}

            // Every area pet case ends here with a consumed click, whether or not a message
            // matched.
            return InteractionResult.SUCCESS;
        }
        }
        // Covers client calls and server clicks that matched no branch: SUCCESS on the client,
        // CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    // -----------------------------------------------------------------------
    // 🛠️ MÉTODOS AUXILIARES
    // -----------------------------------------------------------------------
    private static boolean isBau(ServerLevel sl, BlockPos pos) {
        // Um bloco conta como baú se expõe um inventário
        return NexusAllayEntity.getInventoryUniversal(sl, pos) != null;
    }

    /**
     * Shared feedback for a base link: a beacon sound and particles at the station, an action-bar
     * message when the player is a ServerPlayer, and removal of any pending corner so that a new
     * area starts from scratch.
     */
    private void confirmarVinculo(ServerLevel sl, BlockPos pos, Player player, ItemStack stack, String petNome) {
        sl.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.5F);
        sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 25, 0.3, 0.2, 0.3, 0.05);

        if (player instanceof ServerPlayer sp) {
            sp.displayClientMessage(Component.literal("§a🔗 [Vara] §e" + petNome + "§a vinculou a Estação como base oficial!"), true);
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove("DemarcacaoPontoA"));
    }

    /**
     * Builds the tooltip from the stack's custom data: an owner line or a binding hint, then the
     * tuned pet and usage steps chosen by the pet's stored name.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        
        // copyTag produces a new copy on each call, so every read in this method works on its own
        // copy.
        if (data != null && data.copyTag().hasUUID("DonoVaraUUID")) {
            String dono = data.copyTag().getString("DonoVaraNome");
            tooltipComponents.add(Component.literal("§6🔑 Proprietário: §e" + dono + " §c(Exclusiva / Bloqueada)"));
        } else {
            tooltipComponents.add(Component.literal("§eClique com o Botão Direito para sintonizar com sua alma."));
        }

        // null means no pet is tuned, which selects the generic three-line help at the end.
        String nome = (data != null && data.copyTag().contains("PetVinculadoNome")) ? data.copyTag().getString("PetVinculadoNome") : null;

        if (nome != null) {
            tooltipComponents.add(Component.literal("§a🎯 Sintonizado: §e" + nome));
            
            // Steps are picked by comparing the stored pet name, ignoring case, with fixed names
            // rather than by the pet's class. A stored name that matches none of them gets the
            // generic station hint.
            if ("Lua".equalsIgnoreCase(nome)) {
                tooltipComponents.add(Component.literal("§7Shift+Clique na Lua: Limpar lista de baús"));
                tooltipComponents.add(Component.literal("§eShift+Clique nos Baús: Cadastra na rede"));
                tooltipComponents.add(Component.literal("§bNo Chat: 'lua traz 64 ferro, 32 diamante'"));
            } else if ("Volt".equalsIgnoreCase(nome)) {
                tooltipComponents.add(Component.literal("§71º: Clique Normal na Estação (Base)"));
                tooltipComponents.add(Component.literal("§e2º: Shift+Clique na Fonte/Gerador de FE"));
                tooltipComponents.add(Component.literal("§b3º: Shift+Clique nas Máquinas que recebem FE"));
                tooltipComponents.add(Component.literal("§cShift+Clique no Volt: Limpar rotas"));
            } else if ("Nexus".equalsIgnoreCase(nome)) {
                tooltipComponents.add(Component.literal("§71º: Clique Normal na Estação (Base)"));
                tooltipComponents.add(Component.literal("§e2º: Shift+Clique no 1º Baú = Onde DESCARREGA"));
                tooltipComponents.add(Component.literal("§a3º: Shift+Clique nos Próximos Baús = Onde COLETA"));
                tooltipComponents.add(Component.literal("§cShift+Clique no Nexus: Limpar todas as rotas"));
            } else if ("Hunter".equalsIgnoreCase(nome)) {
                tooltipComponents.add(Component.literal("§71º: Clique Normal na Estação (Base)"));
                tooltipComponents.add(Component.literal("§72º: Shift+Clique no Baú: Baú de Ração"));
                tooltipComponents.add(Component.literal("§73º & 4º: Shift+Clique no Chão: Cercado da fazenda"));
                tooltipComponents.add(Component.literal("§cShift+Clique no Hunter: Limpar rotas"));
            } else if ("Cipher".equalsIgnoreCase(nome)) {
                tooltipComponents.add(Component.literal("§71º: Clique Normal na Estação (Base)"));
                tooltipComponents.add(Component.literal("§72º: Shift+Clique no Baú de Entrada"));
                tooltipComponents.add(Component.literal("§73º: Shift+Clique nos Baús de Destino"));
            }
            // 🌸 TOOLTIP DAS ÁREAS (Geo, Flora, Sylvan)
            else if ("Geo".equalsIgnoreCase(nome) || "Flora".equalsIgnoreCase(nome) || "Sylvan".equalsIgnoreCase(nome)) {
                // Geo, Flora and Sylvan share the same two-step hint: link the station, then mark
                // two corners.
                tooltipComponents.add(Component.literal("§71º: Clique Normal na Estação (Base)"));
                tooltipComponents.add(Component.literal("§72º & 3º: Shift+Clique nos 2 cantos"));
            }
				// 🐸 TOOLTIP DINÂMICO DO TRITON FROG (Lagos & Rios)
else if ("Triton".equalsIgnoreCase(nome)) {
    // Triton adds a reset hint to the two-corner steps, matching its shift-click branch in
    // interactLivingEntity.
    tooltipComponents.add(Component.literal("§71º: Clique Normal na Estação (Base)"));
    tooltipComponents.add(Component.literal("§72º & 3º: Shift+Clique em 2 cantos no lago/rio"));
    tooltipComponents.add(Component.literal("§cShift+Clique no Triton: Resetar área aquática"));
}
            else {
                // Fallback for a tuned pet whose stored name matches none of the fixed names.
                tooltipComponents.add(Component.literal("§7Clique Normal na Estação de Carga para vincular a base."));
            }
            
        } else {
            // With no pet tuned, the tooltip lists the three kinds of click in the order they are
            // meant to be used.
            tooltipComponents.add(Component.literal("§eClique no Pet: §7Sintoniza o companheiro."));
            tooltipComponents.add(Component.literal("§bClique Normal na Estação: §7Define a Base."));
            tooltipComponents.add(Component.literal("§bShift + Clique no Bloco: §7Define rotas e áreas."));
        }
        // Lets the base Item append its own tooltip lines after these.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
