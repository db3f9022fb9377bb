/*
 * Runs a flying pet that carries items from a list of source containers to one destination
 * container, using a state machine that advances once per server tick. tick first pins a docked
 * pet to its station, drains battery while the pet works, and handles melee combat. Only when
 * there is no living target does it call executarGestorLogisticoFluido, which walks through the
 * EstadoLogistico states. Equipment in inventory slots 0, 1, 3 and 4 sets the shield, the transfer
 * delay, the network range and the flight speed, while slots from 6 upward hold cargo. The route
 * fields are shared by the configuration methods, the state machine and the save/load pair.
 */
package net.prirevan.jo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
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
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/**
 * Holds all logistics state in the fields below. The route, the state, the index and the backpack
 * flag are saved; the timers, the watchdog and the cooldowns are not, so they start again at zero
 * after a load.
 */
public class NexusAllayEntity extends AbstractCyberPet implements FlyingAnimal {

    /**
     * The normal cycle is standby, to source, collecting, to destination, delivering, back to
     * base. A full backpack skips the remaining sources, and an empty round goes straight home.
     */
    public enum EstadoLogistico {
        EM_STANDBY_NA_BASE,
        INDO_ORIGEM,
        COLETANDO,
        INDO_DESTINO,
        ENTREGANDO,
        RETORNANDO_PARA_BASE
    }

    /**
     * Source positions in visit order, stored immutable so that contains and remove by equality
     * work. setBauDestino and adicionarOuRemoverOrigem keep the destination out of this list.
     */
    private final List<BlockPos> bausOrigem = new ArrayList<>();
    /**
     * Index of the source to visit next. The state machine wraps it back to 0 whenever it is past
     * the end, because the list can shrink in the middle of a route.
     */
    private int indiceOrigemAtual = 0;
    private BlockPos bauDestino = null;
    private EstadoLogistico estadoAtual = EstadoLogistico.EM_STANDBY_NA_BASE;
    /**
     * Set when a trip to the destination was forced by a full backpack. After a complete delivery
     * the pet then returns to the sources instead of going home.
     */
    private boolean rotaInterrompidaPorMochilaCheia = false;
    /**
     * Tick counter shared by COLETANDO and ENTREGANDO. One transfer happens each time it reaches
     * getDelayTransferenciaGarras.
     */
    private int timerAcao = 0;
    /**
     * Standby ticks counted since the last wake check.
     */
    private int timerSensorStandby = 0;

    /**
     * Stall counter for flight legs. When it passes its limit, the pet treats the leg as finished,
     * so a blocked path cannot hold the cycle forever.
     */
    private int watchdogNavegacao = 0;
    /**
     * Squared distance to the target on the previous tick. The value -1 means there is no sample
     * yet, so the first tick of a leg is never counted as stalled.
     */
    private double ultimaDistanciaAlvo = -1.0;

    /**
     * Working ticks since the last battery drain; one unit is drained every 80 ticks.
     */
    private int cooldownConsumoBateria = 0;
    /**
     * Ticks left before the next melee hit; set to 15 after each swing.
     */
    private int cooldownAtaque = 0;
    /**
     * Ticks left before the warning about a full destination may be sent again.
     */
    private int cooldownAvisoLotado = 0;

    public NexusAllayEntity(EntityType<? extends AbstractCyberPet> entityType, Level level) {
        super(entityType, level);
        // Flying move control with a maximum turn of 20 that hovers in place. Gravity is off so
        // the pet stays in the air while idle.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.setNoGravity(true);
    }

    @Override
    public String getNomePet() { return "Nexus"; }

    @Override
    public Item getCapsulaItem() { return LuaAI.NEXUS_CORE.get(); }

    @Override
    public String getTagSalvaCapsula() { return "NexusData"; }

    /**
     * These three overrides turn off automatic undocking, passive battery use and the low-battery
     * return in the base class. This class drains battery itself in tick, and only while it is
     * away on a route.
     */
    @Override
    public boolean podeDesancorarAutomaticamente() { return false; }

    @Override
    public boolean deveConsumirBateriaPassiva() { return false; }

    @Override
    public boolean deveRetornarPorBateriaBaixa() { return false; }

    /**
     * Base attributes. The flight speed used on routes comes from getVelocidadeVooViagem, and
     * voarSuaveAte also pushes the velocity directly.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.FLYING_SPEED, 1.6)
                .add(Attributes.MOVEMENT_SPEED, 0.6)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 0.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        // Looks at players only while idle in standby or docked, so this goal does not compete
        // with the look target that voarSuaveAte sets during a route.
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 6.0F) {
            @Override
            public boolean canUse() {
                return super.canUse() && (estadoAtual == EstadoLogistico.EM_STANDBY_NA_BASE || isAncorada());
            }
        });
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));

        // Targets monsters within 12 blocks, leaving out endermen and other cyber pets. It does so
        // only while the pet is powered, undocked, not heading to a station and not on the
        // shoulder. The 10 is the random check interval, and true means the target must be
        // visible.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                (mob) -> {
                    return mob != null && mob.isAlive() &&
                            !(mob instanceof EnderMan) &&
                            !(mob instanceof AbstractCyberPet) &&
                            temBateriaAtiva() &&
                            !isAncorada() &&
                            !isIndoParaEstacao() &&
                            !isNoOmbro() &&
                            this.distanceTo(mob) <= 12.0;
                }));
    }

    /**
     * True when slot 0 holds one of the three listed armor items. The push and knockback overrides
     * below use this to ignore both.
     */
    public boolean temEscudoCinetico() {
        ItemStack capacete = this.inventory.getItem(0);
        return !capacete.isEmpty() && (
                capacete.is(LuaAI.LUA_GOLD_ARMOR.get()) ||
                        capacete.is(LuaAI.LUA_DIAMOND_ARMOR.get()) ||
                        capacete.is(LuaAI.LUA_NETHERITE_ARMOR.get()));
    }

    @Override
    public void push(Entity entity) {
        // A docked pet also ignores pushes, so it stays in place on the station.
        if (this.isAncorada() || this.temEscudoCinetico()) return;
        super.push(entity);
    }

    @Override
    public void knockback(double strength, double x, double z) {
        if (this.temEscudoCinetico()) return;
        super.knockback(strength, x, z);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage with these message ids is dropped entirely and reported as not taken: being
        // inside blocks, cramming, falling, drowning and flying into walls.
        String tipo = source.getMsgId();
        if (tipo.equals("inWall") || tipo.equals("cramming") || tipo.equals("fall") || tipo.equals("drown") || tipo.equals("flyIntoWall")) {
            return false;
        }

        // With the shield, a projectile hit only adds a spark effect; the damage itself still
        // passes to super.hurt.
        if (this.temEscudoCinetico() && source.is(DamageTypeTags.IS_PROJECTILE) && this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, this.getX(), this.getY() + 0.3, this.getZ(), 4, 0.1, 0.1, 0.1, 0.05);
        }

        return super.hurt(source, amount);
    }

    @Override
    public int getSlotsDesbloqueados() {
        // Netherite armor in slot 0 adds two cargo slots, capped at 21. For example, a base of 12
        // gives 14, and a base of 20 gives 21, not 22.
        int base = super.getSlotsDesbloqueados();
        ItemStack capacete = this.inventory.getItem(0);
        if (!capacete.isEmpty() && capacete.is(LuaAI.LUA_NETHERITE_ARMOR.get())) {
            return Math.min(21, base + 2);
        }
        return base;
    }

    /**
     * Ticks between transfers while collecting or delivering: 6 with no claws, 4 with iron, 2 with
     * gold, 1 with diamond or netherite. Any other item falls back to 6.
     */
    public int getDelayTransferenciaGarras() {
        ItemStack garras = this.inventory.getItem(1);
        if (garras.isEmpty()) return 6;
        if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get()) || garras.is(LuaAI.LUA_DIAMOND_CLAWS.get())) return 1;
        if (garras.is(LuaAI.LUA_GOLD_CLAWS.get())) return 2;
        if (garras.is(LuaAI.LUA_IRON_CLAWS.get())) return 4;
        return 6;
    }

    /**
     * Route range in blocks from the visor in slot 3: 24 with none, then 36, 48, 64 and 96.
     * adicionarOuRemoverOrigem and existeAlgumBauComItens both read it.
     */
    public double getAlcanceMaximoRede() {
        ItemStack visor = this.inventory.getItem(3);
        if (visor.isEmpty()) return 24.0;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 96.0;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get())) return 64.0;
        if (visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 48.0;
        if (visor.is(LuaAI.LUA_IRON_VISOR.get())) return 36.0;
        return 24.0;
    }

    /**
     * Speed factor passed to navigation, taken from the wings in slot 4. Netherite wings give 2.9,
     * diamond or gold give 2.32, and anything else gives 1.45. The return leg uses 0.9 times this
     * value.
     */
    public double getVelocidadeVooViagem() {
        ItemStack asas = this.inventory.getItem(4);
        if (asas.isEmpty()) return 1.45;
        if (asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) return 2.9;
        if (asas.is(LuaAI.LUA_DIAMOND_WINGS.get()) || asas.is(LuaAI.LUA_GOLD_WINGS.get())) return 2.32;
        return 1.45;
    }

    /**
     * Moves every live item entity within 12 blocks of the owner's bounding box into the owner's
     * inventory, skipping items that still have a pickup delay. It also applies a 40-tick
     * saturation effect with its particles and icon hidden, renewed on each call.
     */
    @Override
    protected void aplicarEfeitosUnicosPet(Player owner) {
        AABB areaIma = owner.getBoundingBox().inflate(12.0);
        List<ItemEntity> itens = this.level().getEntitiesOfClass(ItemEntity.class, areaIma, Entity::isAlive);

        for (ItemEntity ie : itens) {
            if (ie.hasPickUpDelay()) continue;

            ItemStack stack = ie.getItem();
            if (owner.getInventory().add(stack)) {
                // Discarded only when add reports success, with a small particle puff at the
                // item's spot.
                ie.discard();
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, ie.getX(), ie.getY() + 0.2, ie.getZ(), 2, 0.1, 0.1, 0.1, 0.02);
                }
            }
        }
        owner.addEffect(new MobEffectInstance(MobEffects.SATURATION, 40, 0, false, false, false));
    }

    @Override
    public void removerEfeitosDeOmbro(Player owner) {
        // Also removes the saturation added by aplicarEfeitosUnicosPet.
        super.removerEfeitosDeOmbro(owner);
        owner.removeEffect(MobEffects.SATURATION);
    }

    /**
     * Looks for an item handler in three ways: the capability with no side, then each of the six
     * sides, then a plain Container block entity wrapped in InvWrapper. It returns null for a null
     * or unloaded position, when nothing is found, or when any lookup throws. Every caller treats
     * null as "no inventory here".
     */
    public static IItemHandler getInventoryUniversal(Level level, BlockPos pos) {
        if (pos == null || !level.isLoaded(pos)) return null;
        try {
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
            if (handler != null) return handler;

            for (Direction side : Direction.values()) {
                handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
                if (handler != null) return handler;
            }

            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof Container container && !be.isRemoved()) {
                return new InvWrapper(container);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Toggles a source and returns true only when it adds one. It rejects the destination and any
     * position farther than the visor range from the linked station, or from the pet itself if no
     * station is linked. For example, a chest 30 blocks away with no visor (range 24) is refused
     * with a warning.
     */
    public boolean adicionarOuRemoverOrigem(BlockPos pos) {
        // An immutable copy, so a mutable position passed in cannot change the stored entry later.
        BlockPos imutavel = pos.immutable();
        if (imutavel.equals(this.bauDestino)) return false;

        double distMax = getAlcanceMaximoRede();
        BlockPos referencia = estacaoVinculada != null ? estacaoVinculada : this.blockPosition();
        if (Math.sqrt(referencia.distSqr(imutavel)) > distMax) {
            notificarDono("§c⚠️ [Nexus] O baú está fora do alcance do visor (" + (int)distMax + " blocos)!", true);
            return false;
        }

        // Selecting a known source again removes it, and that also returns false.
        if (this.bausOrigem.contains(imutavel)) {
            this.bausOrigem.remove(imutavel);
            return false;
        } else {
            this.bausOrigem.add(imutavel);
            // A new source triggers the wake check right away.
            verificarSeDeveAcordar();
            return true;
        }
    }

    /**
     * Null clears the destination. A new destination is taken out of the source list so one
     * container is never both.
     */
    public void setBauDestino(BlockPos pos) {
        this.bauDestino = pos != null ? pos.immutable() : null;
        if (this.bauDestino != null) {
            this.bausOrigem.remove(this.bauDestino);
        }
        verificarSeDeveAcordar();
    }

    /**
     * Clears every route, resets the index and the backpack flag, then sends the pet home.
     */
    public void limparTodasAsRotas() {
        this.bausOrigem.clear();
        this.bauDestino = null;
        this.indiceOrigemAtual = 0;
        this.rotaInterrompidaPorMochilaCheia = false;
        retornarABaseImediatamente();
    }

    public List<BlockPos> getBausOrigem() { return bausOrigem; }
    public BlockPos getBauDestino() { return bauDestino; }
    /**
     * A route needs at least one source and a destination; without one, the state machine does not
     * run its states.
     */
    public boolean temRotasConfiguradas() { return !bausOrigem.isEmpty() && bauDestino != null; }

    /**
     * Clears the docking cooldown, takes the pet off the shoulder, turns physics back on, makes it
     * sit and stops navigation before calling ancorarNaEstacao. On the server it then calls
     * atualizarChunkLoaderDinamico and plays the station effects.
     */
    @Override
    public void iniciarTrabalhoNaBase(BlockPos base) {
        this.cooldownDocking = 0;
        this.setNoOmbro(false);
        this.noPhysics = false;
        this.setOrderedToSit(true);
        this.getNavigation().stop();
        ancorarNaEstacao(base);

        if (this.level() instanceof ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, base.getX() + 0.5, base.getY() + 1.1, base.getZ() + 0.5, 25, 0.3, 0.3, 0.3, 0.05);
            sl.playSound(null, base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.2F);
        }
    }

    @Override
    public void abrirMenuInventario(ServerPlayer player) {
        // The entity id is written to the open buffer so the menu on the client side can find this
        // pet.
        player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) -> new NexusAllayMenu(id, inv, this.inventory, this),
                        Component.literal("Nexus AI - Gestor Logístico")
                ),
                buf -> buf.writeInt(this.getId())
        );
    }

    @Override
    public void tick() {
        // Cooldowns count down on both client and server; everything after the isClientSide check
        // runs only on the server.
        super.tick();
        if (cooldownAtaque > 0) cooldownAtaque--;
        if (cooldownAvisoLotado > 0) cooldownAvisoLotado--;

        if (!this.isAncorada()) {
            // Gravity is forced off on every tick while the pet is undocked.
            this.setNoGravity(true);
        }

        if (!this.level().isClientSide) {
            if (this.isAncorada() && this.estacaoAcoplada != null) {
                // A docked pet is held still every tick, centered on the station block and 1.25
                // blocks above its base.
                this.setDeltaMovement(Vec3.ZERO);
                this.setPos(this.estacaoAcoplada.getX() + 0.5, this.estacaoAcoplada.getY() + 1.25, this.estacaoAcoplada.getZ() + 0.5);
            }

            // Combat and logistics both stop here when the battery is empty, the pet is on the
            // shoulder, or it is heading to a station.
            if (!temBateriaAtiva() || this.isNoOmbro() || this.isIndoParaEstacao()) return;

            if (!this.isAncorada() && this.estadoAtual != EstadoLogistico.EM_STANDBY_NA_BASE) {
                // Drains one unit every 80 ticks while away from the dock and out of standby. For
                // example, a 400-tick trip costs 5 units.
                if (++cooldownConsumoBateria >= 80) {
                    cooldownConsumoBateria = 0;
                    ItemStack bat = this.inventory.getItem(2);
                    if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                        LuaBatteryItem.descarregar(bat, 1);
                    }
                }
            }

            LivingEntity alvo = this.getTarget();
            if (alvo != null && alvo.isAlive() && !this.isAncorada()) {
                // Chases the target at half its eye height, at speed 1.6.
                this.getNavigation().moveTo(alvo.getX(), alvo.getY() + alvo.getEyeHeight() * 0.5, alvo.getZ(), 1.6);

                // Hits only within 2.4 blocks, at most once every 15 ticks.
                if (this.distanceTo(alvo) <= 2.4 && cooldownAtaque <= 0) {
                    cooldownAtaque = 15;
                    this.doHurtTarget(alvo);
                    this.swing(InteractionHand.MAIN_HAND);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1.0F, 1.4F);

                    if (!alvo.isAlive()) {
                        // XP for a kill is 10 plus a quarter of the target's max health; a target
                        // with 20 max health gives 15.
                        adicionarXp(10 + (int) (alvo.getMaxHealth() / 4.0f));
                        this.setTarget(null);
                    }
                }
                // Returning here pauses logistics for the whole fight, including ticks spent
                // waiting on the cooldown.
                return;
            }

            executarGestorLogisticoFluido();
        }
    }

    private void executarGestorLogisticoFluido() {
        // Without a full route, an undocked pet with a linked station is sent home; otherwise
        // nothing happens.
        if (!temRotasConfiguradas()) {
            if (!this.isAncorada() && estacaoVinculada != null) retornarABaseImediatamente();
            return;
        }

        double velVoo = getVelocidadeVooViagem();

        switch (estadoAtual) {
            case EM_STANDBY_NA_BASE -> {
                // Standby runs the wake check every 20 + tickOffset ticks rather than on every
                // tick.
                if (++timerSensorStandby >= 20 + tickOffset) {
                    timerSensorStandby = 0;
                    verificarSeDeveAcordar();
                }
            }

            case INDO_ORIGEM -> {
                // Se a mochila encheu, vai direto para o destino
                if (this.isMochilaCheia()) {
                    // The watchdog and the last distance are reset so the leg to the destination
                    // starts with a clean stall count.
                    rotaInterrompidaPorMochilaCheia = true;
                    watchdogNavegacao = 0;
                    ultimaDistanciaAlvo = -1.0;
                    estadoAtual = EstadoLogistico.INDO_DESTINO;
                    return;
                }

                // Wrap guard for a source list that shrank after the index last moved.
                if (indiceOrigemAtual >= bausOrigem.size()) indiceOrigemAtual = 0;
                BlockPos origem = bausOrigem.get(indiceOrigemAtual);

                voarSuaveAte(origem, velVoo);
                double distAtual = this.distanceToSqr(origem.getX() + 0.5, origem.getY() + 1.2, origem.getZ() + 0.5);
                // If the squared distance changed by less than 0.05 since the last tick, the stall
                // counter grows; any real progress resets it. After 100 stalled ticks the pet
                // starts collecting where it is.
                if (ultimaDistanciaAlvo > 0 && Math.abs(ultimaDistanciaAlvo - distAtual) < 0.05) watchdogNavegacao++;
                else watchdogNavegacao = 0;
                ultimaDistanciaAlvo = distAtual;

                // estaPerto measures to 1.0 above the block while the flight aims at 1.2, so
                // arrival within 2.3 blocks is reached before the pet hovers at the aim point.
                if (estaPerto(origem, 2.3) || watchdogNavegacao > 100) {
                    watchdogNavegacao = 0;
                    ultimaDistanciaAlvo = -1.0;
                    this.getNavigation().stop();
                    this.setDeltaMovement(Vec3.ZERO);
                    estadoAtual = EstadoLogistico.COLETANDO;
                }
            }

            case COLETANDO -> {
                this.setDeltaMovement(Vec3.ZERO);
                // One extraction per delay window; with iron claws that is every 4th tick.
                if (++timerAcao >= getDelayTransferenciaGarras()) {
                    timerAcao = 0;
                    if (indiceOrigemAtual >= bausOrigem.size()) indiceOrigemAtual = 0;
                    BlockPos origem = bausOrigem.get(indiceOrigemAtual);

                    extrairItensDoBau(origem);

                    // Se a mochila encheu agora, força a troca imediata
                    if (this.isMochilaCheia()) {
                        rotaInterrompidaPorMochilaCheia = true;
                        estadoAtual = EstadoLogistico.INDO_DESTINO;
                        return;
                    }

                    // After the last source the round is complete: the backpack flag is cleared,
                    // and the pet delivers if it carries anything, otherwise it goes home.
                    indiceOrigemAtual++;
                    if (indiceOrigemAtual < bausOrigem.size()) {
                        estadoAtual = EstadoLogistico.INDO_ORIGEM;
                    } else {
                        indiceOrigemAtual = 0;
                        rotaInterrompidaPorMochilaCheia = false;


                        if (temCargaParaEntregar()) {
                            estadoAtual = EstadoLogistico.INDO_DESTINO;
                        } else {
                            estadoAtual = EstadoLogistico.RETORNANDO_PARA_BASE;
                        }
                    }
                }
            }

            case INDO_DESTINO -> {
                voarSuaveAte(bauDestino, velVoo);
                double distAtual = this.distanceToSqr(bauDestino.getX() + 0.5, bauDestino.getY() + 1.2, bauDestino.getZ() + 0.5);
                // Same stall rule as the trip to a source: 100 ticks with almost no progress
                // counts as arriving.
                if (ultimaDistanciaAlvo > 0 && Math.abs(ultimaDistanciaAlvo - distAtual) < 0.05) watchdogNavegacao++;
                else watchdogNavegacao = 0;
                ultimaDistanciaAlvo = distAtual;

                if (estaPerto(bauDestino, 2.3) || watchdogNavegacao > 100) {
                    watchdogNavegacao = 0;
                    ultimaDistanciaAlvo = -1.0;

                    this.getNavigation().stop();
                    this.setDeltaMovement(Vec3.ZERO);

                    estadoAtual = EstadoLogistico.ENTREGANDO;
                }
            }

            case ENTREGANDO -> {
                this.setDeltaMovement(Vec3.ZERO);
                if (++timerAcao >= getDelayTransferenciaGarras()) {
                    timerAcao = 0;
                    // True only when no deliverable cargo remains after this attempt.
                    boolean esvaziouTudo = despejarItensNoBauComReserva(bauDestino);

                    // XP is given only for a complete delivery; a partial or failed delivery sends
                    // the rate-limited warning instead.
                    if (esvaziouTudo) {
                        adicionarXp(6);
                    } else {
                        avisarDestinoLotado();
                    }

                    // Se a rota foi interrompida pela mochila cheia e tudo foi entregue, volta às origens;
                    // caso contrário (ou com o destino lotado), retorna à base.
                    if (rotaInterrompidaPorMochilaCheia && esvaziouTudo) {
                        rotaInterrompidaPorMochilaCheia = false;
                        estadoAtual = EstadoLogistico.INDO_ORIGEM;
                    } else {
                        rotaInterrompidaPorMochilaCheia = false;
                        estadoAtual = EstadoLogistico.RETORNANDO_PARA_BASE;
                    }
                }
            }

            case RETORNANDO_PARA_BASE -> {
                // Home is the linked station, or the destination when there is no station.
                BlockPos base = estacaoVinculada != null ? estacaoVinculada : bauDestino;
                if (base != null) {
                    voarSuaveAte(base, velVoo * 0.9);
                    // Unlike the other legs, the watchdog here counts every tick, not just stalled
                    // ones. After 160 ticks the pet settles wherever it is.
                    if (estaPerto(base, 2.0) || ++watchdogNavegacao > 160) {
                        watchdogNavegacao = 0;
                        ultimaDistanciaAlvo = -1.0;
                        this.getNavigation().stop();
                        this.setDeltaMovement(Vec3.ZERO);

                        // It docks only when the leg ended at the station; when it fell back to
                        // the destination it just sits.
                        if (estacaoVinculada != null && base.equals(estacaoVinculada)) {
                            ancorarNaEstacao(estacaoVinculada);
                        } else {
                            this.setOrderedToSit(true);
                        }
                        estadoAtual = EstadoLogistico.EM_STANDBY_NA_BASE;
                    }
                } else estadoAtual = EstadoLogistico.EM_STANDBY_NA_BASE;
            }
        }
    }

    /**
     * Sends at most one warning per 140 ticks.
     */
    private void avisarDestinoLotado() {
        if (cooldownAvisoLotado <= 0) {
            notificarDono("§e📦 [Nexus] Baú de Entrega LOTADO! Aguardando na base.", true);
            cooldownAvisoLotado = 140;
        }
    }

    /**
     * Leaves standby only with a full route, a powered battery and a destination inventory it can
     * reach. Leftover cargo comes first: the pet flies to deliver if at least one item fits, and
     * otherwise stays in standby without collecting.
     */
    private void verificarSeDeveAcordar() {
        if (!temRotasConfiguradas() || !temBateriaAtiva()) return;

        // Sem inventário acessível no destino, não olha para os baús de origem
        IItemHandler handlerDestino = getInventoryUniversal(this.level(), bauDestino);
        if (handlerDestino == null) return;

        if (this.temCargaParaEntregar()) {
            if (destinoPodeReceberAlgumItem(handlerDestino)) {
                despertarDaBase();
                estadoAtual = EstadoLogistico.INDO_DESTINO;
            }
            // Se o destino estiver LOTADO, fica parado em standby sem coletar em outros baús
            return;
        }

        // With an empty backpack, the pet starts at the first source only if the destination has
        // some free room and some source has something it can extract.
        if (podeReceberItensNoDestino() && existeAlgumBauComItens()) {
            despertarDaBase();
            indiceOrigemAtual = 0;
            rotaInterrompidaPorMochilaCheia = false;
            estadoAtual = EstadoLogistico.INDO_ORIGEM;
        }
    }

    /**
     * Checks each source within the visor range of the pet's current position, skipping the
     * destination. It uses simulated one-item extracts, so no container is changed.
     */
    private boolean existeAlgumBauComItens() {
        double distMaxSq = Math.pow(getAlcanceMaximoRede(), 2.0);
        for (BlockPos pos : bausOrigem) {
            if (pos.equals(bauDestino)) continue;
            if (this.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) > distMaxSq) continue;

            IItemHandler handler = getInventoryUniversal(this.level(), pos);
            if (handler != null) {
                try {
                    for (int slot = 0; slot < handler.getSlots(); slot++) {
                        ItemStack extraivel = handler.extractItem(slot, 1, true);
                        if (!extraivel.isEmpty()) return true;
                    }
                } catch (Throwable ignored) {}
            }
        }
        return false;
    }

    private void despertarDaBase() {
        // Undocks if needed and stands up before the wake-up sound and particles.
        if (this.isAncorada()) desancorar();
        this.setOrderedToSit(false);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ALLAY_AMBIENT_WITH_ITEM, SoundSource.NEUTRAL, 1.0F, 1.4F);
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 0.5, this.getZ(), 8, 0.2, 0.2, 0.2, 0.05);
        }
    }

    private void retornarABaseImediatamente() {
        this.estadoAtual = EstadoLogistico.RETORNANDO_PARA_BASE;
        // With a linked station it also calls procurarEstacaoMaisProxima.
        if (this.estacaoVinculada != null) procurarEstacaoMaisProxima();
    }

    /**
     * True if any destination slot is empty or below its slot limit. It does not check item type,
     * which fits its only use: deciding whether to start collecting with an empty backpack.
     */
    private boolean podeReceberItensNoDestino() {
        IItemHandler handler = getInventoryUniversal(this.level(), bauDestino);
        if (handler == null) return false;
        try {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack s = handler.getStackInSlot(slot);
                if (s.isEmpty() || s.getCount() < handler.getSlotLimit(slot)) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Simulates inserting one unit of each cargo stack, skipping biofuel flasks, and returns true
     * as soon as one unit would fit completely.
     */
    private boolean destinoPodeReceberAlgumItem(IItemHandler handler) {
        int liberados = this.getSlotsDesbloqueados();
        for (int i = 6; i < 6 + liberados; i++) {
            ItemStack stack = this.inventory.getItem(i);
            if (stack.isEmpty() || stack.is(LuaAI.BIOFUEL_FLASK.get())) continue;
            try {
                ItemStack sobra = ItemHandlerHelper.insertItemStacked(handler, stack.copyWithCount(1), true);
                if (sobra.isEmpty()) return true;
            } catch (Throwable ignored) {}
        }
        return false;
    }

    /**
     * Mixes pathfinding with direct steering: it re-issues the path now and then, turns the yaw
     * toward the target, sets the look target and nudges the velocity.
     */
    private void voarSuaveAte(BlockPos pos, double velocidade) {
        double tX = pos.getX() + 0.5;
        double tY = pos.getY() + 1.2;
        double tZ = pos.getZ() + 0.5;

        // Re-paths every 10th tick, or sooner once the current path is done.
        if (this.tickCount % 10 == 0 || this.getNavigation().isDone()) {
            this.getNavigation().moveTo(tX, tY, tZ, velocidade);
        }

        double dx = tX - this.getX();
        double dz = tZ - this.getZ();

        // Turns only when the horizontal distance is over 0.2 blocks (0.04 squared), so the yaw
        // does not spin while the pet is almost directly above the target.
        if ((dx * dx + dz * dz) > 0.04) {
            // atan2 gives the angle from the +X axis; subtracting 90 turns it into Minecraft yaw,
            // where 0 faces +Z.
            float yawDesejado = (float) (Mth.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
            this.setYRot(rotlerp(this.getYRot(), yawDesejado, 18.0F));
            this.yBodyRot = this.getYRot();
            this.yHeadRot = this.getYRot();
        }

        this.getLookControl().setLookAt(tX, tY, tZ, 30.0F, 30.0F);

        Vec3 posAlvo = new Vec3(tX, tY, tZ);
        Vec3 atual = this.position();
        double distSq = atual.distanceToSqr(posAlvo);
        ItemStack asas = this.inventory.getItem(4);
        double forcaImpulso = (!asas.isEmpty() && asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) ? 0.18 : 0.09;

        // Beyond about 2.45 blocks (the square root of 6), the velocity decays by 0.82 and gains
        // the impulse toward the target. Ignoring navigation, a 0.09 impulse settles near 0.09 /
        // 0.18 = 0.5 blocks per tick. Closer in, the velocity is damped by 0.55 per tick.
        if (distSq > 6.0) {
            Vec3 dir = posAlvo.subtract(atual).normalize();
            this.setDeltaMovement(this.getDeltaMovement().scale(0.82).add(dir.scale(forcaImpulso)));
        } else {
            this.setDeltaMovement(this.getDeltaMovement().scale(0.55));
        }
    }

    /**
     * Moves the angle toward the target by at most maxGiro, the short way round. For example, from
     * 170 toward -170 the wrapped difference is 20, clamped to 18, which gives 188, the same
     * heading as -172.
     */
    private float rotlerp(float atual, float alvo, float maxGiro) {
        float diff = Mth.wrapDegrees(alvo - atual);
        if (diff > maxGiro) diff = maxGiro;
        if (diff < -maxGiro) diff = -maxGiro;
        return atual + diff;
    }

    private boolean estaPerto(BlockPos pos, double distancia) {
        double tX = pos.getX() + 0.5;
        double tY = pos.getY() + 1.0;
        double tZ = pos.getZ() + 0.5;
        // Compares squared distances, so the limit is squared as well.
        return this.distanceToSqr(tX, tY, tZ) <= (distancia * distancia);
    }

    // Para de extrair assim que a mochila enche
    private void extrairItensDoBau(BlockPos pos) {
        // The destination is never drained, even if it somehow appears among the sources.
        if (pos == null || pos.equals(bauDestino)) return;
        IItemHandler handler = getInventoryUniversal(this.level(), pos);
        if (handler == null) return;
        boolean pegou = false;
        try {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                if (this.isMochilaCheia()) break;

                // Simulates taking up to 64 items, offers a copy to the backpack, then really
                // extracts only what guardarNaMochila took. For example, 64 offered and 40 stored
                // means 40 are extracted and 24 stay in the chest.
                ItemStack extraivel = handler.extractItem(slot, 64, true);
                if (extraivel.isEmpty()) continue;

                ItemStack sobra = guardarNaMochila(extraivel.copy());
                int transferido = extraivel.getCount() - sobra.getCount();

                if (transferido > 0) {
                    handler.extractItem(slot, transferido, false);
                    pegou = true;
                }
            }
        } catch (Throwable ignored) {}

        if (pegou && this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.INSTANT_EFFECT, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 6, 0.2, 0.2, 0.2, 0.05);
            sl.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5F, 1.5F);
        }
    }

    /**
     * Returns false when there is no position or no inventory. Otherwise it inserts each cargo
     * stack, merging into matching stacks first, and shrinks the stack by what was accepted. The
     * result does not depend on whether anything moved during this call.
     */
    private boolean despejarItensNoBauComReserva(BlockPos pos) {
        if (pos == null) return false;
        IItemHandler handler = getInventoryUniversal(this.level(), pos);
        if (handler == null) return false;

        boolean entregouAlgo = false;
        int liberados = this.getSlotsDesbloqueados();

        try {
            for (int i = 6; i < 6 + liberados; i++) {
                ItemStack stack = inventory.getItem(i);
                if (stack.isEmpty() || stack.is(LuaAI.BIOFUEL_FLASK.get())) continue;

                ItemStack sobrou = ItemHandlerHelper.insertItemStacked(handler, stack.copy(), false);
                int transferido = stack.getCount() - sobrou.getCount();

                if (transferido > 0) {
                    // The stack keeps only the remainder; an empty stack is replaced by EMPTY.
                    stack.setCount(sobrou.getCount());
                    if (stack.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
                    entregouAlgo = true;
                }
            }
        } catch (Throwable ignored) {}

        if (entregouAlgo && this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 10, 0.2, 0.2, 0.2, 0.05);
            sl.playSound(null, pos, SoundEvents.BUNDLE_DROP_CONTENTS, SoundSource.BLOCKS, 0.6F, 1.2F);
        }

        return !temCargaParaEntregar();
    }

    /**
     * Cargo is any non-empty stack that is not a biofuel flask, in slots 6 through 5 + unlocked;
     * with 9 unlocked slots that is 6 to 14.
     */
    public boolean temCargaParaEntregar() {
        int liberados = this.getSlotsDesbloqueados();
        for (int i = 6; i < 6 + liberados; i++) {
            ItemStack stack = this.inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get())) return true;
        }
        return false;
    }

    @Override
    public boolean isFlying() {
        // Counts as flying only while undocked, off the shoulder and powered.
        return !this.isAncorada() && !this.isNoOmbro() && this.temBateriaAtiva();
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel sl, AgeableMob mob) { return null; }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation that does not open doors and can float.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Positions are packed into longs. The destination key is left out when there is none.
        long[] arrayOrigens = new long[this.bausOrigem.size()];
        for (int i = 0; i < this.bausOrigem.size(); i++) arrayOrigens[i] = this.bausOrigem.get(i).asLong();
        tag.putLongArray("BausOrigem", arrayOrigens);
        if (bauDestino != null) tag.putLong("BauDestino", this.bauDestino.asLong());
        tag.putString("EstadoLogistico", this.estadoAtual.name());
        tag.putInt("IndiceOrigem", this.indiceOrigemAtual);
        tag.putBoolean("RotaInterrompidaMochila", this.rotaInterrompidaPorMochilaCheia);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // The source list is cleared before loading so entries are not duplicated.
        super.readAdditionalSaveData(tag);
        this.bausOrigem.clear();
        if (tag.contains("BausOrigem")) {
            long[] arrayOrigens = tag.getLongArray("BausOrigem");
            for (long l : arrayOrigens) this.bausOrigem.add(BlockPos.of(l));
        }
        if (tag.contains("BauDestino")) this.bauDestino = BlockPos.of(tag.getLong("BauDestino"));
        if (tag.contains("EstadoLogistico")) {
            // An unknown state name falls back to standby.
            try { this.estadoAtual = EstadoLogistico.valueOf(tag.getString("EstadoLogistico")); }
            catch (Exception e) { this.estadoAtual = EstadoLogistico.EM_STANDBY_NA_BASE; }
        }
        // A saved index past the end of the list is corrected by the wrap guards in the state
        // machine.
        if (tag.contains("IndiceOrigem")) this.indiceOrigemAtual = tag.getInt("IndiceOrigem");
        if (tag.contains("RotaInterrompidaMochila")) this.rotaInterrompidaPorMochilaCheia = tag.getBoolean("RotaInterrompidaMochila");
    }
}
