/*
 * Runs a tamable pet that carries Forge Energy from listed source blocks to listed consumer
 * blocks, holding it in a synced buffer whose size, transfer rate, search range and speed depend
 * on items in inventory slots 0, 1, 3 and 4. On the server, each tick first handles the shoulder
 * mode, the docked state and combat; when none of those ends the tick, it runs a state machine
 * over EstadoVolt that walks between the station, the sources and the consumers. Every transfer
 * goes through getEnergyUniversal, and every buffer write goes through setBufferEnergia, which
 * clamps the value. Players edit routes with the add-or-remove toggles, and the routes are saved
 * as packed long arrays.
 */
package net.prirevan.jo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Keeps its working state in the estado field plus the two route lists. All energy movement,
 * combat and state changes run only on the server side of tick.
 */
public class VoltRabbitEntity extends AbstractCyberPet {

    /**
     * Synced so clients can read the buffer level. Every write in this class goes through
     * setBufferEnergia so the value stays clamped.
     */
    private static final EntityDataAccessor<Integer> BUFFER_ENERGIA =
            SynchedEntityData.defineId(VoltRabbitEntity.class, EntityDataSerializers.INT);

    /**
     * The normal cycle is STANDBY_BASE, INDO_GERADOR, COLETANDO_FE, INDO_CONSUMIDOR,
     * ABASTECENDO_FE, RETORNANDO_BASE and back to STANDBY_BASE. STANDBY_BASE can jump straight to
     * INDO_CONSUMIDOR when enough is buffered, and INDO_PLAYER leads to NO_OMBRO for shoulder
     * riding.
     */
    public enum EstadoVolt {
        STANDBY_BASE,
        INDO_GERADOR,
        COLETANDO_FE,
        INDO_CONSUMIDOR,
        ABASTECENDO_FE,
        RETORNANDO_BASE,
        INDO_PLAYER,
        NO_OMBRO
    }

    /**
     * Ordered source positions. adicionarOuRemoverFonte checks contains before adding, so it never
     * adds a duplicate. The list is written to and read from NBT in this order.
     */
    private final List<BlockPos> fontesEnergia  = new ArrayList<>();
    /**
     * Consumer positions, scanned in insertion order. The first one in range that still has room
     * is picked, so list order sets the priority.
     */
    private final List<BlockPos> maquinasDestino = new ArrayList<>();

    /**
     * Index of the source used by INDO_GERADOR and COLETANDO_FE. INDO_GERADOR wraps it to 0 when
     * the list has shrunk below it, and limparRotas resets it.
     */
    private int       indiceFonte         = 0;
    /**
     * The consumer being walked to or filled. When it is null, INDO_CONSUMIDOR and ABASTECENDO_FE
     * pick a new target or go home.
     */
    private BlockPos  maquinaAlvoAtual    = null;
    private EstadoVolt estado             = EstadoVolt.STANDBY_BASE;

    /**
     * Shared by COLETANDO_FE and ABASTECENDO_FE so that one transfer step happens every second
     * tick.
     */
    private int    timerAcao               = 0;
    /**
     * Counts ticks spent walking to a target. Past 120 ticks (140 when returning) the state moves
     * on as if the pet had arrived, so an unreachable block does not hold the cycle forever.
     */
    private int    watchdogNavegacao       = 0;
    /**
     * Ticks left before the next melee hit; a hit sets it to 15.
     */
    private int    cooldownAtaque          = 0;
    /**
     * Counts successful transfer steps. Every 10th step charges TRABALHO action energy, and when
     * injecting it also grants 2 XP.
     */
    private int    ticksTrabalhando        = 0;
    /**
     * Tick counter for the periodic consumer search in STANDBY_BASE.
     */
    private int    timerBuscaEnergia       = 0;
    /**
     * Ticks before the docking sparks and sound may play again; docking sets it to 60 so repeated
     * docking stays quiet.
     */
    private int    cooldownSomDocagem      = 0;
    /**
     * Horizontal distance covered while netherite wings are worn. Each time it reaches 10.0 blocks
     * it resets to zero and adds 200 FE.
     */
    private double distanciaPercorridaCinetica = 0.0;

    public VoltRabbitEntity(EntityType<? extends AbstractCyberPet> type, Level level) {
        super(type, level);
        // Gravity is also switched back on at the start of every tick.
        this.setNoGravity(false);
    }

    @Override public String getNomePet()           { return "Volt"; }
    @Override public Item   getCapsulaItem()        { return LuaAI.VOLT_CORE.get(); }
    @Override public String getTagSalvaCapsula()    { return "VoltData"; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent's data must be defined first; the buffer starts at 0 until NBT or a transfer
        // sets it.
        super.defineSynchedData(builder);
        builder.define(BUFFER_ENERGIA, 0);
    }

    // ── Upgrades ──────────────────────────────────────────────────────────────

    public int getBufferMaximoEnergia() {
        // Capacity comes from the item in slot 0. An empty slot or an unrecognised item gives the
        // base 3,000,000, and netherite gives the most at 8,000,000. When the armor is removed, a
        // stored value above the new cap is only cut down at the next setBufferEnergia call.
        ItemStack armadura = this.inventory.getItem(0);
        if (armadura.isEmpty())                                return 3_000_000;
        if (armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get()))     return 8_000_000;
        if (armadura.is(LuaAI.LUA_DIAMOND_ARMOR.get()))       return 5_500_000;
        if (armadura.is(LuaAI.LUA_GOLD_ARMOR.get()))          return 4_200_000;
        if (armadura.is(LuaAI.LUA_IRON_ARMOR.get()))          return 3_500_000;
        return 3_000_000;
    }

    public int getBufferEnergia() {
        // Reads the synced value, so it returns the same number on client and server.
        return this.entityData.get(BUFFER_ENERGIA);
    }

    public void setBufferEnergia(int valor) {
        // Clamps to the range from 0 to the current capacity. For example, with a 3,000,000 cap,
        // 3,050,000 is stored as 3,000,000 and -500 as 0, so any surplus from the caller is
        // dropped.
        int max = getBufferMaximoEnergia();
        this.entityData.set(BUFFER_ENERGIA, Math.max(0, Math.min(max, valor)));
    }

    public int getTaxaTransferenciaFE() {
        // Upper limit per transfer step, taken from the claws in slot 1. Steps run every second
        // tick, so netherite claws move at most 150,000 FE per two ticks against 20,000 with none.
        ItemStack garras = this.inventory.getItem(1);
        if (garras.isEmpty())                               return 20_000;
        if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get()))   return 150_000;
        if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get()))     return 80_000;
        if (garras.is(LuaAI.LUA_GOLD_CLAWS.get()))        return 50_000;
        if (garras.is(LuaAI.LUA_IRON_CLAWS.get()))        return 35_000;
        return 20_000;
    }

    public double getAlcanceBuscaMaquinas() {
        // Search radius in blocks from the visor in slot 3. Callers square it, so the base 16
        // becomes 256 for distanceToSqr comparisons.
        ItemStack visor = this.inventory.getItem(3);
        if (visor.isEmpty())                                return 16.0D;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get()))    return 64.0D;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get()))      return 48.0D;
        if (visor.is(LuaAI.LUA_GOLD_VISOR.get()))         return 32.0D;
        if (visor.is(LuaAI.LUA_IRON_VISOR.get()))         return 24.0D;
        return 16.0D;
    }

    public double getMultiplicadorVelocidadeAsas() {
        // Speed multiplier from the wings in slot 4. With gold wings the cycle speed becomes 1.45
        // × 1.5 = 2.175.
        ItemStack asas = this.inventory.getItem(4);
        if (asas.isEmpty())                                  return 1.0D;
        if (asas.is(LuaAI.LUA_NETHERITE_WINGS.get())
                || asas.is(LuaAI.LUA_DIAMOND_WINGS.get())
                || asas.is(LuaAI.LUA_GOLD_WINGS.get()))      return 1.5D;
        if (asas.is(LuaAI.LUA_IRON_WINGS.get())
                || asas.is(LuaAI.LUA_WOODEN_WINGS.get()))    return 1.3D;
        return 1.0D;
    }

    @Override
    public boolean podeDesancorarAutomaticamente() {
        // Manual rest or riding a shoulder blocks leaving the dock. Otherwise the pet needs a
        // consumer list, a consumer in range with room, and either more than 10,000 FE buffered or
        // a source in range holding energy. Each call queries block capabilities.
        if (descansoManual || this.isNoOmbro()) return false;
        return this.temRotasConfiguradas()
                && this.existeConsumidorPrecisando()
                && (this.getBufferEnergia() > 10_000 || this.existeFonteComEnergia());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage is filtered by message id. Suffocation in a wall, cramming, falling and drowning
        // are ignored, and every other source reaches the normal handling.
        String tipo = source.getMsgId();
        if (tipo.equals("inWall") || tipo.equals("cramming")
                || tipo.equals("fall") || tipo.equals("drown")) return false;
        return super.hurt(source, amount);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // A step height of 1.2 lets it walk up full blocks without jumping, which matters because
        // routes are followed with ground navigation.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH,      20.0D)
                .add(Attributes.FOLLOW_RANGE,    48.0D)
                .add(Attributes.MOVEMENT_SPEED,  0.45D)
                .add(Attributes.ATTACK_DAMAGE,   5.0D)
                .add(Attributes.ARMOR,           1.0D)
                .add(Attributes.STEP_HEIGHT,     1.2D);
    }

    @Override
    protected void registerGoals() {
        // No goal here moves the pet to places; movement comes from tick through the navigation.
        // These goals only cover floating, sitting and looking.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        // Checks every 10 ticks (the random interval), needs line of sight, and skips Endermen and
        // allies. The predicate also requires an active battery, no docking, no trip to the
        // station, no shoulder ride and a range of at most 12 blocks, so the pet does not pick
        // fights while busy.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(
                this, Monster.class, 10, true, false,
                mob -> mob != null && mob.isAlive()
                        && !(mob instanceof EnderMan)
                        && !this.eAliadoOuCyberPet(mob)
                        && this.temBateriaAtiva()
                        && !this.isAncorada()
                        && !this.isIndoParaEstacao()
                        && !this.isNoOmbro()
                        && this.distanceTo(mob) <= 12.0D
        ));
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        // Ignores other cyber pets and players, and ignores every entity while riding a shoulder,
        // so it can stand on the owner and next to pets without being shoved.
        if (entity instanceof AbstractCyberPet || entity instanceof Player || this.isNoOmbro()) return false;
        return super.canCollideWith(entity);
    }

    @Override
    public boolean canBeCollidedWith() {
        // While docked or on the shoulder, other entities pass through it, which keeps the station
        // and the owner free.
        return !this.isAncorada() && !this.isNoOmbro();
    }

    @Override
    public void push(Entity entity) {
        // The same exclusions as doPush, so neither side of a contact moves the pet while it is
        // docked or riding.
        if (entity instanceof AbstractCyberPet || entity instanceof Player
                || this.isAncorada() || this.isNoOmbro()) return;
        super.push(entity);
    }

    @Override
    public void doPush(Entity entity) {
        // Mirrors push so that a collision from either direction is dropped for the same set of
        // cases.
        if (entity instanceof AbstractCyberPet || entity instanceof Player
                || this.isAncorada() || this.isNoOmbro()) return;
        super.doPush(entity);
    }

    @Override
    public boolean isPushable() {
        // Matches canBeCollidedWith so that outside forces cannot move it off the dock or the
        // shoulder.
        return !this.isAncorada() && !this.isNoOmbro();
    }

    @Override
    protected void aplicarEfeitosUnicosPet(Player owner) {
        // Amplifier 1 gives Speed II and Jump Boost II for 40 ticks, with the particles and icon
        // hidden.
        owner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 1, false, false, false));
        owner.addEffect(new MobEffectInstance(MobEffects.JUMP, 40, 1, false, false, false));

        // Each stack in the armor, offhand and main inventory may take up to one full transfer
        // rate per call. The buffer drains as it goes, so later stacks get what is left.
        if (this.getBufferEnergia() > 0) {
            int taxaMaxima = this.getTaxaTransferenciaFE();
            boolean carregouAlgo = false;

            for (ItemStack stack : owner.getInventory().armor) {
                if (this.tentarRecarregarItemGenerico(stack, taxaMaxima)) carregouAlgo = true;
            }
            for (ItemStack stack : owner.getInventory().offhand) {
                if (this.tentarRecarregarItemGenerico(stack, taxaMaxima)) carregouAlgo = true;
            }
            for (ItemStack stack : owner.getInventory().items) {
                if (this.tentarRecarregarItemGenerico(stack, taxaMaxima)) carregouAlgo = true;
            }

            // Sparks appear every 8 ticks and thunder every 16, and only when at least one stack
            // took energy; a tick divisible by 16 is also divisible by 8, so the sound nests
            // inside the particle check.
            if (carregouAlgo && this.tickCount % 8 == 0 && this.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        owner.getX(), owner.getY() + 1.2D, owner.getZ(),
                        4, 0.25D, 0.35D, 0.25D, 0.05D);
                if (this.tickCount % 16 == 0) {
                    sl.playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                            SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 0.15F, 2.0F);
                }
            }
        }
    }

    private boolean tentarRecarregarItemGenerico(ItemStack stack, int taxaMax) {
        // Two paths. LuaBatteryItem uses its own charge value against the stack's max damage as
        // its capacity; any other stack goes through the item energy capability.
        if (stack.isEmpty() || this.getBufferEnergia() <= 0) return false;

        if (stack.getItem() instanceof LuaBatteryItem) {
            int cargaAtual = LuaBatteryItem.getCarga(stack);
            int max        = stack.getMaxDamage();
            if (cargaAtual >= max) return false;
            int espaco     = max - cargaAtual;
            // Moves the least of the free room, the rate and the buffer. For example, a battery at
            // 900 of 1,000 with 50 FE buffered receives 50.
            int transferir = Math.min(espaco, Math.min(taxaMax, this.getBufferEnergia()));
            if (LuaBatteryItem.recarregar(stack, transferir)) {
                this.setBufferEnergia(this.getBufferEnergia() - transferir);
                return true;
            }
            return false;
        }

        try {
            var itemEnergy = stack.getCapability(Capabilities.EnergyStorage.ITEM, null);
            if (itemEnergy == null || !itemEnergy.canReceive()
                    || itemEnergy.getEnergyStored() >= itemEnergy.getMaxEnergyStored()) return false;
            int espaco   = itemEnergy.getMaxEnergyStored() - itemEnergy.getEnergyStored();
            int injetar  = Math.min(espaco, Math.min(taxaMax, this.getBufferEnergia()));
            // Only the amount the item actually accepted is taken from the buffer, since
            // receiveEnergy can take less than offered.
            int recebido = itemEnergy.receiveEnergy(injetar, false);
            if (recebido <= 0) return false;
            this.setBufferEnergia(this.getBufferEnergia() - recebido);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public void removerEfeitosDeOmbro(Player owner) {
        // Physics is restored and the state is set to STANDBY_BASE, so the next server tick
        // resumes the base logic instead of the shoulder lock.
        super.removerEfeitosDeOmbro(owner);
        owner.removeEffect(MobEffects.MOVEMENT_SPEED);
        owner.removeEffect(MobEffects.JUMP);
        this.noPhysics = false;
        this.estado = EstadoVolt.STANDBY_BASE;
    }

    public void chamarParaJogador(Player player) {
        // Clears docking, rest and sitting first, because each of those would otherwise stop the
        // walk. The INDO_PLAYER state then repaths toward the owner.
        this.desancorar();
        this.setDescansoManual(false);
        this.setOrderedToSit(false);
        this.estado = EstadoVolt.INDO_PLAYER;
        this.maquinaAlvoAtual = null;
        this.getNavigation().moveTo(player, 1.5D * this.getMultiplicadorVelocidadeAsas());
    }

    @Override
    public void desancorar() {
        // cooldownDocking is set to 80 because STANDBY_BASE re-docks only once it is at or below
        // 0. The small random horizontal hop of 0.25 and lift of 0.15 push the pet off the station
        // block.
        super.desancorar();
        this.setOrderedToSit(false);
        this.cooldownDocking = 80;
        this.jumping = false;
        this.setSpeed(0.0F);
        double angulo = this.random.nextDouble() * Math.PI * 2.0D;
        this.setDeltaMovement(Math.cos(angulo) * 0.25D, 0.15D, Math.sin(angulo) * 0.25D);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Ground navigation that can float but cannot open doors, so routes through closed doors
        // are not used.
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    public boolean adicionarOuRemoverFonte(BlockPos pos) {
        // An immutable copy is stored so a mutable position passed in cannot change an entry
        // later. Returns true when the position was added and false when it was removed.
        BlockPos p = pos.immutable();
        if (fontesEnergia.contains(p)) { fontesEnergia.remove(p); return false; }
        fontesEnergia.add(p); return true;
    }

    public boolean adicionarOuRemoverConsumidor(BlockPos pos) {
        // Toggles a consumer with the same add-or-remove rule and return value as
        // adicionarOuRemoverFonte.
        BlockPos p = pos.immutable();
        if (maquinasDestino.contains(p)) { maquinasDestino.remove(p); return false; }
        maquinasDestino.add(p); return true;
    }

    /**
     * Both getters return the live lists, so changes made by a caller alter the pet's routes
     * directly.
     */
    public List<BlockPos> getFontesEnergia()   { return fontesEnergia; }
    public List<BlockPos> getMaquinasDestino() { return maquinasDestino; }

    public void limparRotas() {
        // After resetting to STANDBY_BASE, retornarABaseImediatamente sets the state to
        // RETORNANDO_BASE, so the pet walks home.
        fontesEnergia.clear();
        maquinasDestino.clear();
        indiceFonte        = 0;
        maquinaAlvoAtual   = null;
        estado             = EstadoVolt.STANDBY_BASE;
        retornarABaseImediatamente();
    }

    /**
     * Only consumers count, since the buffer can also be filled from the station without any
     * source.
     */
    public boolean temRotasConfiguradas() { return !maquinasDestino.isEmpty(); }

    @Override
    public void iniciarTrabalhoNaBase(BlockPos base) {
        // Docking clears the shoulder flag and physics override, stops navigation, then snaps to
        // the block's top centre before anchoring. The order keeps leftover motion or a path from
        // moving it off the station.
        this.cooldownDocking   = 0;
        this.setNoOmbro(false);
        this.noPhysics         = false;
        this.setOrderedToSit(true);
        this.getNavigation().stop();
        this.jumping = false;
        this.setSpeed(0.0F);
        this.teleportTo(base.getX() + 0.5D, base.getY() + 1.0D, base.getZ() + 0.5D);
        this.setDeltaMovement(Vec3.ZERO);
        this.setOnGround(true);
        this.ancorarNaEstacao(base);
        this.estado = EstadoVolt.STANDBY_BASE;

        // Chunk loading is updated on every dock. The sparks and thunder are limited to one play
        // per 60 ticks by cooldownSomDocagem.
        if (this.level() instanceof ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            if (this.cooldownSomDocagem <= 0) {
                this.cooldownSomDocagem = 60;
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        base.getX() + 0.5D, base.getY() + 1.1D, base.getZ() + 0.5D,
                        25, 0.3D, 0.3D, 0.3D, 0.05D);
                sl.playSound(null, base.getX() + 0.5D, base.getY() + 1.0D, base.getZ() + 0.5D,
                        SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.BLOCKS, 0.35F, 1.8F);
            }
        }
    }

    @Override
    public void abrirMenuInventario(ServerPlayer player) {
        // The extra data written is the entity id, so the client side of VoltRabbitMenu can find
        // this pet.
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) -> new VoltRabbitMenu(id, inv, this.inventory, this),
                        Component.literal("Volt AI - Cabo de Energia")
                ),
                buf -> buf.writeInt(this.getId())
        );
    }

    public static IEnergyStorage getEnergyUniversal(Level level, BlockPos pos) {
        // Returns null for a null position or an unloaded chunk, so a lookup does not touch
        // positions that are not loaded. It tries the side-less capability first, then each of the
        // six faces, and returns the first match; any exception also gives null.
        if (pos == null || !level.isLoaded(pos)) return null;
        try {
            IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
            if (storage != null) return storage;
            for (Direction dir : Direction.values()) {
                storage = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, dir);
                if (storage != null) return storage;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    @Override
    public void tick() {
        // Order matters. Cooldowns and kinetic charging run first, then the client returns, and on
        // the server the shoulder and docking locks come before combat, which comes before the
        // transfer cycle.
        super.tick();

        this.setNoGravity(false);

        // Cooldowns
        if (this.cooldownAtaque > 0)       this.cooldownAtaque--;
        if (this.cooldownSomDocagem > 0)   this.cooldownSomDocagem--;

        // Sistema de recarga cinética (asas de netherite)
        if (!this.level().isClientSide && !this.isAncorada() && !this.isNoOmbro()) {
            ItemStack asas = this.inventory.getItem(4);
            if (!asas.isEmpty() && asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) {
                // Uses this tick's horizontal speed. At 0.25 blocks per tick, the 10-block
                // threshold is reached after 40 ticks, which adds 200 FE, and any overshoot is
                // discarded on reset.
                double dist = this.getDeltaMovement().horizontalDistance();
                this.distanciaPercorridaCinetica += dist;
                if (this.distanciaPercorridaCinetica >= 10.0D) {
                    this.distanciaPercorridaCinetica = 0.0D;
                    this.setBufferEnergia(this.getBufferEnergia() + 200);
                    if (this.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                                this.getX(), this.getY() + 0.25D, this.getZ(),
                                3, 0.1D, 0.1D, 0.1D, 0.02D);
                    }
                }
            }
        }

        // Everything below changes server state only.
        if (this.level().isClientSide) return;

        // While riding a shoulder the pet is frozen and skips the cycle; the state is kept as
        // NO_OMBRO so the cycle can detect the end of the ride later.
        if (this.isNoOmbro()) {
            this.noPhysics = true;
            this.getNavigation().stop();
            this.setDeltaMovement(Vec3.ZERO);
            this.estado = EstadoVolt.NO_OMBRO;
            return;
        }

        // While heading to a station, docking, combat and transfer logic are all skipped.
        if (this.isIndoParaEstacao()) return;

        if (this.isAncorada()) {
            this.getNavigation().stop();
            this.jumping = false;
            this.setDeltaMovement(Vec3.ZERO);
            this.setOnGround(true);

            // Pins the pet to the top centre of the station, snapping it back when it drifts more
            // than about 0.32 blocks (squared distance 0.1). There is no return here, so a docked
            // pet still runs the checks below.
            if (this.estacaoVinculada != null) {
                double targetX = this.estacaoVinculada.getX() + 0.5D;
                double targetY = this.estacaoVinculada.getY() + 1.0D;
                double targetZ = this.estacaoVinculada.getZ() + 0.5D;
                if (this.distanceToSqr(targetX, targetY, targetZ) > 0.1D) {
                    this.setPos(targetX, targetY, targetZ);
                }
            }
        }

        // Without an active battery, any working state is turned into RETORNANDO_BASE so the pet
        // heads home for charge.
        if (!this.temBateriaAtiva()
                && this.estado != EstadoVolt.STANDBY_BASE
                && this.estado != EstadoVolt.RETORNANDO_BASE) {
            this.estado = EstadoVolt.RETORNANDO_BASE;
        }

        LivingEntity alvo = this.getTarget();
        // Combat takes priority. The pet chases at 1.45 times the wing multiplier and hits within
        // 2.2 blocks every 15 ticks, and each hit costs COMBATE energy. A kill gives 12 plus a
        // quarter of max health as XP, so a 20-health mob gives 17.
        if (alvo != null && alvo.isAlive() && this.temBateriaAtiva()
                && !this.isAncorada() && !this.isNoOmbro()) {
            this.getNavigation().moveTo(alvo, 1.45D * this.getMultiplicadorVelocidadeAsas());
            if (this.distanceTo(alvo) <= 2.2D) {
                if (this.cooldownAtaque <= 0) {
                    this.cooldownAtaque = 15;
                    this.doHurtTarget(alvo);
                    this.swing(InteractionHand.MAIN_HAND);
                    this.consumirEnergiaAcao(TipoAcao.COMBATE);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                            SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.NEUTRAL, 0.4F, 2.0F);

                    if (!alvo.isAlive()) {
                        this.adicionarXp(12 + (int)(alvo.getMaxHealth() / 4.0F));
                        this.setTarget(null);
                    }
                }
            }
            // Returning here skips the transfer cycle for every tick spent fighting.
            return;
        }

        executarCicloDeTransferenciaEnergia();
    }

    // ── Ciclo de transferência de energia ────────────────────────────────────

    private void executarCicloDeTransferenciaEnergia() {
        // Speed and capacity are read once per tick from the current upgrades, so swapping items
        // takes effect on the next tick.
        double vel = 1.45D * this.getMultiplicadorVelocidadeAsas();
        int bufferMaximo = getBufferMaximoEnergia();

        switch (this.estado) {

            case STANDBY_BASE -> {
                // Re-anchors an undocked pet that has a station, once the cooldown set by
                // desancorar has run out.
                if (!this.isAncorada() && this.estacaoVinculada != null && this.cooldownDocking <= 0) {
                    ancorarNaEstacao(this.estacaoVinculada);
                }

                // Draws from the station while keeping RESERVA_SEGURANCA_PETS in it. For example,
                // if the station holds the reserve plus 5,000 and the rate is 20,000, only 5,000
                // is pulled. A negative room value, possible when the buffer is above a lowered
                // cap, fails the puxar > 0 check.
                if (this.estacaoVinculada != null
                        && this.getBufferEnergia() < bufferMaximo
                        && this.level().getBlockEntity(this.estacaoVinculada) instanceof ChargingStationBlockEntity station) {
                    int disponivelBase = station.getEnergiaArmazenada();
                    if (disponivelBase > ChargingStationBlockEntity.RESERVA_SEGURANCA_PETS) {
                        int espaco  = bufferMaximo - this.getBufferEnergia();
                        int puxar   = Math.min(espaco, Math.min(this.getTaxaTransferenciaFE(), disponivelBase - ChargingStationBlockEntity.RESERVA_SEGURANCA_PETS));
                        if (puxar > 0) {
                            station.setEnergiaArmazenada(disponivelBase - puxar);
                            this.setBufferEnergia(this.getBufferEnergia() + puxar);
                        }
                    }
                }

                // Without consumers the pet stays docked and only tops up from the station.
                if (!this.temRotasConfiguradas()) return;

                this.timerBuscaEnergia++;
                // Searches every 20 plus (tickOffset % 5) ticks, so pets with different offsets do
                // not all query blocks on the same tick.
                if (this.timerBuscaEnergia >= 20 + (this.tickOffset % 5) && this.temBateriaAtiva()) {
                    this.timerBuscaEnergia = 0;

                    BlockPos maquinaCarente = encontrarProximaMaquinaPrecisando();
                    if (maquinaCarente != null) {
                        // With at least 50,000 FE buffered the pet goes straight to the consumer.
                        // Otherwise it leaves only if some source in range holds energy, and if
                        // none does it stays docked.
                        if (this.getBufferEnergia() >= 50_000) {
                            if (this.isAncorada()) this.desancorar();
                            this.setOrderedToSit(false);
                            this.maquinaAlvoAtual = maquinaCarente;
                            this.estado = EstadoVolt.INDO_CONSUMIDOR;
                        } else if (this.existeFonteComEnergia()) {
                            if (this.isAncorada()) this.desancorar();
                            this.setOrderedToSit(false);
                            this.estado = EstadoVolt.INDO_GERADOR;
                        }
                    }
                }
            }

            case INDO_GERADOR -> {
                if (this.fontesEnergia.isEmpty()) {
                    this.estado = EstadoVolt.RETORNANDO_BASE;
                    return;
                }
                // Wraps the index in case sources were removed while it pointed past the end.
                if (this.indiceFonte >= this.fontesEnergia.size()) this.indiceFonte = 0;
                BlockPos fonte = this.fontesEnergia.get(this.indiceFonte);
                caminharAte(fonte, vel);
                // Arrives within 2.5 blocks or after 120 ticks of walking. The || short-circuits,
                // so the watchdog only counts while the pet is not yet near.
                if (estaPerto(fonte, 2.5D) || ++this.watchdogNavegacao > 120) {
                    this.watchdogNavegacao = 0;
                    this.estado = EstadoVolt.COLETANDO_FE;
                }
            }

            case COLETANDO_FE -> {
                if (this.fontesEnergia.isEmpty()) { this.estado = EstadoVolt.RETORNANDO_BASE; return; }
                this.timerAcao++;
                // One extraction every second tick. The phase ends when the buffer is full or the
                // source is empty; the pet then goes to a consumer if it holds more than 10,000
                // FE, and otherwise home.
                if (this.timerAcao >= 2) {
                    this.timerAcao = 0;
                    BlockPos fonte = this.fontesEnergia.get(this.indiceFonte);
                    sugarEnergiaDaFonte(fonte);
                    if (this.getBufferEnergia() >= bufferMaximo || !fonteTemEnergia(fonte)) {
                        BlockPos carente = encontrarProximaMaquinaPrecisando();
                        if (carente != null && this.getBufferEnergia() > 10_000) {
                            this.maquinaAlvoAtual = carente;
                            this.estado = EstadoVolt.INDO_CONSUMIDOR;
                        } else {
                            this.estado = EstadoVolt.RETORNANDO_BASE;
                        }
                    }
                }
            }

            case INDO_CONSUMIDOR -> {
                // The target is rechecked every tick, because another supplier may have filled it
                // in the meantime; if nothing in range needs energy, the pet heads home.
                if (this.maquinaAlvoAtual == null || !maquinaPrecisaEnergia(this.maquinaAlvoAtual)) {
                    this.maquinaAlvoAtual = encontrarProximaMaquinaPrecisando();
                    if (this.maquinaAlvoAtual == null) { this.estado = EstadoVolt.RETORNANDO_BASE; return; }
                }
                caminharAte(this.maquinaAlvoAtual, vel);
                // Uses the same 2.5-block arrival test and 120-tick watchdog as the walk to a
                // source.
                if (estaPerto(this.maquinaAlvoAtual, 2.5D) || ++this.watchdogNavegacao > 120) {
                    this.watchdogNavegacao = 0;
                    this.estado = EstadoVolt.ABASTECENDO_FE;
                }
            }

            case ABASTECENDO_FE -> {
                if (this.maquinaAlvoAtual == null) { this.estado = EstadoVolt.RETORNANDO_BASE; return; }
                this.timerAcao++;
                if (this.timerAcao >= 2) {
                    this.timerAcao = 0;
                    boolean aindaPrecisa = maquinaPrecisaEnergia(this.maquinaAlvoAtual);
                    // Injects every second tick while the machine has room and the buffer is not
                    // empty. A machine that fills up gives 15 XP and the level-up sound; an empty
                    // buffer gives no reward.
                    if (aindaPrecisa && this.getBufferEnergia() > 0) {
                        injetarEnergiaNoConsumidor(this.maquinaAlvoAtual);
                    } else {
                        if (!aindaPrecisa) {
                            this.adicionarXp(15);
                            if (this.level() instanceof ServerLevel sl) {
                                sl.playSound(null,
                                        this.maquinaAlvoAtual.getX() + 0.5D,
                                        this.maquinaAlvoAtual.getY() + 0.5D,
                                        this.maquinaAlvoAtual.getZ() + 0.5D,
                                        SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.6F, 1.8F);
                            }
                        }
                        BlockPos proxima = encontrarProximaMaquinaPrecisando();
                        // The pet moves to the next consumer only with at least 10,000 FE left.
                        // Otherwise it clears the target and goes home.
                        if (proxima != null && this.getBufferEnergia() >= 10_000) {
                            this.maquinaAlvoAtual = proxima;
                            this.estado = EstadoVolt.INDO_CONSUMIDOR;
                        } else {
                            this.maquinaAlvoAtual = null;
                            this.estado = EstadoVolt.RETORNANDO_BASE;
                        }
                    }
                }
            }

            case RETORNANDO_BASE -> {
                // Goes to the linked station if there is one, else to the first source, and with
                // neither it drops straight to STANDBY_BASE.
                BlockPos base = this.estacaoVinculada != null ? this.estacaoVinculada
                        : !this.fontesEnergia.isEmpty() ? this.fontesEnergia.get(0)
                        : null;
                if (base != null) {
                    caminharAte(base, vel * 0.95D);
                    // Arrives within 2.0 blocks or after 140 ticks, moving at 95% of the cycle
                    // speed. Reaching the station docks the pet fully; reaching a source only
                    // makes it sit.
                    if (estaPerto(base, 2.0D) || ++this.watchdogNavegacao > 140) {
                        this.watchdogNavegacao = 0;
                        if (this.estacaoVinculada != null && base.equals(this.estacaoVinculada)) {
                            iniciarTrabalhoNaBase(this.estacaoVinculada);
                        } else {
                            this.setOrderedToSit(true);
                            this.getNavigation().stop();
                        }
                        this.estado = EstadoVolt.STANDBY_BASE;
                    }
                } else {
                    this.estado = EstadoVolt.STANDBY_BASE;
                }
            }

            case INDO_PLAYER -> {
                // Stops when the owner is missing, dead or more than 100 blocks away (10,000 is
                // 100 squared).
                Player dono = (Player) this.getOwner();
                if (dono == null || !dono.isAlive() || this.distanceToSqr(dono) > 10_000.0D) {
                    this.estado = EstadoVolt.STANDBY_BASE;
                    return;
                }
                // Repaths every 10 ticks or when the last path ends, so the pet keeps up with a
                // moving owner.
                if (this.tickCount % 10 == 0 || this.getNavigation().isDone()) {
                    this.getNavigation().moveTo(dono, vel);
                }
                // Within 2.5 blocks it mounts: the shoulder flag set here makes tick freeze the
                // pet from the next tick on, and the owner gets an action-bar message.
                if (this.distanceTo(dono) <= 2.5D) {
                    this.setNoOmbro(true);
                    this.noPhysics = true;
                    this.getNavigation().stop();
                    this.setDeltaMovement(Vec3.ZERO);
                    this.estado = EstadoVolt.NO_OMBRO;
                    if (this.level() instanceof ServerLevel sl) {
                        sl.playSound(null, dono.getX(), dono.getY(), dono.getZ(),
                                SoundEvents.ARMADILLO_STEP, SoundSource.PLAYERS, 1.0F, 1.4F);
                    }
                    if (dono instanceof ServerPlayer sp) {
                        sp.displayClientMessage(
                                Component.literal("§e⚡ [VOLT] Subiu no seu ombro e iniciou a recarga!"), true);
                    }
                }
            }

            case NO_OMBRO -> {
                // tick returns early while the shoulder flag is set, so this case only runs after
                // the flag was cleared with the state still NO_OMBRO. It then restores physics and
                // goes back to STANDBY_BASE.
                this.noPhysics = true;
                this.getNavigation().stop();
                this.setDeltaMovement(Vec3.ZERO);
                if (!this.isNoOmbro()) {
                    this.noPhysics = false;
                    this.estado = EstadoVolt.STANDBY_BASE;
                }
            }
        }
    }

    // ── Helpers de navegação/energia ──────────────────────────────────────────

    private void caminharAte(BlockPos pos, double vel) {
        // Aims at the block's centre. Callers invoke it every tick, which issues a new path toward
        // the target each time.
        this.getNavigation().moveTo(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, vel);
    }

    private boolean estaPerto(BlockPos pos, double dist) {
        // Compares squared distances to the block centre, so a 2.5-block radius becomes 6.25.
        return this.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= dist * dist;
    }

    private BlockPos encontrarProximaMaquinaPrecisando() {
        // Returns the first consumer in list order that is in range and has room, not the nearest.
        // Range is measured to the block's corner; with the base 16-block visor the limit is 256.
        double distMaxSq = Math.pow(this.getAlcanceBuscaMaquinas(), 2.0D);
        for (BlockPos pos : this.maquinasDestino) {
            if (this.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) <= distMaxSq
                    && maquinaPrecisaEnergia(pos)) {
                return pos;
            }
        }
        return null;
    }

    private boolean existeFonteComEnergia() {
        // Same range rule as the consumer search, applied to sources holding extractable energy.
        double distMaxSq = Math.pow(this.getAlcanceBuscaMaquinas(), 2.0D);
        for (BlockPos pos : this.fontesEnergia) {
            if (this.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) <= distMaxSq
                    && fonteTemEnergia(pos)) {
                return true;
            }
        }
        return false;
    }

    private boolean fonteTemEnergia(BlockPos pos) {
        IEnergyStorage storage = getEnergyUniversal(this.level(), pos);
        // A source counts only if it exposes storage, allows extraction and holds more than zero.
        return storage != null && storage.canExtract() && storage.getEnergyStored() > 0;
    }

    private boolean existeConsumidorPrecisando() { return encontrarProximaMaquinaPrecisando() != null; }

    /**
     * Any storage that accepts energy and is below its maximum counts as needing it.
     */
    private boolean maquinaPrecisaEnergia(BlockPos pos) {
        IEnergyStorage storage = getEnergyUniversal(this.level(), pos);
        return storage != null && storage.canReceive() && storage.getEnergyStored() < storage.getMaxEnergyStored();
    }

    private void sugarEnergiaDaFonte(BlockPos pos) {
        IEnergyStorage storage = getEnergyUniversal(this.level(), pos);
        if (storage == null || !storage.canExtract()) return;

        int armazenado = storage.getEnergyStored();
        if (armazenado <= 0) return;

        int taxa        = this.getTaxaTransferenciaFE();
        int espacoLivre = this.getBufferMaximoEnergia() - this.getBufferEnergia();
        // Requests the least of the free room, the rate and the stored amount. For example, a
        // buffer at 2,990,000 of 3,000,000 with a 20,000 rate and 500,000 stored requests 10,000,
        // and only what extractEnergy returns is added.
        int puxar       = Math.min(espacoLivre, Math.min(taxa, armazenado));
        int extraido    = storage.extractEnergy(puxar, false);

        if (extraido > 0) {
            this.setBufferEnergia(this.getBufferEnergia() + extraido);
            this.ticksTrabalhando++;
            // Every 10th successful extraction charges TRABALHO energy for the work.
            if (this.ticksTrabalhando % 10 == 0) this.consumirEnergiaAcao(TipoAcao.TRABALHO);

            this.getLookControl().setLookAt(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 30.0F, 30.0F);
            this.swing(InteractionHand.MAIN_HAND);
            if (this.level() instanceof ServerLevel sl) {
                gerarFeixeEletrico(sl, pos, true);
                if (this.tickCount % 6 == 0) {
                    sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                            SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.BLOCKS, 0.15F, 2.0F);
                }
            }
        }
    }

    private void injetarEnergiaNoConsumidor(BlockPos pos) {
        IEnergyStorage storage = getEnergyUniversal(this.level(), pos);
        if (storage == null || !storage.canReceive()) return;

        int taxa       = this.getTaxaTransferenciaFE();
        // Offers the lesser of buffer and rate and deducts only what the machine accepted. For
        // example, a buffer of 8,000 with a 20,000 rate offers 8,000, and if 5,000 is accepted the
        // buffer drops to 3,000.
        int disponivel = Math.min(this.getBufferEnergia(), taxa);
        int injetado   = storage.receiveEnergy(disponivel, false);

        if (injetado > 0) {
            this.setBufferEnergia(this.getBufferEnergia() - injetado);
            this.ticksTrabalhando++;
            if (this.ticksTrabalhando % 10 == 0) {
                this.adicionarXp(2);
                this.consumirEnergiaAcao(TipoAcao.TRABALHO);
            }

            this.getLookControl().setLookAt(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 30.0F, 30.0F);
            this.swing(InteractionHand.MAIN_HAND);
            if (this.level() instanceof ServerLevel sl) {
                gerarFeixeEletrico(sl, pos, false);
                if (this.tickCount % 6 == 0) {
                    sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                            SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.BLOCKS, 0.18F, 1.8F);
                }
            }
        }
    }

    private void gerarFeixeEletrico(ServerLevel sl, BlockPos bloco, boolean sugando) {
        // Draws 9 jittered sparks (i from 0 to 8, Gaussian spread 0.05) along the line between pet
        // and block. The direction runs from the block to the pet when extracting and the other
        // way when injecting, and a burst of 3 always lands at the block centre.
        Vec3 inicio = new Vec3(this.getX(), this.getY() + 0.35D, this.getZ());
        Vec3 fim    = new Vec3(bloco.getX() + 0.5D, bloco.getY() + 0.5D, bloco.getZ() + 0.5D);
        Vec3 de     = sugando ? fim : inicio;
        Vec3 para   = sugando ? inicio : fim;
        Vec3 diferenca = para.subtract(de);

        int pontos = 8;
        for (int i = 0; i <= pontos; i++) {
            double progresso = (double) i / pontos;
            double posX = de.x + diferenca.x * progresso + this.random.nextGaussian() * 0.05D;
            double posY = de.y + diferenca.y * progresso + this.random.nextGaussian() * 0.05D;
            double posZ = de.z + diferenca.z * progresso + this.random.nextGaussian() * 0.05D;
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, posX, posY, posZ, 1, 0.0D, 0.0D, 0.0D, 0.01D);
        }
        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, fim.x, fim.y, fim.z, 3, 0.15D, 0.15D, 0.15D, 0.05D);
    }

    private void retornarABaseImediatamente() {
        // Only looks for a nearer station when one is already linked; without a link the
        // RETORNANDO_BASE case falls back to the first source.
        this.estado = EstadoVolt.RETORNANDO_BASE;
        if (this.estacaoVinculada != null) this.procurarEstacaoMaisProxima();
    }

    @Override
    public int getQuantidadeReserva(ItemStack stack) {
        // A biofuel flask reports a reserve of one; every other stack reports zero.
        if (stack.is(LuaAI.BIOFUEL_FLASK.get())) return 1;
        return 0;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The state is stored by enum name, and the positions are packed with asLong in list
        // order, so loading restores the route priority.
        tag.putInt("BufferEnergia", this.getBufferEnergia());
        tag.putString("EstadoVolt", this.estado.name());

        long[] f = new long[this.fontesEnergia.size()];
        for (int i = 0; i < this.fontesEnergia.size(); i++) f[i] = this.fontesEnergia.get(i).asLong();
        tag.putLongArray("FontesEnergia", f);

        long[] d = new long[this.maquinasDestino.size()];
        for (int i = 0; i < this.maquinasDestino.size(); i++) d[i] = this.maquinasDestino.get(i).asLong();
        tag.putLongArray("MaquinasDestino", d);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        // The loaded buffer is clamped against the capacity of the slot 0 item at that moment.
        if (tag.contains("BufferEnergia")) this.setBufferEnergia(tag.getInt("BufferEnergia"));

        if (tag.contains("EstadoVolt")) {
            // An unknown state name falls back to STANDBY_BASE instead of failing the load.
            try { this.estado = EstadoVolt.valueOf(tag.getString("EstadoVolt")); }
            catch (Exception ignored) { this.estado = EstadoVolt.STANDBY_BASE; }
        }

        // Both lists are cleared before reading, so a missing key leaves an empty route instead of
        // the old entries.
        this.fontesEnergia.clear();
        if (tag.contains("FontesEnergia")) for (long l : tag.getLongArray("FontesEnergia")) this.fontesEnergia.add(BlockPos.of(l));

        this.maquinasDestino.clear();
        if (tag.contains("MaquinasDestino")) for (long l : tag.getLongArray("MaquinasDestino")) this.maquinasDestino.add(BlockPos.of(l));
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel serverLevel, AgeableMob mob) {
        return null;
    }
}
