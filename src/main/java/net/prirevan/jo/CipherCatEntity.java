/*
 * A pet cat that sorts items: it takes items from one input container and carries them to a list
 * of destination containers, and it also fights nearby monsters and keeps creepers away. All the
 * work happens on the server in tick. A live target comes first and ends the tick early. Otherwise
 * executarCicloDeSeparacao moves the EstadoSeparacao state machine forward by one step per tick.
 * Destinations are picked with simulated inserts before any real transfer. The
 * destinosLotadosTemporarios set is shared by every destination search and holds destinations that
 * refused a delivery. Equipment slots 0, 1, 3 and 4 set the aura strength, the batch size, how
 * often that set is cleared, and the step height.
 */
package net.prirevan.jo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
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
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class CipherCatEntity extends AbstractCyberPet {

    /**
     * The usual cycle is STANDBY_NA_BASE, INDO_ENTRADA, COLETANDO_ENTRADA, then BUSCANDO_DESTINO
     * and ENTREGANDO_ITEM in turn, then RETORNANDO_BASE. Standby skips straight to
     * BUSCANDO_DESTINO when the backpack already holds items to sort.
     */
    public enum EstadoSeparacao {
        STANDBY_NA_BASE,
        INDO_ENTRADA,
        COLETANDO_ENTRADA,
        BUSCANDO_DESTINO,
        ENTREGANDO_ITEM,
        RETORNANDO_BASE
    }

    /**
     * A null value means no input container is set. Without it temRotasConfiguradas is false and
     * the sorting cycle does nothing.
     */
    private BlockPos bauEntrada = null;
    /**
     * Every search walks this list in order, so earlier destinations win when more than one could
     * take an item.
     */
    private final List<BlockPos> bausDestino = new ArrayList<>();

    private EstadoSeparacao estado = EstadoSeparacao.STANDBY_NA_BASE;
    private BlockPos destinoAtualAlvo = null;
    /**
     * Holds -1 until BUSCANDO_DESTINO picks a backpack slot. ENTREGANDO_ITEM goes back to
     * searching if it finds -1 here.
     */
    private int slotItemParaSeparar = -1;
    /**
     * Counts ticks in COLETANDO_ENTRADA. The collection runs on the fourth tick.
     */
    private int timerAcao = 0;
    /**
     * Counts ticks spent walking. After 140 ticks (160 when returning) the pet acts as if it had
     * arrived, so a path that never ends cannot stall the cycle. It resets on each arrival.
     */
    private int watchdogNavegacao = 0;
    /**
     * Ticks left before the next bite. Each attack sets it to 15.
     */
    private int cooldownAtaque = 0;
    /**
     * Counts standby ticks between polls of the input container.
     */
    private int timerTriagemCipher = 0;

    /**
     * Destinations that refused a delivery. Every search skips them until the set is cleared in
     * standby, when a new trip starts, or when routes or base work are reset.
     */
    private final Set<BlockPos> destinosLotadosTemporarios = new HashSet<>();

    public CipherCatEntity(EntityType<? extends AbstractCyberPet> type, Level level) {
        super(type, level);
        this.setNoGravity(false);
    }

    @Override public String getNomePet() { return "Cipher"; }
    @Override public Item getCapsulaItem() { return LuaAI.CIPHER_CORE.get(); }
    @Override public String getTagSalvaCapsula() { return "CipherData"; }

    /**
     * A STEP_HEIGHT of 1.2 matches the value atualizarAtributosPorNivel uses when no wings are
     * worn.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.FOLLOW_RANGE, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.38D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.STEP_HEIGHT, 1.2D);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers run first. Floating in water beats the sit order, and sitting beats
        // looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));

        // The interval is 10, the target must be visible but need not be reachable. Endermen and
        // allies are refused. So is every state where the pet is out of battery, anchored, heading
        // to the station or on the shoulder. Targets count only within 12 blocks, even though
        // FOLLOW_RANGE is 40.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false, (mob) -> {
            if (mob == null || !mob.isAlive() || mob instanceof EnderMan) return false;
            if (eAliadoOuCyberPet(mob)) return false;
            if (!temBateriaAtiva() || isAncorada() || isIndoParaEstacao() || isNoOmbro()) return false;
            return distanceTo(mob) <= 12.0D;
        }));
    }

    /**
     * The same ally check also covers targets offered by the owner-hurt goals, not just the
     * monster goal.
     */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (eAliadoOuCyberPet(target)) return false;
        return super.canAttack(target);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Door opening is turned off, so paths between containers must not need a closed door.
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        return nav;
    }

    /**
     * Returns true only when there is real work: routes are set, manual rest is off, and either
     * the backpack holds sortable items or the input has items and some destination has a free
     * slot.
     */
    @Override
    public boolean podeDesancorarAutomaticamente() {
        if (this.descansoManual) return false;
        if (!temRotasConfiguradas()) return false;
        return temItemParaSepararNaMochila() || (temItensNoBauEntrada() && temEspacoEmAlgumDestino());
    }

    /**
     * Runs every 10 ticks from tick, and works in three tiers by the armor in slot 0. Netherite
     * reaches 20 blocks and affects creepers, phantoms and endermen; it drops their target only if
     * it is this pet or its owner. Gold or diamond reaches 12 blocks, affects creepers only, and
     * always drops their target. With any other armor or none, creepers within 8 blocks get
     * setSwellDir(-1), which reverses their fuse.
     */
    private void executarAuraFelinaArmadura() {
        ItemStack armadura = inventory.getItem(0);
        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) {
            AABB areaAura = this.getBoundingBox().inflate(20.0D);
            List<LivingEntity> fugitivos = this.level().getEntitiesOfClass(LivingEntity.class, areaAura, e ->
                    e.isAlive() && (e instanceof Creeper || e instanceof Phantom || e instanceof EnderMan));
            for (LivingEntity f : fugitivos) {
                if (f instanceof Mob mob && (mob.getTarget() == this || mob.getTarget() == this.getOwner())) {
                    mob.setTarget(null);
                }
                // Only x and z are added, so the push is horizontal. At 0.38 per call every 10
                // ticks, the push builds up while the mob stays in range.
                Vec3 fugir = f.position().subtract(this.position()).normalize().scale(0.38D);
                f.setDeltaMovement(f.getDeltaMovement().add(fugir.x, 0, fugir.z));
            }
        } else if (!armadura.isEmpty() && (armadura.is(LuaAI.LUA_GOLD_ARMOR.get()) || armadura.is(LuaAI.LUA_DIAMOND_ARMOR.get()))) {
            AABB area = this.getBoundingBox().inflate(12.0D);
            List<Creeper> creepers = this.level().getEntitiesOfClass(Creeper.class, area, LivingEntity::isAlive);
            for (Creeper c : creepers) {
                c.setTarget(null);
                Vec3 fugir = c.position().subtract(this.position()).normalize().scale(0.35D);
                c.setDeltaMovement(c.getDeltaMovement().add(fugir.x, 0, fugir.z));
            }
        } else {
            AABB areaBase = this.getBoundingBox().inflate(8.0D);
            List<Creeper> creepers = this.level().getEntitiesOfClass(Creeper.class, areaBase, LivingEntity::isAlive);
            for (Creeper c : creepers) {
                c.setSwellDir(-1);
                if (c.getTarget() == this) c.setTarget(null);
            }
        }
    }

    /**
     * Sets the batch size for each slot taken from the input and for each delivery: 64 for
     * netherite claws, 32 for diamond or gold, 16 for none or any other item.
     */
    public int getLimiteTransferenciaGarras() {
        ItemStack garras = inventory.getItem(1);
        if (garras.isEmpty()) return 16;
        if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) return 64;
        if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get()) || garras.is(LuaAI.LUA_GOLD_CLAWS.get())) return 32;
        return 16;
    }

    /**
     * Wings in slot 4 set the step height: 2.6 for netherite, 2.1 for diamond or gold, 1.6 for
     * iron or wooden, 1.2 otherwise. It runs after super so this value wins over any step height
     * set there.
     */
    @Override
    public void atualizarAtributosPorNivel() {
        super.atualizarAtributosPorNivel();
        ItemStack asas = inventory.getItem(4);
        double step = 1.2D;
        if (!asas.isEmpty()) {
            if (asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) step = 2.6D;
            else if (asas.is(LuaAI.LUA_DIAMOND_WINGS.get()) || asas.is(LuaAI.LUA_GOLD_WINGS.get())) step = 2.1D;
            else if (asas.is(LuaAI.LUA_IRON_WINGS.get()) || asas.is(LuaAI.LUA_WOODEN_WINGS.get())) step = 1.6D;
        }
        if (this.getAttribute(Attributes.STEP_HEIGHT) != null) this.getAttribute(Attributes.STEP_HEIGHT).setBaseValue(step);
    }

    /**
     * Gives the owner Luck at amplifier 1 for 40 ticks with no particles or icon, so it runs out
     * soon unless the call repeats. Creepers within 12 blocks of the owner lose the owner as a
     * target and are pushed horizontally away from the owner.
     */
    @Override
    protected void aplicarEfeitosUnicosPet(Player owner) {
        owner.addEffect(new MobEffectInstance(MobEffects.LUCK, 40, 1, false, false, false));
        AABB areaAfastamento = owner.getBoundingBox().inflate(12.0D);
        List<Creeper> creepers = this.level().getEntitiesOfClass(Creeper.class, areaAfastamento, LivingEntity::isAlive);

        for (Creeper creeper : creepers) {
            if (creeper.getTarget() == owner) {
                creeper.setTarget(null);
            }
            Vec3 fugir = creeper.position().subtract(owner.position()).normalize().scale(0.35D);
            creeper.setDeltaMovement(creeper.getDeltaMovement().add(fugir.x, 0, fugir.z));
        }
    }

    @Override
    public void removerEfeitosDeOmbro(Player owner) {
        super.removerEfeitosDeOmbro(owner);
        // Luck is removed after the parent cleanup runs.
        owner.removeEffect(MobEffects.LUCK);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack itemInHand = player.getItemInHand(hand);
        // Sneaking with an empty hand opens the inventory for the owner only; anyone else sees a
        // warning. The result counts as success on both sides, so the parent interaction never
        // runs for this gesture.
        if (player.isShiftKeyDown() && itemInHand.isEmpty()) {
            if (!this.level().isClientSide && player instanceof ServerPlayer serverPlayer) {
                if (this.isOwnedBy(player)) abrirMenuInventario(serverPlayer);
                else player.displayClientMessage(Component.literal("§c⚠️ Este Cipher Cat pertence a outro jogador!"), true);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Stored as an immutable copy, so a mutable position passed in cannot move the route later.
     */
    public void setBauEntrada(BlockPos pos) { this.bauEntrada = (pos != null) ? pos.immutable() : null; }
    public BlockPos getBauEntrada() { return bauEntrada; }

    /**
     * Toggles a destination: returns true when it was added and false when it was removed.
     * Positions match by coordinates.
     */
    public boolean adicionarOuRemoverDestino(BlockPos pos) {
        BlockPos p = pos.immutable();
        if (bausDestino.contains(p)) { bausDestino.remove(p); return false; }
        bausDestino.add(p); return true;
    }

    public List<BlockPos> getBausDestino() { return bausDestino; }

    /**
     * Clears all routes and sets the state to standby, but leaves items in the backpack alone. The
     * next cycle then returns early because no routes are set.
     */
    public void limparRotas() {
        this.bauEntrada = null;
        this.bausDestino.clear();
        this.destinosLotadosTemporarios.clear();
        this.estado = EstadoSeparacao.STANDBY_NA_BASE;
    }

    public boolean temRotasConfiguradas() { return this.bauEntrada != null && !this.bausDestino.isEmpty(); }

    /**
     * The order matters. Leave the shoulder and turn physics back on, sit, kill all motion, then
     * teleport to 1.05 above the block center before anchoring, so the anchor is set at the final
     * spot. After that the full-destination set is cleared and the state goes back to standby.
     */
    @Override
    public void iniciarTrabalhoNaBase(BlockPos base) {
        this.cooldownDocking = 0;
        this.setNoOmbro(false);
        this.noPhysics = false;

        this.setNoGravity(false);
        this.setOrderedToSit(true);
        this.setInSittingPose(true);

        this.getNavigation().stop();
        this.setDeltaMovement(Vec3.ZERO);
        this.hasImpulse = false;

        this.teleportTo(base.getX() + 0.5D, base.getY() + 1.05D, base.getZ() + 0.5D);

        this.ancorarNaEstacao(base);

        this.destinosLotadosTemporarios.clear();
        this.estado = EstadoSeparacao.STANDBY_NA_BASE;

        // The chunk loader update, particles and purr run only on the server.
        if (this.level() instanceof ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, base.getX() + 0.5D, base.getY() + 1.1D, base.getZ() + 0.5D, 20, 0.3D, 0.3D, 0.3D, 0.05D);
            sl.playSound(null, base.getX() + 0.5D, base.getY() + 1.0D, base.getZ() + 0.5D, SoundEvents.CAT_PURREOW, SoundSource.BLOCKS, 1.0F, 1.2F);
        }
    }

    @Override
    public void abrirMenuInventario(ServerPlayer player) {
        // The entity id is written as extra menu data, so the receiving side can find this pet by
        // id.
        player.openMenu(
                new SimpleMenuProvider((id, inv, p) -> new CipherCatMenu(id, inv, this.inventory, this),
                        Component.literal("Cipher AI - Separador")
                ),
                (RegistryFriendlyByteBuf buf) -> buf.writeInt(this.getId())
        );
    }

    @Override
    public int getQuantidadeReserva(ItemStack stack) { if (stack.is(LuaAI.BIOFUEL_FLASK.get())) return 1; return 0; }

    @Override
    public void tick() {
        super.tick();
        // Gravity is set again on every tick, after the parent tick has run.
        this.setNoGravity(false);

        if (this.cooldownAtaque > 0) this.cooldownAtaque--;

        // The aura runs before the shoulder and station check, so it still works while the pet
        // rides the owner's shoulder.
        if (!this.level().isClientSide && this.tickCount % 10 == 0) executarAuraFelinaArmadura();

        if (!this.level().isClientSide) {
            if (this.isNoOmbro() || this.isIndoParaEstacao()) return;

            // While anchored to a station, all movement is cancelled on every tick and fall
            // distance is cleared, so the pet stays seated on the block.
            if (this.isAncorada() && this.estacaoVinculada != null) {
                this.setDeltaMovement(Vec3.ZERO);
                this.getNavigation().stop();
                this.setInSittingPose(true);
                this.setOrderedToSit(true);
                this.fallDistance = 0.0F;
            }

            // With no battery, any working state becomes RETORNANDO_BASE. Standby stays as it is,
            // and a return already in progress goes on.
            if (!temBateriaAtiva()) {
                if (this.estado != EstadoSeparacao.STANDBY_NA_BASE && this.estado != EstadoSeparacao.RETORNANDO_BASE) {
                    this.estado = EstadoSeparacao.RETORNANDO_BASE;
                }
            }

            LivingEntity alvo = this.getTarget();
            // Combat needs a live target, battery, and a pet that is not anchored. It chases at
            // speed 1.35 and bites within 2 blocks once every 15 ticks. A kill gives 10 +
            // maxHealth/4 XP: a 20-health mob gives 15. The return skips sorting for that tick, so
            // work pauses during a fight.
            if (alvo != null && alvo.isAlive() && temBateriaAtiva() && !isAncorada()) {
                this.setInSittingPose(false);
                this.setOrderedToSit(false);
                this.getNavigation().moveTo(alvo, 1.35D);
                if (this.distanceTo(alvo) <= 2.0D) {
                    if (this.cooldownAtaque <= 0) {
                        this.cooldownAtaque = 15;
                        this.doHurtTarget(alvo);
                        this.swing(InteractionHand.MAIN_HAND);
                        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.CAT_HISS, SoundSource.NEUTRAL, 1.0F, 1.2F);
                        if (!alvo.isAlive()) { this.adicionarXp(10 + (int)(alvo.getMaxHealth() / 4.0F)); this.setTarget(null); }
                    }
                }
                return;
            }
            executarCicloDeSeparacao();
        }
    }

    private void executarCicloDeSeparacao() {
        // With no routes, an unanchored pet that has a linked station goes looking for the nearest
        // station instead of working.
        if (!temRotasConfiguradas()) {
            if (!isAncorada() && this.estacaoVinculada != null) procurarEstacaoMaisProxima();
            return;
        }

        ItemStack visor = this.inventory.getItem(3);
        // Any visor other than wooden or iron counts as route memory. An empty slot does not.
        boolean temMemoriaDeRotas = !visor.isEmpty() && !visor.is(net.prirevan.jo.LuaAI.LUA_WOODEN_VISOR.get()) && !visor.is(net.prirevan.jo.LuaAI.LUA_IRON_VISOR.get());

        switch (this.estado) {
            case STANDBY_NA_BASE -> {
                if (!this.isAncorada() && this.estacaoVinculada != null) {
                    this.ancorarNaEstacao(this.estacaoVinculada);
                    this.getNavigation().stop();
                    this.setDeltaMovement(Vec3.ZERO);
                }

                // With route memory the full-destination set is kept for 200 ticks instead of 60,
                // so full destinations are retried less often.
                int intervaloLimpeza = temMemoriaDeRotas ? 200 : 60;
                if (this.tickCount % intervaloLimpeza == 0) {
                    this.destinosLotadosTemporarios.clear();
                }

                if (temBateriaAtiva() && !this.descansoManual) {
                    // Items already in the backpack come before collecting more.
                    if (temItemParaSepararNaMochila()) {
                        // Stays docked while no destination can take the next backpack item.
                        ItemStack pendente = inventory.getItem(encontrarProximoSlotParaSeparar());
                        if (encontrarBauQueJaContem(pendente) == null && encontrarPrimeiroBauComEspaco(pendente) == null) return;
                        if (this.isAncorada()) this.desancorar();
                        this.setOrderedToSit(false);
                        this.setInSittingPose(false);
                        this.estado = EstadoSeparacao.BUSCANDO_DESTINO;
                        return;
                    }

                    // The threshold is 15 plus tickOffset % 5; a tickOffset of 7 gives 17 ticks.
                    // The counter resets only when the input has items. Once past the threshold,
                    // the input is checked on every tick until items appear.
                    if (++this.timerTriagemCipher >= 15 + (this.tickOffset % 5) && temItensNoBauEntrada()) {
                        this.timerTriagemCipher = 0;
                        if (temEspacoEmAlgumDestino()) {
                            if (this.isAncorada()) this.desancorar();
                            this.setOrderedToSit(false);
                            this.setInSittingPose(false);
                            // A new trip gives every destination another chance.
                            this.destinosLotadosTemporarios.clear();
                            this.estado = EstadoSeparacao.INDO_ENTRADA;
                            level().playSound(null, getX(), getY(), getZ(), SoundEvents.CAT_AMBIENT, SoundSource.NEUTRAL, 1.0F, 1.2F);
                        }
                    }
                }
            }
            case INDO_ENTRADA -> {
                caminharAte(bauEntrada, 1.35);
                // Collection works by container position, so after the watchdog runs out it goes
                // ahead even if the pet never got close.
                if (estaPerto(bauEntrada, 2.5) || ++watchdogNavegacao > 140) { watchdogNavegacao = 0; estado = EstadoSeparacao.COLETANDO_ENTRADA; }
            }
            case COLETANDO_ENTRADA -> {
                if (++timerAcao >= 4) {
                    timerAcao = 0;
                    boolean coletou = coletarDoBauEntrada();
                    // It returns only when nothing was taken and the backpack has nothing to sort.
                    // A partial take still goes on to delivery.
                    if (!coletou && !temItemParaSepararNaMochila()) estado = EstadoSeparacao.RETORNANDO_BASE;
                    else estado = EstadoSeparacao.BUSCANDO_DESTINO;
                }
            }
            case BUSCANDO_DESTINO -> {
                // One backpack slot is handled per pass. Delivery sends at most one claw-limit
                // batch, then comes back here. So 64 stone with no claws takes four trips of 16
                // each.
                slotItemParaSeparar = encontrarProximoSlotParaSeparar();
                if (slotItemParaSeparar == -1) {
                    if (temItensNoBauEntrada() && temBateriaAtiva() && temEspacoEmAlgumDestino()) estado = EstadoSeparacao.INDO_ENTRADA;
                    else estado = EstadoSeparacao.RETORNANDO_BASE;
                    return;
                }

                ItemStack itemParaSeparar = inventory.getItem(slotItemParaSeparar);
                // A destination that already holds a matching item is preferred over the first one
                // with room, so like items stay together.
                destinoAtualAlvo = encontrarBauQueJaContem(itemParaSeparar);
                if (destinoAtualAlvo == null) destinoAtualAlvo = encontrarPrimeiroBauComEspaco(itemParaSeparar);

                if (destinoAtualAlvo != null) {
                    watchdogNavegacao = 0;
                    estado = EstadoSeparacao.ENTREGANDO_ITEM;
                } else {
                    // Unsorted items stay in the backpack. The standby check then keeps the pet
                    // docked until some destination can take them.
                    notificarDono("§c⚠️ [Cipher] Todos os baús de destino estão lotados! Aguardando na base.", true);
                    estado = EstadoSeparacao.RETORNANDO_BASE;
                }
            }
            case ENTREGANDO_ITEM -> {
                // Covers reaching this state without a chosen slot or destination.
                if (destinoAtualAlvo == null || slotItemParaSeparar == -1) { estado = EstadoSeparacao.BUSCANDO_DESTINO; return; }
                caminharAte(destinoAtualAlvo, 1.35);
                if (estaPerto(destinoAtualAlvo, 2.5) || ++watchdogNavegacao > 140) {
                    watchdogNavegacao = 0;
                    boolean sucesso = despejarItemNoDestino(destinoAtualAlvo, slotItemParaSeparar);
                    // A failed insert marks the destination full, so the next search tries the
                    // others instead of picking it again.
                    if (sucesso) { adicionarXp(3); consumirEnergiaAcao(TipoAcao.TRABALHO); }
                    else { destinosLotadosTemporarios.add(destinoAtualAlvo); }
                    estado = EstadoSeparacao.BUSCANDO_DESTINO;
                }
            }
            case RETORNANDO_BASE -> {
                // Routes are set at this point, so bauEntrada is not null and base always has a
                // value. Without a station the pet sits by the input container and does not
                // teleport or anchor.
                BlockPos base = (this.estacaoVinculada != null) ? this.estacaoVinculada : this.bauEntrada;
                if (base != null) {
                    caminharAte(base, 1.25);
                    if (estaPerto(base, 2.0) || ++watchdogNavegacao > 160) {
                        watchdogNavegacao = 0;
                        this.getNavigation().stop();
                        this.setDeltaMovement(Vec3.ZERO);
                        if (this.estacaoVinculada != null && base.equals(this.estacaoVinculada)) {
                            this.teleportTo(base.getX() + 0.5D, base.getY() + 1.05D, base.getZ() + 0.5D);
                            this.ancorarNaEstacao(this.estacaoVinculada);
                        }
                        this.setOrderedToSit(true);
                        this.setInSittingPose(true);
                        estado = EstadoSeparacao.STANDBY_NA_BASE;
                    }
                }
            }
        }
    }

    /**
     * Aims at the block center.
     */
    private void caminharAte(BlockPos pos, double vel) { getNavigation().moveTo(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, vel); }
    /**
     * Compares squared distances to avoid a square root: a radius of 2.5 means a squared distance
     * of 6.25 or less.
     */
    private boolean estaPerto(BlockPos pos, double dist) { return distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= (dist * dist); }

    /**
     * Counts only fully empty slots, so a destination whose slots are all partly filled counts as
     * having no space, even if stacks could still grow.
     */
    public boolean temEspacoEmAlgumDestino() {
        for (BlockPos pos : bausDestino) {
            if (destinosLotadosTemporarios.contains(pos)) continue;
            IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), pos);
            if (handler != null) { for (int i = 0; i < handler.getSlots(); i++) { if (handler.getStackInSlot(i).isEmpty()) return true; } }
        }
        return false;
    }

    /**
     * Biofuel flasks are ignored, so an input holding only flasks counts as empty.
     */
    public boolean temItensNoBauEntrada() {
        if (bauEntrada == null) return false;
        IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), bauEntrada);
        if (handler == null) return false;
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack s = handler.getStackInSlot(i);
            if (!s.isEmpty() && !s.is(LuaAI.BIOFUEL_FLASK.get())) return true;
        }
        return false;
    }

    /**
     * Each slot is first extracted as a simulation, up to the claw limit. The copy goes into the
     * backpack, and only the amount the backpack took is then really extracted, so nothing is lost
     * when the backpack fills. Example: with a limit of 16 and a slot of 40 coal, if the backpack
     * takes 10, then 10 are extracted and 30 stay. The limit applies to each slot, not to the
     * whole call.
     */
    private boolean coletarDoBauEntrada() {
        if (bauEntrada == null) return false;
        IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), bauEntrada);
        if (handler == null) return false;
        boolean pegou = false;
        int limite = this.getLimiteTransferenciaGarras();

        for (int i = 0; i < handler.getSlots(); i++) {
            if (isMochilaCheia()) break;
            ItemStack extraivel = handler.extractItem(i, limite, true);
            if (!extraivel.isEmpty() && !extraivel.is(LuaAI.BIOFUEL_FLASK.get())) {
                ItemStack sobra = guardarNaMochila(extraivel.copy());
                int transferido = extraivel.getCount() - sobra.getCount();
                if (transferido > 0) { handler.extractItem(i, transferido, false); pegou = true; }
            }
        }
        return pegou;
    }

    /**
     * Backpack slots start at index 6, and only unlocked ones are scanned: 9 unlocked means slots
     * 6 to 14. Biofuel flasks and universal filters are never picked for sorting.
     */
    private int encontrarProximoSlotParaSeparar() {
        int liberados = getSlotsDesbloqueados();
        for (int i = 6; i < 6 + liberados; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get()) && !stack.is(net.prirevan.jo.LuaAI.UNIVERSAL_FILTER.get())) return i;
        }
        return -1;
    }

    public boolean temItemParaSepararNaMochila() { return encontrarProximoSlotParaSeparar() != -1; }

    /**
     * Enchanted books always match each other, and so do fishing rods. When a is a tool, sword or
     * armor, the same item type matches whatever its damage or components. Anything else needs the
     * same item with the same components.
     */
    public static boolean saoItensCompativeis(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return false;
        if (a.is(Items.ENCHANTED_BOOK) && b.is(Items.ENCHANTED_BOOK)) return true;
        if (a.getItem() instanceof FishingRodItem && b.getItem() instanceof FishingRodItem) return true;
        if ((a.getItem() instanceof DiggerItem) || (a.getItem() instanceof SwordItem) || (a.getItem() instanceof ArmorItem)) {
            if (a.getItem() == b.getItem()) return true;
        }
        return ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * One unit is simulated as an insert first, so a destination that holds a match but has no
     * room is passed over. Only then are its slots scanned for a compatible stack.
     */
    public BlockPos encontrarBauQueJaContem(ItemStack stack) {
        for (BlockPos pos : bausDestino) {
            if (destinosLotadosTemporarios.contains(pos)) continue;
            IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), pos);
            if (handler != null) {
                ItemStack simulacao = ItemHandlerHelper.insertItemStacked(handler, stack.copyWithCount(1), true);
                if (simulacao.isEmpty()) {
                    for (int slot = 0; slot < handler.getSlots(); slot++) {
                        ItemStack slotStack = handler.getStackInSlot(slot);
                        if (saoItensCompativeis(slotStack, stack)) return pos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first destination not marked full that could take a single unit, judged by a
     * simulated stacked insert.
     */
    public BlockPos encontrarPrimeiroBauComEspaco(ItemStack stack) {
        for (BlockPos pos : bausDestino) {
            if (destinosLotadosTemporarios.contains(pos)) continue;
            IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), pos);
            if (handler != null) { ItemStack sobra = ItemHandlerHelper.insertItemStacked(handler, stack.copyWithCount(1), true); if (sobra.isEmpty()) return pos; }
        }
        return null;
    }

    /**
     * An empty slot returns true, so the caller counts it as a success. A partial insert also
     * returns true. Only a missing container or zero units moved counts as failure and marks the
     * destination full.
     */
    private boolean despejarItemNoDestino(BlockPos destino, int slot) {
        IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), destino);
        if (handler == null) return false;
        ItemStack stack = inventory.getItem(slot);
        if (stack.isEmpty()) return true;
        int limite = this.getLimiteTransferenciaGarras();
        int quantidadeParaEnviar = Math.min(limite, stack.getCount());
        ItemStack pacoteEnvio = stack.copyWithCount(quantidadeParaEnviar);
        ItemStack sobra = ItemHandlerHelper.insertItemStacked(handler, pacoteEnvio, false);
        int transferidos = quantidadeParaEnviar - sobra.getCount();
        if (transferidos > 0) {
            // The backpack stack shrinks only by the amount that was really inserted.
            stack.shrink(transferidos);
            if (stack.isEmpty()) inventory.setItem(slot, ItemStack.EMPTY);
            level().playSound(null, destino, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5F, 1.4F);
            return true;
        }
        return false;
    }

    @Override public AgeableMob getBreedOffspring(ServerLevel serverLevel, AgeableMob ageableMob) { return null; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Positions are stored as packed longs. The destination array keeps the list order.
        if (this.bauEntrada != null) tag.putLong("BauEntrada", this.bauEntrada.asLong());
        long[] dests = new long[this.bausDestino.size()];
        for (int i = 0; i < this.bausDestino.size(); i++) dests[i] = this.bausDestino.get(i).asLong();
        tag.putLongArray("BausDestino", dests);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("BauEntrada")) this.bauEntrada = BlockPos.of(tag.getLong("BauEntrada"));
        // The list is cleared first so that loading never adds to existing entries. bauEntrada is
        // only overwritten when its key is present.
        this.bausDestino.clear();
        if (tag.contains("BausDestino")) { for (long l : tag.getLongArray("BausDestino")) this.bausDestino.add(BlockPos.of(l)); }
    }
}
