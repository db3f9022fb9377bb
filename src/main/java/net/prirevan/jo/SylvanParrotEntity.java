/*
 * Runs a tamed flying pet that works as a lumberjack inside a box-shaped area, or follows its
 * owner when it has neither an area nor a linked station. Everything runs from the server-side
 * tick. While docked at a station it recharges the battery every tick and unloads the backpack
 * every tenth tick, and it leaves once charged with nothing left above reserve. Undocked, it
 * checks battery and load once a second and returns to a station when needed. Otherwise it fights
 * its current target, or takes one step of forest work: harvest ripe fruit, fell the nearest
 * trunk, clear leftover leaves, bone-meal saplings, then replant. The area corners, the current
 * trunk or fruit target and several tick counters persist between ticks; the corners and the
 * replant flag are also written to the save tag.
 */
package net.prirevan.jo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Inventory slots as read here: 0 body armor, 1 claws, 2 battery, 3 visor, 4 wings, 6 up to just
 * before SLOT_FILTRO the backpack, and SLOT_FILTRO the filter item.
 */
public class SylvanParrotEntity extends AbstractCyberPet implements FlyingAnimal {
    /**
     * Also the exclusive upper bound of every backpack loop, which runs from 6 to min(26, 6 +
     * unlocked slots); with 25 or more unlocked slots, slots 6 to 25 are scanned.
     */
    public static final int SLOT_FILTRO = 26;
    /**
     * These tags sit in the common "c" namespace and are checked alongside the game's own tags, so
     * logs, leaves and saplings that are tagged only there still count.
     */
    private static final TagKey<Block> C_LOGS = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "logs"));
    private static final TagKey<Block> C_LEAVES = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "leaves"));
    private static final TagKey<Block> C_BLOCK_SAPLINGS = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "saplings"));
    private static final TagKey<Item> C_SAPLINGS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "saplings"));

    /**
     * Synced boolean that defaults to true and is saved under "ReplantarMudas". When it is off,
     * felled trees and bamboo are not replanted and an empty area triggers no grid replanting.
     */
    private static final EntityDataAccessor<Boolean> REPLANTAR_MUDAS = SynchedEntityData.defineId(SylvanParrotEntity.class, EntityDataSerializers.BOOLEAN);

    // --- ÁREA DE EXPLORAÇÃO DEMARCADA E CACHES ---
    private BlockPos cantoMin = null;
    /**
     * Together with cantoMin, the inclusive bounds of the work area. Both are null when no area is
     * set, and a non-null cantoMin also blocks FollowOwnerGoal. setAreaBosque and
     * readAdditionalSaveData always set both corners together.
     */
    private BlockPos cantoMax = null;
    /**
     * Log or bamboo block being chopped. While it is set, every forest tick works on it and no
     * area scan happens.
     */
    private BlockPos troncoAlvo = null;
    /**
     * Ripe fruit block the pet is flying to. It is handled only when no trunk is targeted.
     */
    private BlockPos frutaAlvo = null;

    /**
     * Hits landed on troncoAlvo so far. It resets to 0 whenever the trunk is felled, dropped or
     * replaced.
     */
    private int progressoBatida = 0;
    /**
     * Ticks until the next melee hit is allowed. Each hit sets it to 15, and tick counts it down.
     */
    private int cooldownAtaque = 0;
    /**
     * Pause after a felling, harvest, leaf sweep, bone-meal or replant. While it is above 0 no new
     * area scan starts.
     */
    private int cooldownProximaQuebra = 0;
    /**
     * Ticks spent flying toward the current trunk without reaching it. Going over 100 abandons the
     * trunk, and reaching it resets the count to 0.
     */
    private int watchdogTronco = 0;
    /**
     * Counts forest ticks between full area scans. A scan runs once it reaches 15 plus the
     * inherited tickOffset.
     */
    private int timerBuscaFlorestal = 0;
    /**
     * Counts docked ticks so that unloading and the auto-undock check run every tenth tick, not
     * every tick.
     */
    private int timerDescarregamentoBase = 0;

    public SylvanParrotEntity(EntityType<? extends AbstractCyberPet> type, Level level) {
        super(type, level);
        // Flying control with a maximum turn of 20 degrees per tick, set to hover in place rather
        // than drop when it has no move order.
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    @Override public String getNomePet() { return "Sylvan"; }
    @Override public Item getCapsulaItem() { return LuaAI.SYLVAN_CORE.get(); }
    @Override public String getTagSalvaCapsula() { return "SylvanData"; }
    /**
     * The accessor must be defined here with its default of true before any get or set on it;
     * reading an undefined accessor fails at runtime.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(REPLANTAR_MUDAS, true); }

    public boolean isReplantarMudas() { return this.entityData.get(REPLANTAR_MUDAS); }
    public void setReplantarMudas(boolean val) { this.entityData.set(REPLANTAR_MUDAS, val); }
    /**
     * Flips the synced flag, tells the owner which mode is now active, and plays a grass or anvil
     * sound, the sound only on the server.
     */
    public void alternarReplantio() {
        boolean novo = !isReplantarMudas();
        setReplantarMudas(novo);
        notificarDono(novo ? "§a🌱 [Sylvan] Replantio Automático ATIVADO!" : "§c🪓 [Sylvan] Replantio Automático DESATIVADO (Modo Limpeza)!", true);
        if (level() instanceof ServerLevel sl) sl.playSound(null, getX(), getY(), getZ(), novo ? SoundEvents.GRASS_PLACE : SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.8F, 1.2F);
    }

    /**
     * Energy per action: 1 for work, 2 for a combat hit, 0 for any other action type.
     */
    @Override public int getConsumoPorAcao(TipoAcao acao) { if (acao == TipoAcao.TRABALHO) return 1; if (acao == TipoAcao.COMBATE) return 2; return 0; }

    /**
     * Automatic undocking needs all of the following: the pet is not resting on manual order, a
     * work area is set, nothing above reserve remains to unload, and the battery is charged to at
     * least its max damage value, which serves as capacity. Example: with a max of 1000, a charge
     * of 999 keeps it docked.
     */
    @Override public boolean podeDesancorarAutomaticamente() {
        if (this.descansoManual) return false;
        if (cantoMin != null && cantoMax != null) {
            if (temItensParaDescarregar()) {
                return false;
            }
            ItemStack bat = inventory.getItem(2);
            if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                int carga = LuaBatteryItem.getCarga(bat);
                int max = bat.getMaxDamage();
                return carga >= max;
            }
            return false;
        }
        return false;
    }

    /**
     * True as soon as any unlocked backpack stack, other than biofuel flasks and filters, holds
     * more than its reserve. Example: 20 saplings with a reserve of 16 returns true, while exactly
     * 16 does not.
     */
    public boolean temItensParaDescarregar() {
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get()) && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                int reserva = getQuantidadeReserva(stack);
                if (stack.getCount() > reserva) return true;
            }
        }
        return false;
    }

    /**
     * Netherite armor in slot 0 grants fire immunity by itself. Without it, the parent decides.
     */
    @Override public boolean ehImuneAFogo() {
        ItemStack armadura = inventory.getItem(0);
        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) return true;
        return super.ehImuneAFogo();
    }

    /**
     * Returning false cancels the damage entirely. Suffocation, cramming, fall, drowning and
     * wall-collision damage are matched by message id and always ignored. Sting damage is ignored
     * in both armor branches, so it never lands whatever the armor. Netherite armor also cancels
     * fire and lava damage.
     */
    @Override public boolean hurt(DamageSource source, float amount) {
        String tipo = source.getMsgId();
        if (tipo.equals("inWall") || tipo.equals("cramming") || tipo.equals("fall") || tipo.equals("drown") || tipo.equals("flyIntoWall")) return false;

        ItemStack armadura = inventory.getItem(0);
        if (!armadura.isEmpty() && !armadura.is(LuaAI.LUA_LEATHER_ARMOR.get()) && !armadura.is(LuaAI.LUA_IRON_ARMOR.get())) {
            if (source.is(DamageTypes.STING)) return false;
        } else if (source.is(DamageTypes.STING)) return false;

        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) {
            if (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA)) return false;
        }

        return super.hurt(source, amount);
    }

    /**
     * Base stats: 20 health, 36-block follow range, flying speed 1.5, walk speed 0.5, 6 attack
     * damage and 1 armor point.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.FOLLOW_RANGE, 36.0).add(Attributes.FLYING_SPEED, 1.5).add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.ATTACK_DAMAGE, 6.0).add(Attributes.ARMOR, 1.0);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void registerGoals() {
        // A lower number means higher priority. Floating comes first so the pet does not sink in
        // water, then sitting on order, then following the owner.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        // Follows at speed 1.6, starting once the owner is more than 5 blocks away and stopping at
        // 2 blocks.
        this.goalSelector.addGoal(2, new FollowOwnerGoal(this, 1.6, 5.0F, 2.0F) {
            // Following also needs no current target, no docking, no trip to a station, not riding
            // the shoulder, and an active battery.
            @Override public boolean canUse() { 
                // Só segue o dono quando não tem estação vinculada nem área de bosque definida
                return super.canUse() && SylvanParrotEntity.this.getTarget() == null && !SylvanParrotEntity.this.isAncorada() && !SylvanParrotEntity.this.isIndoParaEstacao() && !SylvanParrotEntity.this.isNoOmbro() && SylvanParrotEntity.this.temBateriaAtiva() && SylvanParrotEntity.this.estacaoVinculada == null && SylvanParrotEntity.this.cantoMin == null; 
            }
        });
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

        // Targeting order: first whoever hurt the owner, then whatever the owner attacked, then
        // the nearest visible monster.
        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        // Scans for a monster every 10 ticks on average; the target must be visible but need not
        // be reachable. Endermen and allied pets are skipped, and the pet only targets within 14
        // blocks while powered, undocked and off the shoulder.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false, mob -> 
            (mob != null && mob.isAlive() && !(mob instanceof EnderMan) && !eAliadoOuCyberPet(mob) && temBateriaAtiva() && !isAncorada() && !isIndoParaEstacao() && !isNoOmbro() && this.distanceTo(mob) <= 14.0)
        ));
    }

    @Override protected void aplicarEfeitosUnicosPet(Player owner) {
        owner.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false, false));
        owner.addEffect(new MobEffectInstance(MobEffects.JUMP, 40, 1, false, false, false));
    }

    /**
     * Removes the two effects this class adds, on top of whatever the parent removes.
     */
    @Override public void removerEfeitosDeOmbro(Player owner) {
        super.removerEfeitosDeOmbro(owner);
        owner.removeEffect(MobEffects.SLOW_FALLING);
        owner.removeEffect(MobEffects.JUMP);
    }

    /**
     * Height above the higher area corner that the work box reaches: 60 with a netherite visor, 40
     * with diamond or gold, 25 with no visor or any other item.
     */
    public int getAlcanceVerticalY() {
        ItemStack visor = inventory.getItem(3);
        if (visor.isEmpty()) return 25;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 60;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get()) || visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 40;
        return 25;
    }

    /**
     * Sorts the two corners into min and max per axis. Y extends one block below the lower corner
     * and up by the visor reach, read only now, so changing the visor later does not resize an
     * existing area. Example with no visor: corners (10,64,5) and (0,70,20) give (0,63,5) to
     * (10,95,20). Old targets are cleared, a docked pet is undocked, and the sit order is
     * cancelled so work starts right away.
     */
    public void setAreaBosque(BlockPos cantoA, BlockPos cantoB) {
        int minX = Math.min(cantoA.getX(), cantoB.getX());
        int maxX = Math.max(cantoA.getX(), cantoB.getX());
        int minY = Math.min(cantoA.getY(), cantoB.getY()) - 1;
        int maxY = Math.max(cantoA.getY(), cantoB.getY()) + getAlcanceVerticalY();
        int minZ = Math.min(cantoA.getZ(), cantoB.getZ());
        int maxZ = Math.max(cantoA.getZ(), cantoB.getZ());

        this.cantoMin = new BlockPos(minX, minY, minZ);
        this.cantoMax = new BlockPos(maxX, maxY, maxZ);
        this.troncoAlvo = null;
        this.frutaAlvo = null;
        this.watchdogTronco = 0;
        if (isAncorada()) desancorar();
        setOrderedToSit(false);
    }

    /**
     * With the corners null, forest work stops, and FollowOwnerGoal can run again if no station is
     * linked.
     */
    public void limparAreaBosque() {
        this.cantoMin = null;
        this.cantoMax = null;
        this.troncoAlvo = null;
        this.frutaAlvo = null;
        this.watchdogTronco = 0;
    }

    @Override public void desancorar() {
        super.desancorar();
        // Sets the inherited docking cooldown to 120 ticks only after the parent has undocked.
        this.cooldownDocking = 120;
    }

    /**
     * Resets everything that could keep the pet moving before it docks: docking cooldown, shoulder
     * state, physics, the sit order, both work targets and the current path. On the server it then
     * refreshes the chunk loader and plays the arrival particles and sound.
     */
    @Override public void iniciarTrabalhoNaBase(BlockPos base) {
        this.cooldownDocking = 0; this.setNoOmbro(false); this.noPhysics = false;
        this.setOrderedToSit(true); 
        this.troncoAlvo = null; this.frutaAlvo = null; this.getNavigation().stop();
        this.ancorarNaEstacao(base); 
        if (level() instanceof ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            sl.sendParticles(ParticleTypes.COMPOSTER, base.getX() + 0.5, base.getY() + 1.1, base.getZ() + 0.5, 25, 0.3, 0.3, 0.3, 0.05);
            sl.playSound(null, base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.2F);
        }
    }

    /**
     * The extra-data writer puts this entity's network id into the menu-opening packet along with
     * the menu.
     */
    @Override public void abrirMenuInventario(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new SylvanParrotMenu(id, inv, this.inventory, this),
                Component.literal("Sylvan AI - Lenhador")
        ), (RegistryFriendlyByteBuf buf) -> buf.writeInt(this.getId()));
    }

    /**
     * The pet heads home when the backpack is full or wood reaches 128 items. It also heads home
     * when the slots above their reserve reach min(6, unlocked), so with 20 unlocked slots, six slots holding
     * one item each already trigger it. Bamboo is counted as wood by item.
     */
    private boolean temSlotCheioParaDescarregar() {
        // A full backpack returns right away, before any per-slot counting.
        if (isMochilaCheia()) return true;
        
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        int slotsOcupados = 0;
        int totalMadeira = 0;
        
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get()) && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                if (stack.getCount() > getQuantidadeReserva(stack)) slotsOcupados++;
                // Wood is found by turning the item into its block's default state. Items that are
                // not blocks map to air, which is not wood, so bamboo is checked by item as well.
                if (ehMadeiraValida(Block.byItem(stack.getItem()).defaultBlockState()) || stack.is(Items.BAMBOO)) totalMadeira += stack.getCount();
            }
        }
        // The slot threshold is min(6, unlocked), so with 3 unlocked slots, 3 slots above reserve
        // are enough. With 0 unlocked slots the threshold is 0 and this returns true.
        return slotsOcupados >= Math.min(6, liberados) || totalMadeira >= 128;
    }

    /**
     * Moves backpack items above their reserve into the first inventory found at the docked
     * station, below it, or on one of its four sides; the block above is not tried. Nothing
     * happens if the pet is not docked or none of the six positions has an inventory.
     */
    private void descarregarColheitaNaEstacao() {
        if (estacaoAcoplada == null) return;
        BlockPos[] posicoesParaTentar = {
            estacaoAcoplada, 
            estacaoAcoplada.below(), 
            estacaoAcoplada.north(), 
            estacaoAcoplada.south(), 
            estacaoAcoplada.east(), 
            estacaoAcoplada.west()
        };
        IItemHandler handlerDestino = null;
        for (BlockPos p : posicoesParaTentar) {
            handlerDestino = NexusAllayEntity.getInventoryUniversal(level(), p);
            if (handlerDestino != null) break;
        }
        if (handlerDestino == null) return;
        boolean descarregouAlgo = false;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stackNaMochila = inventory.getItem(i);
            if (!stackNaMochila.isEmpty() && !stackNaMochila.is(LuaAI.BIOFUEL_FLASK.get()) && !stackNaMochila.is(LuaAI.UNIVERSAL_FILTER.get())) {
                int reserva = getQuantidadeReserva(stackNaMochila);
                int transferivel = stackNaMochila.getCount() - reserva;
                if (transferivel > 0) {
                    // At most 64 items per slot per call. Example: 100 bamboo with a reserve of 16
                    // leaves 84 to move; 64 go now and the other 20 go on the next unload, ten
                    // ticks later, if accepted.
                    ItemStack enviar = stackNaMochila.copyWithCount(Math.min(64, transferivel));
                    // With simulate set to false the insert really happens. What comes back is the
                    // part the target refused, so only the accepted difference is taken from the
                    // backpack.
                    ItemStack sobra = ItemHandlerHelper.insertItemStacked(handlerDestino, enviar, false);
                    int aceito = enviar.getCount() - sobra.getCount();
                    if (aceito > 0) {
                        stackNaMochila.shrink(aceito);
                        // A stack drained to zero is replaced with the shared empty stack.
                        if (stackNaMochila.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
                        descarregouAlgo = true;
                    }
                }
            }
        }
        if (descarregouAlgo) {
            this.level().playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.6F, 1.3F);
            if (this.level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 0.5, getZ(), 8, 0.2, 0.2, 0.2, 0.05);
        }
    }

    /**
     * Charges from the docked station, or else from the linked one, and only when its chunk is
     * loaded and its block entity is a charging station. Each tick it draws the smallest of: the
     * charge missing, 250, and the station energy above its safety reserve. Example: if the
     * battery lacks 400 and the station holds 100 above its reserve, 100 is drawn.
     */
    private void recarregarBateriaNaEstacao() {
        BlockPos posEstacao = estacaoAcoplada != null ? estacaoAcoplada : estacaoVinculada;
        if (posEstacao == null || !level().isLoaded(posEstacao)) return;
        if (level().getBlockEntity(posEstacao) instanceof ChargingStationBlockEntity station) {
            ItemStack bat = inventory.getItem(2);
            if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                int cargaAtual = LuaBatteryItem.getCarga(bat);
                int max = bat.getMaxDamage();
                if (cargaAtual < max) {
                    int disponivel = station.getEnergiaArmazenada();
                    if (disponivel > ChargingStationBlockEntity.RESERVA_SEGURANCA_PETS) {
                        int puxar = Math.min(max - cargaAtual, Math.min(250, disponivel - ChargingStationBlockEntity.RESERVA_SEGURANCA_PETS));
                        // Station energy is deducted only when the battery reports that it
                        // accepted the charge, so a failed recharge costs the station nothing.
                        if (puxar > 0 && LuaBatteryItem.recarregar(bat, puxar)) {
                            station.setEnergiaArmazenada(disponivel - puxar);
                            // Sparks show only on ticks divisible by 20, although charging happens
                            // on every docked tick.
                            if (this.tickCount % 20 == 0 && level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 0.3, getZ(), 2, 0.1, 0.1, 0.1, 0.02);
                        }
                    }
                }
            }
        }
    }

    /**
     * Without a filter item in SLOT_FILTRO, every non-empty stack passes. With one, the
     * "IsWhitelist" flag in its custom data defaults to true, and "FilterItems" is a list of
     * compound tags, type 10, each parsed as an item stack. Matching compares the item only, not
     * components. A whitelist with no entries rejects everything, while a blacklist with no
     * entries allows everything.
     */
    public boolean ehItemPermitidoPeloFiltro(ItemStack itemStack) {
        if (itemStack.isEmpty()) return false;
        ItemStack slotFilterStack = inventory.getItem(SLOT_FILTRO);
        if (!slotFilterStack.isEmpty() && slotFilterStack.is(LuaAI.UNIVERSAL_FILTER.get())) {
            CustomData data = slotFilterStack.get(DataComponents.CUSTOM_DATA);
            boolean isWhitelist = true;
            if (data != null && data.contains("IsWhitelist")) isWhitelist = data.copyTag().getBoolean("IsWhitelist");
            boolean itemEstaNoFiltro = false;
            boolean temItensCadastrados = false;
            if (data != null && data.contains("FilterItems")) {
                ListTag list = data.copyTag().getList("FilterItems", 10);
                if (!list.isEmpty()) {
                    temItensCadastrados = true;
                    for (int i = 0; i < list.size(); i++) {
                        CompoundTag itemTag = list.getCompound(i);
                        ItemStack filtroItem = ItemStack.parse(registryAccess(), itemTag).orElse(ItemStack.EMPTY);
                        if (!filtroItem.isEmpty() && filtroItem.is(itemStack.getItem())) {
                            itemEstaNoFiltro = true;
                            break;
                        }
                    }
                }
            }
            if (isWhitelist) return temItensCadastrados && itemEstaNoFiltro;
            else return !itemEstaNoFiltro;
        }
        return true;
    }

    /**
     * A block whose asItem is air produces an empty stack, which the item filter always rejects,
     * so blocks without an item form are never allowed.
     */
    public boolean ehBlocoPermitidoPeloFiltro(BlockState estado) {
        return ehItemPermitidoPeloFiltro(new ItemStack(estado.getBlock().asItem()));
    }

    @Override
    public void tick() {
        super.tick();
        if (this.cooldownAtaque > 0) this.cooldownAtaque--;
        if (this.cooldownProximaQuebra > 0) this.cooldownProximaQuebra--;

        // With an area set, a pet that was told to sit but is neither docked nor out of battery is
        // stood up again on every server tick.
        if (!level().isClientSide && cantoMin != null) {
            if (isOrderedToSit() && !isAncorada() && temBateriaAtiva()) {
                setOrderedToSit(false);
            }
        }

        // Any tick spent off the ground while undocked turns gravity off so the pet hovers.
        if (!this.onGround() && !this.isAncorada()) this.setNoGravity(true);

        if (!level().isClientSide) {
            // While docked the pet is held still and kept seated every tick. The return skips
            // combat, the load checks and forest work entirely.
            if (this.isAncorada()) {
                this.setDeltaMovement(Vec3.ZERO); this.getNavigation().stop(); this.setOrderedToSit(true);
                recarregarBateriaNaEstacao(); 
                // Unloading runs before the undock check, so the check sees the backpack after
                // this round's transfer.
                if (++timerDescarregamentoBase >= 10) {
                    timerDescarregamentoBase = 0;
                    descarregarColheitaNaEstacao();
                    if (podeDesancorarAutomaticamente()) {
                        desancorar(); setOrderedToSit(false);
                        notificarDono("§a🔋 [Sylvan] Bateria recarregada e madeira guardada! Retornando ao bosque.", true);
                    }
                }
                return;
            }

            // Once a second, undocked and not already heading home: a charge of 30 or less, or a
            // battery slot without a battery, counts as low power.
            if (this.tickCount % 20 == 0 && !isAncorada() && !isIndoParaEstacao()) {
                boolean precisaBateria = false;
                ItemStack bat = inventory.getItem(2);
                if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                    int carga = LuaBatteryItem.getCarga(bat);
                    if (carga <= 30) precisaBateria = true;
                } else precisaBateria = true;

                boolean lotado = temSlotCheioParaDescarregar();
                // Both cases clear the targets, drop the pet off the shoulder with physics
                // restored, and start the search for a station. When both are true, the full-load
                // message wins.
                if (precisaBateria || lotado) {
                    this.troncoAlvo = null;
                    this.frutaAlvo = null;
                    this.setTarget(null);
                    if (this.isNoOmbro()) {
                        this.setNoOmbro(false);
                        this.noPhysics = false;
                    }
                    if (lotado) notificarDono("§e📦 [Sylvan] Carga cheia de madeira e frutas! Descarregando na base.", true);
                    else notificarDono("§c🔋 [Sylvan] Bateria fraca! Retornando para recarga.", true);
                    procurarEstacaoMaisProxima(); return;
                }
            }

            LivingEntity alvo = this.getTarget();
            if (alvo != null && alvo.isAlive() && temBateriaAtiva() && !isAncorada() && !isIndoParaEstacao() && !this.isNoOmbro()) {
                // Aims at half the target's eye height so the flying pet closes in on its body,
                // not its feet.
                this.getNavigation().moveTo(alvo.getX(), alvo.getY() + (alvo.getEyeHeight() * 0.5), alvo.getZ(), 1.6);
                // One hit every 15 ticks at most, once within 2.2 blocks. A kill gives 12 plus max
                // health / 4 XP; for example, a 20-health mob gives 12 + 5 = 17.
                if (this.distanceTo(alvo) <= 2.2 && this.cooldownAtaque <= 0) {
                    this.cooldownAtaque = 15; this.doHurtTarget(alvo); this.swing(InteractionHand.MAIN_HAND);
                    consumirEnergiaAcao(TipoAcao.COMBATE);
                    level().playSound(null, getX(), getY(), getZ(), SoundEvents.PARROT_FLY, SoundSource.NEUTRAL, 1.0F, 1.2F);
                    if (!alvo.isAlive()) { adicionarXp(12 + (int)(alvo.getMaxHealth() / 4.0f)); this.setTarget(null); }
                }
            } else {
                // Dead or removed targets are released here. Work and item pickup run only when
                // powered, off the shoulder, not heading to a station and not docked.
                if (alvo != null && (!alvo.isAlive() || alvo.isRemoved())) this.setTarget(null);
                if (temBateriaAtiva() && !this.isNoOmbro() && !isIndoParaEstacao() && !isAncorada()) { 
                    executarTrabalhoFlorestalOtimizado(); 
                    aspirarLootDoChao(); // Aspiração de drops do chão
                }
            }
        }
    }

    /**
     * Hits needed to fell a tree by claws in slot 1: netherite 1, diamond or gold 2, iron 3, none
     * or any other item 4.
     */
    private int getBatidasNecessarias() {
        ItemStack garras = inventory.getItem(1);
        if (garras.isEmpty()) return 4;
        if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) return 1;
        if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get()) || garras.is(LuaAI.LUA_GOLD_CLAWS.get())) return 2;
        if (garras.is(LuaAI.LUA_IRON_CLAWS.get())) return 3;
        return 4;
    }

    /**
     * Cap on the logs gathered by the felling flood fill, by wings in slot 4: netherite 700,
     * diamond or gold 350, otherwise 150.
     */
    public int getMaxBlocosConectados() {
        ItemStack asas = inventory.getItem(4);
        if (asas.isEmpty()) return 150;
        if (asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) return 700;
        if (asas.is(LuaAI.LUA_DIAMOND_WINGS.get()) || asas.is(LuaAI.LUA_GOLD_WINGS.get())) return 350;
        return 150;
    }

    /**
     * Each call does one step. An existing trunk target comes first, then an existing fruit
     * target, and only when neither is set does a timed full scan choose the next job.
     */
    private void executarTrabalhoFlorestalOtimizado() {
        if (cantoMin == null || cantoMax == null) return;
        if (troncoAlvo != null) {
            BlockState estadoTronco = level().getBlockState(troncoAlvo);
            // The trunk is checked again every tick, because a player or a felling may have
            // removed it or the filter may have changed.
            if (!ehMadeiraValida(estadoTronco) || !ehBlocoPermitidoPeloFiltro(estadoTronco)) {
                troncoAlvo = null; progressoBatida = 0; watchdogTronco = 0;
                return; 
            }

            if (++watchdogTronco > 100) { troncoAlvo = null; progressoBatida = 0; watchdogTronco = 0; return; }

            double distAteTronco = this.distanceToSqr(troncoAlvo.getX() + 0.5, troncoAlvo.getY() + 0.5, troncoAlvo.getZ() + 0.5);
            // The squared distance 14 is about 3.74 blocks. Beyond that the pet keeps flying, and
            // the watchdog above gives up after 100 such ticks.
            if (distAteTronco > 14.0) { this.getNavigation().moveTo(troncoAlvo.getX() + 0.5, troncoAlvo.getY() + 0.5, troncoAlvo.getZ() + 0.5, 1.45); return; }

            // Once in range it lands one hit per tick with no cooldown, so four required hits fell
            // the tree four ticks after arrival.
            watchdogTronco = 0; this.getNavigation().stop(); this.setDeltaMovement(0, 0, 0);
            this.getLookControl().setLookAt(troncoAlvo.getX() + 0.5, troncoAlvo.getY() + 0.5, troncoAlvo.getZ() + 0.5);
            this.swing(InteractionHand.MAIN_HAND);
            dispararEfeitoDeVento(troncoAlvo);

            // Bamboo needs half the hits, with a minimum of 1: 4 becomes 2, 3 becomes 1, and 1
            // stays 1.
            int golpesExigidos = estadoTronco.is(Blocks.BAMBOO) ? Math.max(1, getBatidasNecessarias() / 2) : getBatidasNecessarias();

            if (++progressoBatida >= golpesExigidos) {
                progressoBatida = 0;
                derrubarArvoreCompletaComVento(troncoAlvo);
                troncoAlvo = null; cooldownProximaQuebra = 10; 
            }
            return;
        }

        if (frutaAlvo != null) {
            BlockState estadoFruta = level().getBlockState(frutaAlvo);
            if (!ehFrutaMadura(frutaAlvo, estadoFruta) || !ehBlocoPermitidoPeloFiltro(estadoFruta)) { frutaAlvo = null; return; }

            double fx = frutaAlvo.getX() + 0.5; double fy = frutaAlvo.getY() + 0.5; double fz = frutaAlvo.getZ() + 0.5;
            // Fruit is picked only within 2 blocks (squared distance 4). Until then the pet keeps
            // pathing toward it.
            if (this.distanceToSqr(fx, fy, fz) > 4.0) {
                this.getNavigation().moveTo(fx, fy, fz, 1.4); return;
            }

            if (level() instanceof ServerLevel sl) colherFrutaMadura(sl, frutaAlvo, estadoFruta);
            frutaAlvo = null; cooldownProximaQuebra = 8; return;
        }

        if (cooldownProximaQuebra > 0) return;
        // Scans are spaced out because each one reads every block in the area. Example: an
        // 11×33×16 box is 5808 block reads.
        if (++timerBuscaFlorestal < (15 + tickOffset)) return;
        timerBuscaFlorestal = 0;

        List<BlockPos> frutasEncontradas = new ArrayList<>();
        List<BlockPos> troncosEncontrados = new ArrayList<>();
        List<BlockPos> mudas = new ArrayList<>();
        List<BlockPos> folhasOrfas = new ArrayList<>();

        // Each block goes to at most one list, in this order: ripe allowed fruit, allowed wood,
        // sapling, leaves or hive.
        for (BlockPos p : BlockPos.betweenClosed(cantoMin, cantoMax)) {
            BlockState s = level().getBlockState(p);

            if (ehFrutaMadura(p, s) && ehBlocoPermitidoPeloFiltro(s)) {
                frutasEncontradas.add(p.immutable()); continue;
            }

            if (ehMadeiraValida(s) && ehBlocoPermitidoPeloFiltro(s)) {
                if (s.is(Blocks.BAMBOO)) {
                    // A bamboo block counts only if bamboo sits one or two blocks above it. The
                    // top of a column and single-block stalks are skipped, but any lower block
                    // qualifies, and colherColunaBambu later finds the column's base.
                    if (!level().getBlockState(p.above()).is(Blocks.BAMBOO) && !level().getBlockState(p.above(2)).is(Blocks.BAMBOO)) continue; 
                    troncosEncontrados.add(p.immutable());
                } else troncosEncontrados.add(p.immutable());
            } else if (ehMudaValida(s)) mudas.add(p.immutable());
            else if (ehFolhaOuColmeia(s)) folhasOrfas.add(p.immutable());
        }

        if (!frutasEncontradas.isEmpty()) {
            // Fruit takes the first match in scan order, not the nearest one.
            frutaAlvo = frutasEncontradas.get(0);
            return;
        }

        if (!troncosEncontrados.isEmpty()) {
            // Trunks are sorted by squared distance to the block corner, and the nearest becomes
            // the target with fresh counters.
            troncosEncontrados.sort((a, b) -> Double.compare(this.distanceToSqr(a.getX(), a.getY(), a.getZ()), this.distanceToSqr(b.getX(), b.getY(), b.getZ())));
            troncoAlvo = troncosEncontrados.get(0); progressoBatida = 0; watchdogTronco = 0; return;
        }

        // Leaves are handled only once no allowed trunk remains in the area, so this clears canopy
        // left behind by trees already felled. The pet flies to the first one, and within a
        // squared distance of 12 it breaks every leaf or hive in a 9×8×9 box around it.
        if (!folhasOrfas.isEmpty()) {
            BlockPos folha = folhasOrfas.get(0);
            double fx = folha.getX() + 0.5;
            double fy = folha.getY() + 0.5;
            double fz = folha.getZ() + 0.5;
            this.getNavigation().moveTo(fx, fy, fz, 1.5);
            if (this.distanceToSqr(fx, fy, fz) <= 12.0) {
                if (level() instanceof ServerLevel sl) {
                    for (int x = -4; x <= 4; x++) {
                        for (int y = -3; y <= 4; y++) {
                            for (int z = -4; z <= 4; z++) {
                                BlockPos viz = folha.offset(x, y, z);
                                BlockState est = sl.getBlockState(viz);
                                // Breaking goes through quebrarBlocoDropando, so leaf drops such
                                // as saplings and sticks reach the backpack if the filter allows
                                // them.
                                if (ehFolhaOuColmeia(est)) quebrarBlocoDropando(sl, viz, est);
                            }
                        }
                    }
                    sl.playSound(null, folha, SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.BLOCKS, 0.7F, 1.4F);
                    sl.sendParticles(ParticleTypes.SWEEP_ATTACK, fx, fy, fz, 4, 0.5, 0.5, 0.5, 0.05);
                }
                cooldownProximaQuebra = 6;
            }
            return;
        }

        if (!mudas.isEmpty()) {
            // A random sapling is chosen. The pet hovers 1.2 above it and applies one bone-meal
            // growth attempt when within 2 blocks.
            BlockPos mudaPos = mudas.get(random.nextInt(mudas.size()));
            double mx = mudaPos.getX() + 0.5;
            double my = mudaPos.getY() + 1.2;
            double mz = mudaPos.getZ() + 0.5;
            this.getNavigation().moveTo(mx, my, mz, 1.4);
            if (this.distanceToSqr(mx, my, mz) <= 4.0) {
                if (level() instanceof ServerLevel sl) {
                    // A fresh bone meal stack is passed in, so the backpack is never charged for
                    // it. Fungi and mushrooms pass ehMudaValida and get grown too.
                    BoneMealItem.growCrop(new ItemStack(Items.BONE_MEAL), sl, mudaPos);
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, mudaPos.getX() + 0.5, mudaPos.getY() + 0.5, mudaPos.getZ() + 0.5, 8, 0.2, 0.2, 0.2, 0.05);
                }
                level().playSound(null, mudaPos, SoundEvents.PARROT_AMBIENT, SoundSource.NEUTRAL, 0.8F, 1.4F);
                cooldownProximaQuebra = 15; 
            }
            return;
        }

        // Replanting runs only when the scan found no fruit, trunks, leaves or saplings.
        if (isReplantarMudas()) executarReplantioInteligente();
    }

    /**
     * Cocoa is ripe at age 2 and sweet berries at age 3, while cave vines need berries. Any other
     * block whose id contains one of the listed words counts as fruit. It must be at the top of an
     * "age" or "stage" int property, and is never counted as ripe if it has neither.
     */
    private boolean ehFrutaMadura(BlockPos pos, BlockState state) {
        if (state.isAir()) return false;

        if (state.is(Blocks.COCOA)) return state.getValue(CocoaBlock.AGE) >= 2;
        if (state.is(Blocks.SWEET_BERRY_BUSH)) return state.getValue(SweetBerryBushBlock.AGE) >= 3;
        // Glow-berry vines need only their berries flag; age plays no part.
        if (state.hasProperty(CaveVines.BERRIES) && state.getValue(CaveVines.BERRIES)) return true;

        // The match uses substrings of the registry path. "cherry_leaves" contains "cherry", but
        // it has no age or stage property, so the loop below never calls it ripe.
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase();
        boolean nomeDeFruta = id.contains("fruit") || id.contains("apple") || id.contains("peach") ||
                               id.contains("cherry") || id.contains("orange") || id.contains("lemon") ||
                               id.contains("plum") || id.contains("pear") || id.contains("persimmon") ||
                               id.contains("mango") || id.contains("banana");

        if (nomeDeFruta) {
            for (Property<?> prop : state.getProperties()) {
                // The first int property named "age" or "stage" decides, and the method returns
                // inside the loop.
                if (prop instanceof IntegerProperty intProp && (prop.getName().equals("age") || prop.getName().equals("stage"))) {
                    // Ripe means the highest allowed value. For an age property that runs from 0
                    // to 7, only 7 counts.
                    int maxAge = intProp.getPossibleValues().stream().max(Integer::compareTo).orElse(0);
                    return state.getValue(intProp) >= maxAge;
                }
            }
        }
        return false;
    }

    /**
     * Each branch puts filtered produce into the backpack and resets the block in place so it can
     * grow again; only the generic branch may remove the block. Produce the filter rejects is not
     * dropped in the world, so it is lost.
     */
    private void colherFrutaMadura(ServerLevel sl, BlockPos pos, BlockState state) {
        if (state.is(Blocks.COCOA)) {
            // Drops are computed with this entity as the breaker and no tool.
            List<ItemStack> drops = Block.getDrops(state, sl, pos, null, this, ItemStack.EMPTY);
            for (ItemStack drop : drops) if (ehItemPermitidoPeloFiltro(drop)) guardarNaMochila(drop);
            // Flag 3 notifies neighbours and sends the change to clients. Cocoa restarts at age 0.
            sl.setBlock(pos, state.setValue(CocoaBlock.AGE, 0), 3); 
        } else if (state.is(Blocks.SWEET_BERRY_BUSH)) {
            // Two or three berries, since nextInt(2) gives 0 or 1. The bush goes back to age 1 and
            // keeps its leaves.
            ItemStack berries = new ItemStack(Items.SWEET_BERRIES, 2 + random.nextInt(2));
            if (ehItemPermitidoPeloFiltro(berries)) guardarNaMochila(berries);
            sl.setBlock(pos, state.setValue(SweetBerryBushBlock.AGE, 1), 3); 
        } else if (state.hasProperty(CaveVines.BERRIES)) {
            ItemStack glowBerries = new ItemStack(Items.GLOW_BERRIES, 1);
            if (ehItemPermitidoPeloFiltro(glowBerries)) guardarNaMochila(glowBerries);
            sl.setBlock(pos, state.setValue(CaveVines.BERRIES, false), 3);
        } else {
            IntegerProperty ageProp = null;
            for (Property<?> prop : state.getProperties()) {
                if (prop instanceof IntegerProperty intProp && (prop.getName().equals("age") || prop.getName().equals("stage"))) {
                    ageProp = intProp; break;
                }
            }
            List<ItemStack> drops = Block.getDrops(state, sl, pos, null, this, ItemStack.EMPTY);
            for (ItemStack drop : drops) if (ehItemPermitidoPeloFiltro(drop)) guardarNaMochila(drop);

            // The generic fruit block resets to the lowest value of its growth property. A block
            // without one is destroyed with world drops off, because its drops were already
            // collected above.
            if (ageProp != null) {
                int minAge = ageProp.getPossibleValues().stream().min(Integer::compareTo).orElse(0);
                sl.setBlock(pos, state.setValue(ageProp, minAge), 3); 
            } else sl.destroyBlock(pos, false);
        }

        sl.playSound(null, pos, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, SoundSource.BLOCKS, 0.8F, 1.2F);
        sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 8, 0.2, 0.2, 0.2, 0.05);
        // Every picked fruit gives 2 XP and costs one unit of work energy.
        adicionarXp(2); consumirEnergiaAcao(TipoAcao.TRABALHO);
    }

    /**
     * Fells a whole tree from one log. It runs only on the server, and bamboo goes to its own
     * column routine.
     */
    private void derrubarArvoreCompletaComVento(BlockPos base) {
        if (!(level() instanceof ServerLevel sl)) return;
        BlockState baseState = sl.getBlockState(base);
        if (baseState.is(Blocks.BAMBOO)) { colherColunaBambu(sl, base); return; }

        Set<BlockPos> troncos = new HashSet<>();
        Set<BlockPos> folhasEColmeias = new HashSet<>(); 
        Queue<BlockPos> filaTroncos = new ArrayDeque<>();
        
        filaTroncos.add(base); troncos.add(base);
        int maxTroncos = getMaxBlocosConectados();
        // Counts logs added by the flood, not counting the base. The cap is checked only between
        // queue polls, so one log's neighbourhood can push the set past it.
        int contTroncos = 0;

        // Breadth-first search. Around each log it looks 3 blocks out horizontally, within x² + z²
        // ≤ 10, and from 2 below to 3 above. That is 37 columns × 6 heights minus the log itself,
        // or 221 reads per log, which lets it follow diagonal branches.
        while (!filaTroncos.isEmpty() && contTroncos < maxTroncos) {
            BlockPos atual = filaTroncos.poll();
            for (int x = -3; x <= 3; x++) {
                for (int y = -2; y <= 3; y++) {
                    for (int z = -3; z <= 3; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        if (x*x + z*z <= 10) {
                            BlockPos vizinho = atual.offset(x, y, z);
                            if (!troncos.contains(vizinho)) {
                                BlockState estado = sl.getBlockState(vizinho);
                                // Connected logs are checked only with ehMadeiraValida and not
                                // against the filter. Every one is broken, and the filter only
                                // decides whether its drops are kept.
                                if (ehMadeiraValida(estado)) { troncos.add(vizinho); filaTroncos.add(vizinho); contTroncos++; }
                            }
                        }
                    }
                }
            }
        }

        // Collects leaves and hives within horizontal radius 9 of every log, from 3 below to 8
        // above: 253 columns × 12 heights, 3036 reads per log. Large trees can need hundreds of
        // thousands of reads in one tick.
        for (BlockPos tronco : troncos) {
            for (int x = -9; x <= 9; x++) {
                for (int y = -3; y <= 8; y++) {
                    for (int z = -9; z <= 9; z++) {
                        if (x*x + z*z <= 81) { 
                            BlockPos posAlvo = tronco.offset(x, y, z);
                            if (!folhasEColmeias.contains(posAlvo)) {
                                BlockState est = sl.getBlockState(posAlvo);
                                if (ehFolhaOuColmeia(est)) folhasEColmeias.add(posAlvo);
                            }
                        }
                    }
                }
            }
        }

        // Logs are broken before leaves. The set removes duplicates, so no block is read or broken
        // twice.
        for (BlockPos p : troncos) quebrarBlocoDropando(sl, p, sl.getBlockState(p));
        for (BlockPos f : folhasEColmeias) quebrarBlocoDropando(sl, f, sl.getBlockState(f));

        sl.playSound(null, base, SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.BLOCKS, 1.2F, 1.0F);
        sl.sendParticles(ParticleTypes.SWEEP_ATTACK, base.getX() + 0.5, base.getY() + 1.5, base.getZ() + 0.5, 12, 1.2, 1.2, 1.2, 0.1);
        // One felling gives 6 XP and costs one unit of work energy, however many blocks were
        // removed. Replanting happens at the position of the log that was hit.
        adicionarXp(6); consumirEnergiaAcao(TipoAcao.TRABALHO);
        if (isReplantarMudas()) plantarMudaAdequada(base);
    }

    /**
     * Walks down to the lowest bamboo block, then breaks upward until the column ends. Replanting
     * goes at that lowest position, not at the block that was targeted.
     */
    private void colherColunaBambu(ServerLevel sl, BlockPos base) {
        BlockPos pBase = base;
        while (sl.getBlockState(pBase.below()).is(Blocks.BAMBOO)) pBase = pBase.below();
        int bambusColhidos = 0; BlockPos atual = pBase;
        while (sl.getBlockState(atual).is(Blocks.BAMBOO)) {
            quebrarBlocoDropando(sl, atual, sl.getBlockState(atual));
            bambusColhidos++; atual = atual.above(); 
        }
        sl.playSound(null, pBase, SoundEvents.BAMBOO_BREAK, SoundSource.BLOCKS, 1.0F, 1.2F);
        // XP is half the blocks broken, clamped to the range 1 to 10: 7 blocks give 3, 1 block
        // gives 1, and 30 blocks give 10.
        adicionarXp(Math.min(10, Math.max(1, bambusColhidos / 2))); 
        consumirEnergiaAcao(TipoAcao.TRABALHO);
        if (isReplantarMudas()) plantarMudaAdequada(pBase);
    }

    private void quebrarBlocoDropando(ServerLevel sl, BlockPos pos, BlockState estado) {
        // Drops are rolled with no tool, so blocks whose loot needs a tool yield nothing. Drops
        // the filter rejects are discarded.
        List<ItemStack> drops = Block.getDrops(estado, sl, pos, null, this, ItemStack.EMPTY);
        for (ItemStack d : drops) if (ehItemPermitidoPeloFiltro(d)) guardarNaMochila(d);
        // World drops are off because the loot has already been handled above, so nothing drops
        // twice.
        sl.destroyBlock(pos, false);
    }

    /**
     * A single sweep particle is placed one block from the pet's eyes toward the block, along with
     * a breeze sound. It is only visual.
     */
    private void dispararEfeitoDeVento(BlockPos alvo) {
        if (level() instanceof ServerLevel sl) {
            Vec3 origem = this.getEyePosition();
            Vec3 destino = new Vec3(alvo.getX() + 0.5, alvo.getY() + 0.5, alvo.getZ() + 0.5);
            Vec3 direcao = destino.subtract(origem).normalize();
            Vec3 p = origem.add(direcao.scale(1.0));
            sl.sendParticles(ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.BREEZE_SHOOT, SoundSource.NEUTRAL, 0.4F, 1.6F);
        }
    }

    /**
     * Takes the first sapling or bamboo in the backpack; the stack is shrunk in place, so the
     * backpack loses the item. Bamboo needs air at the spot and soil below, where sand and gravel
     * also count, and is placed as a bamboo shoot.
     */
    private void plantarMudaAdequada(BlockPos base) {
        ItemStack mudaDisponivel = buscarMudaNaMochila();
        if (mudaDisponivel.isEmpty()) return;
        Item itemMuda = mudaDisponivel.getItem();
        if (itemMuda == Items.BAMBOO) {
            BlockState chao = level().getBlockState(base.below());
            if (ehSoloValido(chao, Items.BAMBOO) && level().getBlockState(base).isAir()) {
                level().setBlock(base, Blocks.BAMBOO_SAPLING.defaultBlockState(), 3);
                mudaDisponivel.shrink(1); level().playSound(null, base, SoundEvents.BAMBOO_SAPLING_PLACE, SoundSource.BLOCKS, 0.8F, 1.0F); return;
            }
        }
        if (itemMuda instanceof BlockItem bi) {
            // Dark oak is planted only as a 2×2. Jungle and spruce try a 2×2 when at least 4 are
            // carried, and fall back to a single sapling if no square fits.
            boolean exige2x2 = (itemMuda == Items.DARK_OAK_SAPLING);
            boolean podeSer2x2 = exige2x2 || itemMuda == Items.JUNGLE_SAPLING || itemMuda == Items.SPRUCE_SAPLING;
            if (podeSer2x2 && contarMudas(itemMuda) >= 4) {
                if (tentarPlantar2x2(base, bi.getBlock().defaultBlockState(), itemMuda)) return;
            }
            if (!exige2x2) {
                BlockState chaoAbaixo = level().getBlockState(base.below());
                if (ehSoloValido(chaoAbaixo, itemMuda) && level().getBlockState(base).isAir()) {
                    level().setBlock(base, bi.getBlock().defaultBlockState(), 3);
                    mudaDisponivel.shrink(1); level().playSound(null, base, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 0.8F, 1.0F);
                }
            }
        }
    }

    /**
     * Tries the four 2×2 squares that contain base, in this order: base as the min-x/min-z corner,
     * then as the max-x corner, then as the max-z corner, then as the max-x/max-z corner. The
     * first square whose four spots are all plantable wins.
     */
    private boolean tentarPlantar2x2(BlockPos base, BlockState estadoMuda, Item itemMuda) {
        int[][] deltas = {{0, 0}, {-1, 0}, {0, -1}, {-1, -1}};
        for (int[] d : deltas) {
            BlockPos pos0 = base.offset(d[0], 0, d[1]);
            BlockPos pos1 = pos0.offset(1, 0, 0);
            BlockPos pos2 = pos0.offset(0, 0, 1);
            BlockPos pos3 = pos0.offset(1, 0, 1);
            if (podePlantarMuda(pos0, itemMuda) && podePlantarMuda(pos1, itemMuda) && podePlantarMuda(pos2, itemMuda) && podePlantarMuda(pos3, itemMuda)) {
                // The four saplings may be taken from several backpack stacks, and they are
                // removed before the blocks are placed.
                consumirMudas(itemMuda, 4);
                level().setBlock(pos0, estadoMuda, 3); level().setBlock(pos1, estadoMuda, 3); level().setBlock(pos2, estadoMuda, 3); level().setBlock(pos3, estadoMuda, 3);
                level().playSound(null, base, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                return true;
            }
        }
        return false;
    }

    /**
     * A spot is plantable when it is air and the block below is valid soil for that item.
     */
    private boolean podePlantarMuda(BlockPos pos, Item mudaItem) {
        BlockState chao = level().getBlockState(pos.below());
        return ehSoloValido(chao, mudaItem) && level().getBlockState(pos).isAir();
    }

    /**
     * Candidate spots lie on a grid counted from cantoMin: every 4 blocks, or every 5 for dark
     * oak, leaving room for the 2×2. Example: with cantoMin x = 0, the columns are 0, 4 and 8.
     * Each Y layer is checked, and a spot also needs 8 air blocks above it.
     */
    private void executarReplantioInteligente() {
        ItemStack muda = buscarMudaNaMochila();
        if (muda.isEmpty()) return;
        boolean exige2x2 = muda.is(Items.DARK_OAK_SAPLING);
        int espacamento = exige2x2 ? 5 : 4; 
        List<BlockPos> terrasLivres = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(cantoMin, cantoMax)) {
            int relX = Math.abs(p.getX() - cantoMin.getX());
            int relZ = Math.abs(p.getZ() - cantoMin.getZ());
            if (relX % espacamento == 0 && relZ % espacamento == 0) {
                if (podePlantarMuda(p, muda.getItem())) {
                    boolean tetoLimpo = true;
                    for (int dy = 1; dy <= 8; dy++) {
                        if (!level().getBlockState(p.above(dy)).isAir()) { tetoLimpo = false; break; }
                    }
                    if (tetoLimpo) terrasLivres.add(p.immutable());
                }
            }
        }
        if (!terrasLivres.isEmpty()) {
            // A random candidate is planted and the next scan waits 20 ticks.
            BlockPos escolhido = terrasLivres.get(random.nextInt(terrasLivres.size()));
            plantarMudaAdequada(escolhido); cooldownProximaQuebra = 20; return;
        }

        // If nothing can be planted and a station is linked, the idle pet flies back to it and
        // docks once within a squared distance of 3 of the point just above the station's center.
        if (estacaoVinculada != null && !isAncorada()) {
            if (distanceToSqr(estacaoVinculada.getX() + 0.5, estacaoVinculada.getY() + 1, estacaoVinculada.getZ() + 0.5) > 3) {
                voarAteEstacao(estacaoVinculada);
            } else ancorarNaEstacao(estacaoVinculada);
        }
    }

    /**
     * Tag checks come first, then suffixes of the registry path, so blocks like "mushroom_stem" or
     * stripped logs also count as wood.
     */
    private boolean ehMadeiraValida(BlockState state) {
        if (state.is(BlockTags.LOGS) || state.is(C_LOGS) || state.is(Blocks.BAMBOO)) return true;
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase();
        return path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem") || path.endsWith("_hyphae") || path.contains("bamboo_stalk");
    }

    private boolean ehFolhaValida(BlockState state) {
        // Wart blocks and shroomlight count as leaves, so canopies of fungus trees are cleared
        // along with the stems.
        if (state.is(BlockTags.LEAVES) || state.is(C_LEAVES) || state.is(BlockTags.WART_BLOCKS) || state.is(Blocks.SHROOMLIGHT)) return true;
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase();
        return path.endsWith("_leaves") || path.endsWith("_leaf") || path.endsWith("_foliage");
    }

    private boolean ehFolhaOuColmeia(BlockState state) {
        // Hives and bee nests are treated like leaves, so those found in a canopy are broken with
        // the tree.
        return ehFolhaValida(state) || state.is(BlockTags.BEEHIVES) || state.is(Blocks.BEE_NEST) || state.is(Blocks.BEEHIVE);
    }

    private boolean ehMudaValida(BlockState state) {
        // Potted plants are ruled out first, because a potted sapling's path also ends in
        // "_sapling".
        if (state.is(BlockTags.FLOWER_POTS)) return false;
        if (state.is(BlockTags.SAPLINGS) || state.is(C_BLOCK_SAPLINGS) || state.is(Blocks.BAMBOO_SAPLING)) return true;
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase();
        return path.endsWith("_sapling") || path.endsWith("_propagule") || path.endsWith("_fungus") || path.endsWith("_mushroom");
    }

    private boolean ehSoloValido(BlockState state, Item mudaItem) {
        // Dirt-tagged blocks, mud, muddy mangrove roots and nylium accept any sapling. Bamboo also
        // accepts sand and gravel, including the suspicious kinds.
        if (state.is(BlockTags.DIRT) || state.is(Blocks.MUD) || state.is(Blocks.MUDDY_MANGROVE_ROOTS) || state.is(BlockTags.NYLIUM)) return true;
        if (mudaItem == Items.BAMBOO) return state.is(BlockTags.SAND) || state.is(Blocks.GRAVEL) || state.is(Blocks.SUSPICIOUS_SAND) || state.is(Blocks.SUSPICIOUS_GRAVEL);
        return false;
    }

    /**
     * Returns the live backpack stack, not a copy, so callers that shrink it change the backpack.
     * Slots are searched in order, and only stacks the filter allows count.
     */
    private ItemStack buscarMudaNaMochila() {
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                if (stack.is(Items.BAMBOO) && ehItemPermitidoPeloFiltro(stack)) return stack;
                if ((stack.is(ItemTags.SAPLINGS) || stack.is(C_SAPLINGS)) && ehItemPermitidoPeloFiltro(stack)) return stack;
                String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().toLowerCase();
                if (path.endsWith("_sapling") || path.endsWith("_propagule") || path.endsWith("_fungus")) {
                    if (ehItemPermitidoPeloFiltro(stack)) return stack;
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Adds up every unlocked backpack stack of the given item.
     */
    private int contarMudas(Item itemMuda) {
        int total = 0;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && stack.is(itemMuda)) total += stack.getCount();
        }
        return total;
    }

    /**
     * Removes up to qtd items across the stacks in slot order and stops once enough are taken.
     * Fewer are removed if the backpack holds fewer.
     */
    private void consumirMudas(Item itemMuda, int qtd) {
        int falta = qtd;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && stack.is(itemMuda)) {
                int tirar = Math.min(falta, stack.getCount());
                stack.shrink(tirar); falta -= tirar; if (falta <= 0) break;
            }
        }
    }

    /**
     * Items kept back when unloading and when counting load: 8 filled flasks, 64 filters, 16
     * bamboo or saplings, so replanting stock stays on board. Everything else is fully unloaded.
     */
    @Override
    public int getQuantidadeReserva(ItemStack stack) {
        if (stack.is(LuaAI.BIOFUEL_FLASK.get())) return 8;
        if (stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) return 0;
        if (stack.is(LuaAI.UNIVERSAL_FILTER.get())) return 64;
        if (stack.is(Items.BAMBOO) || stack.is(ItemTags.SAPLINGS) || stack.is(C_SAPLINGS)) return 16; 
        return 0;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("ReplantarMudas", isReplantarMudas());
        // The area is stored as six ints, min corner then max corner, and only when both corners
        // exist.
        if (cantoMin != null && cantoMax != null) {
            tag.putIntArray("AreaBosqueBounds", new int[]{cantoMin.getX(), cantoMin.getY(), cantoMin.getZ(), cantoMax.getX(), cantoMax.getY(), cantoMax.getZ()});
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // When the flag is missing from the tag, the synced default of true stays.
        if (tag.contains("ReplantarMudas")) setReplantarMudas(tag.getBoolean("ReplantarMudas"));
        if (tag.contains("AreaBosqueBounds")) {
            int[] b = tag.getIntArray("AreaBosqueBounds");
            // An array of any other length is ignored, leaving the area unset.
            if (b.length == 6) { cantoMin = new BlockPos(b[0], b[1], b[2]); cantoMax = new BlockPos(b[3], b[4], b[5]); }
        }
        // A loaded pet with an area is stood up so forest work resumes right away.
        if (cantoMin != null) setOrderedToSit(false);
    }

    @Override protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        // Flying navigation that does not open doors and can path over water.
        nav.setCanOpenDoors(false); nav.setCanFloat(true); return nav;
    }

    /**
     * It counts as flying whenever it is powered, not docked and not on the shoulder.
     */
    @Override public boolean isFlying() { return !isAncorada() && !isNoOmbro() && temBateriaAtiva(); }
    /**
     * Returns no offspring, so breeding produces nothing.
     */
    @Override public AgeableMob getBreedOffspring(ServerLevel serverLevel, AgeableMob ageableMob) { return null; }
}
