/*
 * Runs an owner-bound flying pet mob whose server tick gives one routine priority: a fetch or
 * production mission, a trip to unload the backpack, riding a taken-over mob, or the default loop
 * of battery and backpack checks, radar targeting, bow or melee combat and loot pickup. Missions
 * visit the registered chest list in order, pull requested items into an in-memory list, may run
 * ordered production steps at nearby workstations, then fly back and hand that list to the
 * requesting player. Inventory slots 0 to 4 hold gear that sets attributes, ranges and shoulder
 * effects, and backpack slots start at 6. Chests, home bed, patrol flag and unload state are
 * saved, while mission state lives in memory and is carried across dimension copies.
 */
package net.prirevan.jo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Implements FlyingAnimal so the game can query isFlying, which is answered from the pet's own
 * state at the end of the class. Most fields below are plain server-side state read by tick, and
 * only the patrol flag is synced to clients.
 */
public class LuaBatEntity extends AbstractCyberPet implements FlyingAnimal {

    /**
     * A registered chest, identified by dimension and position together. Record equality compares
     * both parts, which is what alternarBau relies on when it toggles an entry.
     */
    public record LocalizacaoBau(ResourceKey<Level> dimensao, BlockPos pos) {}
    /**
     * One line of a fetch order. processarPedidoDeItens stores these in a map keyed by item, so
     * when two requests name the same item the later quantity replaces the earlier one.
     */
    public record RequisicaoItem(Item item, int quantidadeDesejada) {}

    /**
     * Synced through entity data so client code can read the patrol flag. It is registered in
     * defineSynchedData and written to the save tag as "EmPatrulha".
     */
    private static final EntityDataAccessor<Boolean> EM_PATRULHA =
            SynchedEntityData.defineId(LuaBatEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * List order matters: missions visit chests from index 0 upward, and iniciarRotinaDescarga
     * prefers entry 0 as its unload target. The list is written to and rebuilt from the save tag.
     */
    private final List<LocalizacaoBau> bausCadastrados = new ArrayList<>();

    /**
     * Mission stages, advanced once per tick by atualizarMissaoEntrega. INDO_BAU and ABRINDO_BAU
     * repeat for each chest, INDO_ESTACAO and OPERANDO_NA_ESTACAO repeat for each production step,
     * and VOLTANDO_PLAYER ends with delivery.
     */
    private enum EstadoMissao { INDO_BAU, ABRINDO_BAU, INDO_ESTACAO, OPERANDO_NA_ESTACAO, VOLTANDO_PLAYER }
    /**
     * True from prepararParaMissao until cancelarMissaoEntrega. While it is set, tick runs only
     * the mission update, and the follow goal and owner catch-up teleport stay off.
     */
    private boolean missaoEntregaAtiva = false;
    /**
     * The requester is looked up by this id on every mission tick; if that player is offline or
     * dead the whole mission is cancelled and collected items are dropped from the list.
     */
    private UUID idJogadorPedido = null;
    /**
     * Remaining count still to collect per item. Chest visits lower it, it can reach zero, and
     * entries still above zero at delivery are reported as missing. The linked map keeps request
     * order for those messages.
     */
    private final Map<Item, Integer> pendentesMissao = new LinkedHashMap<>();
    /**
     * Stacks taken out of chests and stacks created by production steps. Production shrinks inputs
     * here and inserts outputs at the front; at the end the whole list is given to the player.
     */
    private final List<ItemStack> itensColetadosNaMissao = new ArrayList<>();
    /**
     * Index into bausCadastrados of the chest being approached or opened.
     */
    private int indexBauMissao = 0;
    /**
     * Tick budget for the current leg of the mission (200 to a chest, 240 to a station, 260 back
     * to the player); reaching zero counts as arrival.
     */
    private int timerNavegacaoMissao = 0;
    /**
     * Pause at a reached chest before its contents are taken, set to 18 ticks.
     */
    private int timerEsperaBau = 0;
    /**
     * Time spent at a workstation before the step's result is produced, set to 30 ticks.
     */
    private int timerOperacaoEstacao = 0;
    /**
     * Workstation for the current production step; a null value during INDO_ESTACAO makes the pet
     * sort leftovers and head back.
     */
    private BlockPos posEstacaoAlvo = null;
    /**
     * Reset to INDO_BAU by avancarParaProximoBau whenever a chest leg starts, so its value between
     * missions is not read.
     */
    private EstadoMissao estadoMissao = EstadoMissao.INDO_BAU;

    // Variáveis de controle para produção avançada / craftagem
    private LuaProductionEngine.PlanoProducao planoAtivo = null;
    /**
     * Position in the plan's ordered steps; executarPassoProducaoAtual raises it by one after each
     * completed step.
     */
    private int indexPassoProducao = 0;
    /**
     * Set for craft orders. It enables leftover sorting in separarEDevolverSobras and hides the
     * per-item "delivered" lines in finalizarEntrega.
     */
    private boolean modoProducaoAvancada = false;
    /**
     * Set when the store-items menu is opened; tick clears it as soon as the owner's open
     * container is no longer this pet's menu.
     */
    private boolean aguardandoItensParaGuardar = false;

    // Controle de descarga automática de mochila cheia
    private enum EstadoDescarga { INATIVO, INDO_DESCARREGAR, DESPEJANDO_ITENS }
    /**
     * Unload routine stages. INATIVO means idle, and any other value makes tick run only
     * atualizarRotinaDescarga. Saved by enum name.
     */
    private EstadoDescarga estadoDescarga = EstadoDescarga.INATIVO;
    /**
     * Unload destination. It is saved with its dimension, so an unload that was in progress
     * resumes after loading.
     */
    private BlockPos posAlvoDescarga = null;
    /**
     * Dimension of the unload destination; null while idle.
     */
    private ResourceKey<Level> dimAlvoDescarga = null;
    /**
     * Flight budget for reaching the unload target; when it runs out the pet starts dumping
     * wherever it is.
     */
    private int timerNavegacaoDescarga = 0;
    /**
     * Wait at the target before the backpack is emptied, set to 25 ticks.
     */
    private int timerEsperaDescarga = 0;

    /**
     * Ticks until the next arrow; set to 20 after each shot and counted down at the start of tick.
     */
    private int cooldownTiroArco = 0;
    /**
     * Target picked by the radar or by ordenarAtaque. The combat code prefers it over the
     * goal-driven getTarget.
     */
    private LivingEntity alvoTatico = null;

    /**
     * Centre used for radar searches while patrolling; null when no patrol runs. Not saved.
     */
    private BlockPos centroPatrulha = null;
    /**
     * Countdown to the next wander point during patrol, reset to a random 40 to 69 ticks.
     */
    private int timerProximoPontoPatrulha = 0;

    /**
     * Bed position captured while the owner sleeps; levarParaCasa uses it ahead of the player's
     * respawn point.
     */
    private BlockPos casaPos = null;
    /**
     * Dimension that goes with casaPos; both are saved.
     */
    private ResourceKey<Level> casaDim = null;

    /**
     * Mob the pet is riding. While non-null, tick runs atualizarPossessaoNeural and skips combat
     * and the default loop.
     */
    private LivingEntity mobPossuido = null;

    /**
     * Counts ticks between radar sweeps.
     */
    private int timerBuscaRadarLua = 0;
    /**
     * Explosion shield cooldown: 1200 ticks after absorbing a blast; saved so a reload does not
     * reset it.
     */
    private int timerEscudoExplosao = 0;
    /**
     * Counts to 40 between ore scans with the top visor.
     */
    private int timerScannerMinerios = 0;
    /**
     * While above zero, aspirarLootDoChao is not called; finalizarEntrega sets 100 after handing
     * items over, when overflow items may lie at the player's feet.
     */
    private int cooldownAspirarLoot = 0;

    public LuaBatEntity(EntityType<? extends AbstractCyberPet> type, Level level) {
        super(type, level);
        // Replaces the default ground movement: turn rate 20 degrees and hovering in place, which
        // lets the pet stay put in the air when it has no path.
        this.moveControl = new FlyingMoveControl(this, 20, true);
    }

    /**
     * Falls back to "Lua" when the config holder is null.
     */
    @Override public String getNomePet() { return Config.NOME_PET != null ? Config.NOME_PET.get() : "Lua"; }
    @Override public Item getCapsulaItem() { return LuaAI.LUA_CORE.get(); }
    @Override public String getTagSalvaCapsula() { return "LuaData"; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every accessor declared in this class must be defined here, after the parent's, or
        // reading or writing EM_PATRULHA fails.
        builder.define(EM_PATRULHA, false);
    }

    public boolean isEmPatrulha() { return this.entityData.get(EM_PATRULHA); }
    public void setEmPatrulha(boolean val) { this.entityData.set(EM_PATRULHA, val); }

    public boolean isEmMissaoEntrega() { return missaoEntregaAtiva; }

    public boolean isEmProcessoDescarga() { return estadoDescarga != EstadoDescarga.INATIVO; }

    @Override
    public boolean deveTeleportarAteODono() { return !isEmPatrulha() && !isAncorada() && !isEmMissaoEntrega() && !isEmProcessoDescarga(); }

    @Override
    public boolean isMochilaCheia() {
        // Backpack slots start at 6, as many as the chip unlocks. Lower slots are equipment: 0 armor,
        // 1 claws or bow, 2 battery, 3 visor, 4 wings.
        for (int i = 6; i < 6 + getSlotsDesbloqueados(); i++) {
            if (this.inventory.getItem(i).isEmpty()) return false;
        }
        return true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // ATTACK_DAMAGE, ARMOR and FLYING_SPEED here are only starting values;
        // atualizarAtributosPorNivel overwrites their base values from level and gear.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.FLYING_SPEED, 1.6D)
                .add(Attributes.MOVEMENT_SPEED, 0.6D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.STEP_HEIGHT, 1.2D);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete: floating in water first, then sitting on command,
        // then following, then looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        // Follows at speed 1.8, starts when the owner is more than 4 blocks away and stops within
        // 2.
        this.goalSelector.addGoal(2, new FollowOwnerGoal(this, 1.8D, 4.0F, 2.0F) {
            @Override
            public boolean canUse() {
                // Any active routine, target, shoulder perch or flat battery blocks following, so
                // the goal cannot pull the pet away from a job the tick logic is running.
                return super.canUse() && alvoTatico == null && LuaBatEntity.this.getTarget() == null && !isEmPatrulha() && !isPossuindo() && !isAncorada() && !isIndoParaEstacao() && !isNoOmbro() && !isEmMissaoEntrega() && !isEmProcessoDescarga() && temBateriaAtiva();
            }
        });
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

        // Retaliates against whatever hurt the owner first, then against whatever the owner
        // attacked.
        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
    }

    public List<LocalizacaoBau> getBausCadastrados() { return bausCadastrados; }

    /**
     * Toggles a registration: removes a matching entry and returns false, or appends a new one and
     * returns true. Because of the toggle, the same chest cannot appear twice through this method.
     */
    public boolean alternarBau(ResourceKey<Level> dim, BlockPos pos) {
        for (int i = 0; i < bausCadastrados.size(); i++) {
            LocalizacaoBau b = bausCadastrados.get(i);
            if (b.dimensao().equals(dim) && b.pos().equals(pos)) {
                // Returning right after the removal keeps the index loop from skipping or
                // overrunning.
                bausCadastrados.remove(i);
                return false;
            }
        }
        bausCadastrados.add(new LocalizacaoBau(dim, pos));
        return true;
    }

    public void limparBaus() { bausCadastrados.clear(); }

    /**
     * Clears every other mode, opens the pet's inventory and arms the watcher in tick, which
     * starts an unload run once the menu closes with items in the backpack.
     */
    public void iniciarModoGuardarItens(ServerPlayer player) {
        if (!this.isAlive() || this.level().isClientSide) return;
        desancorar();
        if (isPossuindo()) ejetarPossessao();
        setNoOmbro(false);
        this.noPhysics = false;
        setOrderedToSit(false);
        cancelarPatrulha();

        // Set before the menu opens, so the first tick after the menu is closed sees the flag and
        // checks the backpack.
        aguardandoItensParaGuardar = true;
        abrirMenuInventario(player);
        player.sendSystemMessage(Component.literal("§b📦 [" + getNomePet() + "] Coloque os itens na minha mochila e feche o menu que levarei para os baús!"));
        ChatEventHandler.falarParaJogador(player, "Coloque os itens na minha mochila e feche o inventário.");
    }

    /**
     * Picks an unload target in this order: the first registered chest in any dimension, then the
     * linked station in the current dimension, then the nearest chest or charging station around
     * the pet. With no target it only warns the owner and leaves the state idle.
     */
    public void iniciarRotinaDescarga() {
        // Refuses to restart while an unload or a mission already runs, which stops the
        // full-backpack check in tick from resetting the trip every second.
        if (this.level().isClientSide || !this.isAlive() || isEmProcessoDescarga() || isEmMissaoEntrega()) return;
        desancorar();
        if (isPossuindo()) ejetarPossessao();
        setNoOmbro(false);
        this.noPhysics = false;
        setOrderedToSit(false);
        this.alvoTatico = null;
        this.setTarget(null);

        BlockPos alvoPos = null;
        ResourceKey<Level> alvoDim = null;

        if (!bausCadastrados.isEmpty()) {
            LocalizacaoBau lb = bausCadastrados.get(0);
            alvoPos = lb.pos();
            alvoDim = lb.dimensao();
        }

        if (alvoPos == null && this.estacaoVinculada != null) {
            alvoPos = this.estacaoVinculada;
            // The linked station is taken to be in the pet's current dimension.
            alvoDim = this.level().dimension();
        }

        if (alvoPos == null) {
            // Searches up to 32 blocks horizontally and 12 vertically around the pet and returns
            // the nearest match.
            alvoPos = BlockPos.findClosestMatch(this.blockPosition(), 32, 12, (p) ->
                    this.level().getBlockState(p).getBlock() instanceof net.minecraft.world.level.block.ChestBlock ||
                            this.level().getBlockState(p).is(LuaAI.CHARGING_STATION.get())
            ).orElse(null);
            if (alvoPos != null) {
                alvoDim = this.level().dimension();
            }
        }

        if (alvoPos == null) {
            if (this.getOwner() instanceof ServerPlayer sp) {
                sp.displayClientMessage(Component.literal("§c⚠️ [" + getNomePet() + "] Mochila cheia, mas nenhum baú ou estação registrado para descarregar!"), true);
            }
            return;
        }

        this.posAlvoDescarga = alvoPos;
        this.dimAlvoDescarga = alvoDim;
        this.estadoDescarga = EstadoDescarga.INDO_DESCARREGAR;
        this.timerNavegacaoDescarga = 300; // Limite de 15 segundos voando

        if (this.getOwner() instanceof ServerPlayer sp) {
            sp.displayClientMessage(Component.literal("§e📦 [" + getNomePet() + "] Mochila cheia! Indo descarregar suprimentos na base."), true);
        }
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BAT_TAKEOFF, SoundSource.NEUTRAL, 1.0F, 1.4F);
    }

    /**
     * Called every tick while an unload is active. It first moves the pet into the target
     * dimension, then flies to the target, then waits and empties the backpack.
     */
    private void atualizarRotinaDescarga() {
        if (this.estadoDescarga == EstadoDescarga.INATIVO || this.level().isClientSide) return;
        MinecraftServer server = this.getServer();
        // A loaded save can hold a state without a position or dimension; any missing piece ends
        // the routine instead of flying nowhere.
        if (server == null || posAlvoDescarga == null || dimAlvoDescarga == null) {
            cancelarDescarga();
            return;
        }

        // An unknown or unloaded dimension also ends the routine.
        ServerLevel nivelDestino = server.getLevel(dimAlvoDescarga);
        if (nivelDestino == null) {
            cancelarDescarga();
            return;
        }

        if (this.level() != nivelDestino) {
            // The dimension change makes a copy of the pet; the unload fields are part of the save
            // data that restoreFrom passes to the copy, which continues the routine on later
            // ticks.
            this.changeDimension(new DimensionTransition(
                    nivelDestino,
                    new Vec3(posAlvoDescarga.getX() + 0.5, posAlvoDescarga.getY() + 1.5, posAlvoDescarga.getZ() + 0.5),
                    Vec3.ZERO,
                    this.getYRot(),
                    0.0F,
                    DimensionTransition.DO_NOTHING
            ));
            return;
        }

        if (this.estadoDescarga == EstadoDescarga.INDO_DESCARREGAR) {
            double distSq = this.distanceToSqr(posAlvoDescarga.getX() + 0.5, posAlvoDescarga.getY() + 1.0, posAlvoDescarga.getZ() + 0.5);
            // 6400 is 80 squared: a target more than 80 blocks away is reached by teleporting 2
            // blocks above it instead of flying.
            if (distSq > 6400.0) {
                this.teleportTo(posAlvoDescarga.getX() + 0.5, posAlvoDescarga.getY() + 2.0, posAlvoDescarga.getZ() + 0.5);
            }

            // Arrival is within 2 blocks (4 squared) or when the budget runs out. The countdown is
            // evaluated only when the distance test fails, so it does not tick once the pet is
            // close.
            if (distSq <= 4.0 || --this.timerNavegacaoDescarga <= 0) {
                this.estadoDescarga = EstadoDescarga.DESPEJANDO_ITENS;
                this.timerEsperaDescarga = 25;
                this.getNavigation().stop();
                this.setDeltaMovement(Vec3.ZERO);
                if (this.level() instanceof ServerLevel sl) {
                    sl.playSound(null, posAlvoDescarga, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.8F, 1.2F);
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, posAlvoDescarga.getX() + 0.5, posAlvoDescarga.getY() + 1.1, posAlvoDescarga.getZ() + 0.5, 12, 0.2, 0.2, 0.2, 0.05);
                }
            } else {
                // Re-paths every 10 ticks, and on every tick keeps 70% of the velocity and adds
                // 0.2 toward the target. Starting at rest that gives 0.2, then 0.34, then 0.438,
                // settling near 0.2 / 0.3 ≈ 0.67 blocks per tick.
                if (this.tickCount % 10 == 0) {
                    this.getNavigation().moveTo(posAlvoDescarga.getX() + 0.5, posAlvoDescarga.getY() + 1.2, posAlvoDescarga.getZ() + 0.5, 1.8);
                }
                Vec3 dir = new Vec3(posAlvoDescarga.getX() + 0.5, posAlvoDescarga.getY() + 1.2, posAlvoDescarga.getZ() + 0.5).subtract(this.position()).normalize();
                this.setDeltaMovement(this.getDeltaMovement().scale(0.7).add(dir.scale(0.2)));
            }
        } else if (this.estadoDescarga == EstadoDescarga.DESPEJANDO_ITENS) {
            // After the 25-tick wait the backpack is emptied in one go.
            if (--this.timerEsperaDescarga <= 0) {
                despejarItensNoContainer(posAlvoDescarga);
                if (this.level() instanceof ServerLevel sl) {
                    sl.playSound(null, posAlvoDescarga, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.8F, 1.0F);
                    sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, posAlvoDescarga.getX() + 0.5, posAlvoDescarga.getY() + 1.0, posAlvoDescarga.getZ() + 0.5, 15, 0.2, 0.2, 0.2, 0.05);
                }
                if (this.getOwner() instanceof ServerPlayer sp) {
                    sp.sendSystemMessage(Component.literal("§a✔ [" + getNomePet() + "] Todos os itens coletados foram descarregados com sucesso!"));
                }
                cancelarDescarga();

                // After unloading, a patrolling pet heads back to its centre 3 blocks up;
                // otherwise it flies to the owner.
                if (isEmPatrulha() && centroPatrulha != null) {
                    this.getNavigation().moveTo(centroPatrulha.getX() + 0.5, centroPatrulha.getY() + 3.0, centroPatrulha.getZ() + 0.5, 1.6);
                } else if (this.getOwner() instanceof ServerPlayer sp) {
                    this.getNavigation().moveTo(sp, 1.8);
                }
            }
        }
    }

    /**
     * Moves backpack slots 6 to 25 into the container at pos, or drops them there when no
     * container is found. The chunk is force-loaded only if it was not loaded before, and the
     * finally block releases only a chunk this call forced.
     */
    private void despejarItensNoContainer(BlockPos pos) {
        if (!(this.level() instanceof ServerLevel sl)) return;

        var chunkPos = new net.minecraft.world.level.ChunkPos(pos);
        boolean chunkCarregado = sl.hasChunk(chunkPos.x, chunkPos.z);

        if (!chunkCarregado) {
            sl.setChunkForced(chunkPos.x, chunkPos.z, true);
        }

        try {
            var state = sl.getBlockState(pos);
            Container container = null;

            // For a chest block the combined inventory is used, so a double chest fills both
            // halves.
            if (state.getBlock() instanceof net.minecraft.world.level.block.ChestBlock chestBlock) {
                container = net.minecraft.world.level.block.ChestBlock.getContainer(chestBlock, state, sl, pos, true);
            } else if (sl.getBlockEntity(pos) instanceof Container c) {
                container = c;
            }

            if (container != null) {
                // Arrows stay in the backpack while a bow is equipped, since the bow draws its
                // ammo from there.
                for (int slotPet = 6; slotPet < 26; slotPet++) {
                    ItemStack itemPet = this.inventory.getItem(slotPet);
                    if (itemPet.isEmpty() || (temArcoEquipado() && itemPet.is(Items.ARROW))) continue;

                    // Chest slots are scanned in order; matching stacks are topped up until the
                    // first empty slot, which takes the whole remainder. Example: chest slot 0
                    // holds 16 stone and slot 1 is empty; 64 stone from the pet puts 48 into slot
                    // 0 and the remaining 16 into slot 1.
                    for (int slotDestino = 0; slotDestino < container.getContainerSize(); slotDestino++) {
                        ItemStack itemDestino = container.getItem(slotDestino);
                        // A backpack stack that finds no room at all stays in the backpack.
                        if (itemDestino.isEmpty()) {
                            container.setItem(slotDestino, itemPet.copy());
                            this.inventory.setItem(slotPet, ItemStack.EMPTY);
                            break;
                        } else if (ItemStack.isSameItemSameComponents(itemPet, itemDestino)) {
                            int espaco = itemDestino.getMaxStackSize() - itemDestino.getCount();
                            if (espaco > 0) {
                                int mover = Math.min(espaco, itemPet.getCount());
                                itemDestino.grow(mover);
                                itemPet.shrink(mover);
                                if (itemPet.isEmpty()) {
                                    this.inventory.setItem(slotPet, ItemStack.EMPTY);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Marks the container dirty so the changed contents are saved with the world.
                container.setChanged();
            } else {
                // Without a container the items are dropped at the block centre, with a 40-tick
                // pickup delay.
                for (int slotPet = 6; slotPet < 26; slotPet++) {
                    ItemStack itemPet = this.inventory.getItem(slotPet);
                    if (!itemPet.isEmpty() && !(temArcoEquipado() && itemPet.is(Items.ARROW))) {
                        ItemEntity drop = new ItemEntity(sl, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, itemPet.copy());
                        drop.setPickUpDelay(40);
                        sl.addFreshEntity(drop);
                        this.inventory.setItem(slotPet, ItemStack.EMPTY);
                    }
                }
            }
        } finally {
            if (!chunkCarregado) {
                sl.setChunkForced(chunkPos.x, chunkPos.z, false);
            }
        }
    }

    /**
     * Returns every unload field to idle; also called by other commands to abort a trip in
     * progress.
     */
    private void cancelarDescarga() {
        this.estadoDescarga = EstadoDescarga.INATIVO;
        this.posAlvoDescarga = null;
        this.dimAlvoDescarga = null;
        this.timerNavegacaoDescarga = 0;
        this.timerEsperaDescarga = 0;
    }

    /**
     * Totals item counts over all registered chests, force-loading unloaded chunks for the read.
     * Keys are item types only, so stacks that differ in components are summed together.
     */
    public Map<Item, Integer> mapearEstoqueTotalDosBaus() {
        Map<Item, Integer> estoque = new LinkedHashMap<>();
        MinecraftServer server = this.getServer();
        if (server == null) return estoque;

        for (LocalizacaoBau loc : bausCadastrados) {
            ServerLevel sl = server.getLevel(loc.dimensao());
            if (sl == null) continue;

            var chunkPos = new net.minecraft.world.level.ChunkPos(loc.pos());
            boolean chunkJaCarregado = sl.hasChunk(chunkPos.x, chunkPos.z);
            if (!chunkJaCarregado) {
                sl.setChunkForced(chunkPos.x, chunkPos.z, true);
            }

            try {
                var state = sl.getBlockState(loc.pos());
                Container c = null;
                if (state.getBlock() instanceof net.minecraft.world.level.block.ChestBlock cb) {
                    c = net.minecraft.world.level.block.ChestBlock.getContainer(cb, state, sl, loc.pos(), true);
                } else if (sl.getBlockEntity(loc.pos()) instanceof Container entityContainer) {
                    c = entityContainer;
                }

                if (c != null) {
                    for (int slot = 0; slot < c.getContainerSize(); slot++) {
                        ItemStack st = c.getItem(slot);
                        if (!st.isEmpty()) {
                            estoque.put(st.getItem(), estoque.getOrDefault(st.getItem(), 0) + st.getCount());
                        }
                    }
                }
            } finally {
                if (!chunkJaCarregado) {
                    sl.setChunkForced(chunkPos.x, chunkPos.z, false);
                }
            }
        }
        return estoque;
    }

    /**
     * Fetch order: checks battery and chest list, resets the pet into mission mode, records the
     * wanted counts, charges energy and flies to the first chest.
     */
    public void processarPedidoDeItens(ServerPlayer player, List<RequisicaoItem> pedidos) {
        if (!this.isAlive() || this.level().isClientSide) return;
        if (!temBateriaAtiva()) {
            player.sendSystemMessage(Component.literal("§c🪫 [" + getNomePet() + "] Bateria insuficiente! Insira uma Bateria Lunar carregada."));
            return;
        }
        if (bausCadastrados.isEmpty()) {
            player.sendSystemMessage(Component.literal("§c⚠ [" + getNomePet() + "] Nenhum baú cadastrado!"));
            return;
        }

        prepararParaMissao(player);
        modoProducaoAvancada = false;
        planoAtivo = null;

        pendentesMissao.clear();
        for (RequisicaoItem req : pedidos) {
            // Duplicate items in the request keep only the last quantity, since put replaces the
            // value.
            pendentesMissao.put(req.item(), req.quantidadeDesejada());
        }

        consumirEnergiaMissao();
        player.sendSystemMessage(Component.literal("§b🦇 [" + getNomePet() + "] Indo até a rede de baús buscar seus suprimentos!"));
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BAT_TAKEOFF, SoundSource.NEUTRAL, 1.0F, 1.4F);

        avancarParaProximoBau();
    }

    /**
     * Converts a per-craft request into a total and delegates. Example: 4 results per craft and 3
     * crafts give a target of 12.
     */
    public void processarPedidoDeCraft(ServerPlayer player, List<RequisicaoItem> ingredientesTotais, Map<Item, Integer> porCraft, Item itemResultado, int qtdResultadoPorCraft, int totalCraftsDesejados) {
        int qtdTotalDesejada = qtdResultadoPorCraft * totalCraftsDesejados;
        processarPedidoDeCraft(player, itemResultado, qtdTotalDesejada);
    }

    /**
     * Craft order: takes a stock snapshot of the chests, asks the planner for ordered steps, and
     * aborts before changing any state when the plan is not possible. A possible plan sets the raw
     * materials as the fetch list.
     */
    public void processarPedidoDeCraft(ServerPlayer player, Item itemAlvo, int quantidadeDesejada) {
        if (!this.isAlive() || this.level().isClientSide) return;
        if (!temBateriaAtiva()) {
            player.sendSystemMessage(Component.literal("§c🪫 [" + getNomePet() + "] Bateria insuficiente! Insira uma Bateria Lunar carregada."));
            return;
        }
        if (bausCadastrados.isEmpty()) {
            player.sendSystemMessage(Component.literal("§c⚠ [" + getNomePet() + "] Nenhum baú registrado! Use a Vara Mestra para cadastrá-los."));
            return;
        }

        Map<Item, Integer> estoque = mapearEstoqueTotalDosBaus();
        // Client calls have already returned, so the level is the server level here.
        LuaProductionEngine.PlanoProducao plano = LuaProductionEngine.planejar(
                (ServerLevel) this.level(),
                estoque,
                itemAlvo,
                quantidadeDesejada
        );

        if (!plano.isPossivel()) {
            player.sendSystemMessage(Component.literal("§c❌ [" + getNomePet() + "] " + plano.getMotivoFalha()));
            ChatEventHandler.falarParaJogador(player, "Não foi possível fabricar. Faltam matérias-primas na rede de baús.");
            return;
        }

        prepararParaMissao(player);
        modoProducaoAvancada = true;
        planoAtivo = plano;
        indexPassoProducao = 0;

        pendentesMissao.clear();
        // Only raw materials are fetched; intermediate items come from the production steps.
        pendentesMissao.putAll(plano.getMateriaisBrutosNecessarios());

        consumirEnergiaMissao();
        player.sendSystemMessage(Component.literal("§b⚙️ [" + getNomePet() + "] Plano de produção traçado: §e" + plano.getPassosOrdenados().size() + " etapas industriais§b! Coletando matérias-primas..."));
        ChatEventHandler.falarParaJogador(player, "Plano de manufatura traçado! Iniciando coleta dos recursos.");
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BAT_TAKEOFF, SoundSource.NEUTRAL, 1.0F, 1.4F);

        avancarParaProximoBau();
    }

    /**
     * Drops every other mode and resets the mission fields that callers do not set themselves.
     * Pending counts are filled by the caller afterwards.
     */
    private void prepararParaMissao(ServerPlayer player) {
        desancorar();
        if (isPossuindo()) ejetarPossessao();
        setNoOmbro(false);
        this.noPhysics = false;
        setOrderedToSit(false);
        cancelarPatrulha();
        cancelarDescarga();

        missaoEntregaAtiva = true;
        idJogadorPedido = player.getUUID();
        itensColetadosNaMissao.clear();
        indexBauMissao = 0;
        posEstacaoAlvo = null;
    }

    /**
     * Charges the parent's work action and removes a further 25 from a battery in slot 2.
     */
    private void consumirEnergiaMissao() {
        consumirEnergiaAcao(TipoAcao.TRABALHO);
        ItemStack bat = this.inventory.getItem(2);
        if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
            LuaBatteryItem.descarregar(bat, 25);
        }
    }

    /**
     * Starts the leg to the chest at indexBauMissao. A chest in an unavailable dimension is
     * skipped by recursing with the next index, and running past the end hands over to
     * decidirProximoPassoAposColeta.
     */
    private void avancarParaProximoBau() {
        MinecraftServer server = this.getServer();
        if (server == null) {
            cancelarMissaoEntrega();
            return;
        }

        if (indexBauMissao >= bausCadastrados.size()) {
            decidirProximoPassoAposColeta();
            return;
        }

        LocalizacaoBau loc = bausCadastrados.get(indexBauMissao);
        ServerLevel nivelBau = server.getLevel(loc.dimensao());
        if (nivelBau == null) {
            indexBauMissao++;
            avancarParaProximoBau();
            return;
        }

        estadoMissao = EstadoMissao.INDO_BAU;
        timerNavegacaoMissao = 200;

        // After a dimension change the method stops; the copy keeps INDO_BAU and the index through
        // restoreFrom and flies the rest on later ticks.
        if (this.level() != nivelBau) {
            this.changeDimension(new DimensionTransition(
                    nivelBau,
                    new Vec3(loc.pos().getX() + 0.5, loc.pos().getY() + 1.5, loc.pos().getZ() + 0.5),
                    Vec3.ZERO, this.getYRot(), 0.0F, DimensionTransition.DO_NOTHING
            ));
            return;
        }

        double distSq = this.distanceToSqr(loc.pos().getX() + 0.5, loc.pos().getY() + 1.0, loc.pos().getZ() + 0.5);
        // Chests more than 80 blocks away are reached by teleporting 3 blocks above them.
        if (distSq > 6400.0) {
            this.teleportTo(loc.pos().getX() + 0.5, loc.pos().getY() + 3.0, loc.pos().getZ() + 0.5);
        }

        this.getNavigation().moveTo(loc.pos().getX() + 0.5, loc.pos().getY() + 1.2, loc.pos().getZ() + 0.5, 1.8);
    }

    /**
     * Takes from each slot holding a requested item up to the count still missing, adds the
     * removed stack to the collected list and lowers the missing count. Example: 40 iron wanted,
     * slots with 32 and 16: 32 is taken, then 8, leaving 0 missing and 8 in the chest.
     */
    private void coletarItensDoBau(LocalizacaoBau loc) {
        MinecraftServer server = this.getServer();
        if (server == null) return;
        ServerLevel nivelBau = server.getLevel(loc.dimensao());
        if (nivelBau == null) return;

        BlockPos bPos = loc.pos();
        var chunkPos = new net.minecraft.world.level.ChunkPos(bPos);
        boolean chunkJaCarregado = nivelBau.hasChunk(chunkPos.x, chunkPos.z);
        if (!chunkJaCarregado) {
            nivelBau.setChunkForced(chunkPos.x, chunkPos.z, true);
        }

        try {
            var bState = nivelBau.getBlockState(bPos);
            Container container = null;

            if (bState.getBlock() instanceof net.minecraft.world.level.block.ChestBlock chestBlock) {
                container = net.minecraft.world.level.block.ChestBlock.getContainer(chestBlock, bState, nivelBau, bPos, true);
            } else if (nivelBau.getBlockEntity(bPos) instanceof Container c) {
                container = c;
            }

            if (container != null) {
                for (int slot = 0; slot < container.getContainerSize(); slot++) {
                    ItemStack stackNoSlot = container.getItem(slot);
                    if (stackNoSlot.isEmpty()) continue;

                    Item itemAtual = stackNoSlot.getItem();
                    // Items not in the order, or already complete, are left in place.
                    if (pendentesMissao.containsKey(itemAtual)) {
                        int falta = pendentesMissao.get(itemAtual);
                        if (falta > 0) {
                            int tirar = Math.min(falta, stackNoSlot.getCount());
                            ItemStack retirado = container.removeItem(slot, tirar);
                            if (!retirado.isEmpty()) {
                                itensColetadosNaMissao.add(retirado);
                                pendentesMissao.put(itemAtual, falta - retirado.getCount());
                            }
                        }
                    }
                }
                container.setChanged();
            }
        } finally {
            if (!chunkJaCarregado) {
                nivelBau.setChunkForced(chunkPos.x, chunkPos.z, false);
            }
        }
    }

    /**
     * Production orders with steps left continue to a workstation; otherwise the pet heads back to
     * the requester.
     */
    private void decidirProximoPassoAposColeta() {
        MinecraftServer server = this.getServer();
        if (server == null) {
            cancelarMissaoEntrega();
            return;
        }
        ServerPlayer player = server.getPlayerList().getPlayer(idJogadorPedido);
        if (player == null || !player.isAlive()) {
            cancelarMissaoEntrega();
            return;
        }

        if (modoProducaoAvancada && planoAtivo != null && indexPassoProducao < planoAtivo.getPassosOrdenados().size()) {
            avancarParaProximaEstacaoProducao(player);
            return;
        }

        iniciarRetornoAoJogador(player);
    }

    /**
     * Looks up the workstation for the current step. With no plan left, or no workstation found,
     * leftovers are sorted and the pet returns with whatever it holds.
     */
    private void avancarParaProximaEstacaoProducao(ServerPlayer player) {
        if (planoAtivo == null || indexPassoProducao >= planoAtivo.getPassosOrdenados().size()) {
            separarEDevolverSobras();
            iniciarRetornoAoJogador(player);
            return;
        }
        LuaProductionEngine.PassoProducao passo = planoAtivo.getPassosOrdenados().get(indexPassoProducao);
        BlockPos estacaoPos = encontrarEstacaoDeTrabalho(passo.estacao(), player);

        if (estacaoPos == null) {
            player.sendSystemMessage(Component.literal("§c❌ [" + getNomePet() + "] Não encontrei um(a) " + passo.estacao().getNomeExibicao() + " por perto para continuar a produção!"));
            ChatEventHandler.falarParaJogador(player, "Estação de trabalho " + passo.estacao().getNomeExibicao() + " não foi encontrada!");
            separarEDevolverSobras();
            iniciarRetornoAoJogador(player);
            return;
        }

        posEstacaoAlvo = estacaoPos;
        estadoMissao = EstadoMissao.INDO_ESTACAO;
        timerNavegacaoMissao = 240;
        this.getNavigation().moveTo(estacaoPos.getX() + 0.5, estacaoPos.getY() + 1.2, estacaoPos.getZ() + 0.5, 1.8);

        player.sendSystemMessage(Component.literal("§b🔧 [" + getNomePet() + "] [Etapa " + (indexPassoProducao + 1) + "/" + planoAtivo.getPassosOrdenados().size() + "] Voando até: §e" + passo.estacao().getNomeExibicao()));
    }

    /**
     * Searches around the pet first; if nothing is found and the pet shares the player's
     * dimension, it searches again around the linked station. A stonecutter step falls back to a
     * crafting table near the pet, and an unknown type gives null.
     */
    private BlockPos encontrarEstacaoDeTrabalho(LuaProductionEngine.EstacaoTrabalho tipo, ServerPlayer player) {
        BlockPos base = this.blockPosition();
        if (tipo == LuaProductionEngine.EstacaoTrabalho.BANCADA) {
            BlockPos b = BlockPos.findClosestMatch(base, 32, 12, pos -> this.level().getBlockState(pos).is(Blocks.CRAFTING_TABLE)).orElse(null);
            // The second search reads blocks in the pet's level, centred on the linked station
            // position.
            if (b == null && this.estacaoVinculada != null && this.level().dimension().equals(player.level().dimension())) {
                b = BlockPos.findClosestMatch(this.estacaoVinculada, 32, 12, pos -> this.level().getBlockState(pos).is(Blocks.CRAFTING_TABLE)).orElse(null);
            }
            return b;
        } else if (tipo == LuaProductionEngine.EstacaoTrabalho.FORNALHA) {
            BlockPos f = BlockPos.findClosestMatch(base, 32, 12, pos -> {
                BlockState st = this.level().getBlockState(pos);
                return st.getBlock() instanceof net.minecraft.world.level.block.AbstractFurnaceBlock;
            }).orElse(null);
            if (f == null && this.estacaoVinculada != null && this.level().dimension().equals(player.level().dimension())) {
                f = BlockPos.findClosestMatch(this.estacaoVinculada, 32, 12, pos -> this.level().getBlockState(pos).getBlock() instanceof net.minecraft.world.level.block.AbstractFurnaceBlock).orElse(null);
            }
            return f;
        } else if (tipo == LuaProductionEngine.EstacaoTrabalho.CORTADOR_PEDRA) {
            BlockPos c = BlockPos.findClosestMatch(base, 32, 12, pos -> this.level().getBlockState(pos).getBlock() instanceof net.minecraft.world.level.block.StonecutterBlock).orElse(null);
            if (c == null && this.estacaoVinculada != null && this.level().dimension().equals(player.level().dimension())) {
                c = BlockPos.findClosestMatch(this.estacaoVinculada, 32, 12, pos -> this.level().getBlockState(pos).getBlock() instanceof net.minecraft.world.level.block.StonecutterBlock).orElse(null);
            }
            if (c == null) {
                c = BlockPos.findClosestMatch(base, 32, 12, pos -> this.level().getBlockState(pos).is(Blocks.CRAFTING_TABLE)).orElse(null);
            }
            return c;
        }
        return null;
    }

    /**
     * Applies one plan step to the collected list: inputs are taken from stacks in list order,
     * emptied stacks are removed, and the output is added at the front in stacks no larger than
     * the item's max size. Example: 100 planks with a max of 64 add a 64 stack, then a 36 stack in
     * front of it.
     */
    private void executarPassoProducaoAtual() {
        if (planoAtivo == null || indexPassoProducao >= planoAtivo.getPassosOrdenados().size()) return;
        LuaProductionEngine.PassoProducao passo = planoAtivo.getPassosOrdenados().get(indexPassoProducao);
        for (Map.Entry<Item, Integer> insumo : passo.insumosConsumidos().entrySet()) {
            int restanteConsumir = insumo.getValue();
            for (ItemStack stack : itensColetadosNaMissao) {
                if (stack.is(insumo.getKey()) && restanteConsumir > 0) {
                    int tirar = Math.min(restanteConsumir, stack.getCount());
                    stack.shrink(tirar);
                    restanteConsumir -= tirar;
                }
            }
        }
        itensColetadosNaMissao.removeIf(ItemStack::isEmpty);

        // The output count comes from the plan, not from how much input was found in the list.
        int qtdGerada = passo.quantidadeProduzida();
        int maxStack = passo.itemResultado().getDefaultMaxStackSize();
        while (qtdGerada > 0) {
            int lote = Math.min(qtdGerada, maxStack);
            itensColetadosNaMissao.add(0, new ItemStack(passo.itemResultado(), lote));
            qtdGerada -= lote;
        }

        if (this.getOwner() instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.literal("§a✔ [" + getNomePet() + "] " + passo.estacao().getNomeExibicao() + ": §f+" + passo.quantidadeProduzida() + "x " + passo.itemResultado().getDescription().getString()));
        }
        indexPassoProducao++;
    }

    /**
     * In production mode, splits the collected list into the ordered product, capped at the
     * requested amount, and everything else. The rest goes back to the chests, and any of it that
     * fits nowhere is kept and delivered with the product.
     */
    private void separarEDevolverSobras() {
        if (!modoProducaoAvancada || planoAtivo == null) return;
        Item itemAlvo = planoAtivo.getItemAlvo();
        int qtdDesejada = planoAtivo.getQuantidadeFinal();

        List<ItemStack> produtosFinais = new ArrayList<>();
        List<ItemStack> sobrasParaDevolver = new ArrayList<>();

        int coletadoAlvo = 0;
        for (ItemStack st : itensColetadosNaMissao) {
            if (st.isEmpty()) continue;
            if (st.is(itemAlvo)) {
                int falta = qtdDesejada - coletadoAlvo;
                if (falta > 0) {
                    int pegar = Math.min(falta, st.getCount());
                    // split takes pegar items off st; the rest of st then counts as leftover.
                    // Example: 10 wanted from a stack of 12 gives 10 delivered and 2 returned.
                    ItemStack entrega = st.split(pegar);
                    produtosFinais.add(entrega);
                    coletadoAlvo += pegar;
                }
            }
            if (!st.isEmpty()) {
                sobrasParaDevolver.add(st);
            }
        }

        if (!sobrasParaDevolver.isEmpty()) {
            devolverItensAosBaus(sobrasParaDevolver);
        }

        // After this the collected list holds the final product plus any leftovers that fit in no
        // chest, all of which will be handed over.
        itensColetadosNaMissao.clear();
        itensColetadosNaMissao.addAll(produtosFinais);
        itensColetadosNaMissao.addAll(sobrasParaDevolver);
    }

    /**
     * Fills registered chests one after another with the given stacks, shrinking them in place,
     * and stops once all are gone. Emptied stacks are removed from the caller's list after each
     * chest, so the caller sees only what did not fit.
     */
    private void devolverItensAosBaus(List<ItemStack> sobras) {
        MinecraftServer server = this.getServer();
        if (server == null) return;

        int totalItensDevolvidos = 0;

        for (LocalizacaoBau loc : bausCadastrados) {
            if (sobras.isEmpty()) break;
            ServerLevel sl = server.getLevel(loc.dimensao());
            if (sl == null) continue;

            var chunkPos = new net.minecraft.world.level.ChunkPos(loc.pos());
            boolean chunkJaCarregado = sl.hasChunk(chunkPos.x, chunkPos.z);
            if (!chunkJaCarregado) {
                sl.setChunkForced(chunkPos.x, chunkPos.z, true);
            }

            try {
                var bState = sl.getBlockState(loc.pos());
                Container container = null;
                if (bState.getBlock() instanceof net.minecraft.world.level.block.ChestBlock chestBlock) {
                    container = net.minecraft.world.level.block.ChestBlock.getContainer(chestBlock, bState, sl, loc.pos(), true);
                } else if (sl.getBlockEntity(loc.pos()) instanceof Container c) {
                    container = c;
                }

                if (container != null) {
                    for (ItemStack sobra : sobras) {
                        if (sobra.isEmpty()) continue;

                        for (int slot = 0; slot < container.getContainerSize(); slot++) {
                            ItemStack slotStack = container.getItem(slot);
                            // An empty slot takes the whole remaining stack in one move.
                            if (slotStack.isEmpty()) {
                                int mover = sobra.getCount();
                                container.setItem(slot, sobra.copy());
                                sobra.setCount(0);
                                totalItensDevolvidos += mover;
                                break;
                            } else if (ItemStack.isSameItemSameComponents(sobra, slotStack)) {
                                int espaco = slotStack.getMaxStackSize() - slotStack.getCount();
                                if (espaco > 0) {
                                    int mover = Math.min(espaco, sobra.getCount());
                                    slotStack.grow(mover);
                                    sobra.shrink(mover);
                                    totalItensDevolvidos += mover;
                                    if (sobra.isEmpty()) break;
                                }
                            }
                        }
                    }
                    container.setChanged();
                    sl.playSound(null, loc.pos(), SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.6F, 1.2F);
                }
            } finally {
                if (!chunkJaCarregado) {
                    sl.setChunkForced(chunkPos.x, chunkPos.z, false);
                }
            }
            // Runs after the finally block, so the chunk is already released before the list is
            // pruned.
            sobras.removeIf(ItemStack::isEmpty);
        }

        if (totalItensDevolvidos > 0 && this.getOwner() instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.literal("§7📦 [" + getNomePet() + "] Guardou §e" + totalItensDevolvidos + " materiais não utilizados§7 de volta nos baús."));
        }
    }

    /**
     * Sets a 260-tick budget. A player in another dimension is reached by changing dimension 3
     * blocks above them; the copy finishes the flight.
     */
    private void iniciarRetornoAoJogador(ServerPlayer player) {
        estadoMissao = EstadoMissao.VOLTANDO_PLAYER;
        timerNavegacaoMissao = 260;

        if (this.level() != player.level()) {
            this.changeDimension(new DimensionTransition(
                    (ServerLevel) player.level(),
                    player.position().add(0.0, 3.0, 0.0),
                    Vec3.ZERO, this.getYRot(), 0.0F, DimensionTransition.DO_NOTHING
            ));
            return;
        }
        this.getNavigation().moveTo(player, 1.8);
    }

    /**
     * Hands the collected stacks to the player; Inventory.add moves what fits and shrinks the
     * stack, and any remainder is dropped at the player's feet. The pet then appears behind the
     * player, reports each order line and clears the mission.
     */
    private void finalizarEntrega(ServerPlayer player) {
        for (ItemStack entregue : itensColetadosNaMissao) {
            if (entregue.isEmpty()) continue;
            boolean coubeTudo = player.getInventory().add(entregue);
            if (!coubeTudo) {
                net.minecraft.world.entity.item.ItemEntity itemEntity = new net.minecraft.world.entity.item.ItemEntity(
                        player.level(), player.getX(), player.getY() + 0.5, player.getZ(), entregue
                );
                itemEntity.setPickUpDelay(40);
                player.level().addFreshEntity(itemEntity);
                player.sendSystemMessage(Component.literal("§e⚠️ Inventário cheio! Parte dos itens foi deixada aos seus pés."));
            }
        }

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 1.0F, 1.4F);

        // getLookAngle is a unit vector, so scaling by -1.8 places the pet 1.8 blocks behind where
        // the player faces, 1.2 blocks up.
        Vec3 atrasDoPlayer = player.position().add(player.getLookAngle().scale(-1.8)).add(0.0, 1.2, 0.0);
        this.teleportTo(atrasDoPlayer.x, atrasDoPlayer.y, atrasDoPlayer.z);
        this.setDeltaMovement(0.0, 0.05, 0.0);
        this.getNavigation().stop();

        cooldownAspirarLoot = 100;
        boolean teveFalta = false;

        // Lines at zero or below were filled; in production mode only shortfalls are reported,
        // because the pending map then lists raw materials rather than the ordered item.
        for (Map.Entry<Item, Integer> entry : pendentesMissao.entrySet()) {
            int restante = entry.getValue();
            String nomeItem = entry.getKey().getDescription().getString();
            if (restante <= 0) {
                if (!modoProducaoAvancada) {
                    player.sendSystemMessage(Component.literal("§a✔ [" + getNomePet() + "] Entregue: §f" + nomeItem));
                }
            } else {
                teveFalta = true;
                player.sendSystemMessage(Component.literal("§c❌ [" + getNomePet() + "] Faltaram: §e" + restante + "x §cde §f" + nomeItem + " §7(Em falta nos baús)"));
            }
        }

        // The success message appears only when no line came up short.
        if (!teveFalta) {
            player.sendSystemMessage(Component.literal("§b✨ [" + getNomePet() + "] Missão industrial concluída com sucesso!"));
            ChatEventHandler.falarParaJogador(player, "Produção concluída! Seus itens encomendados estão aqui.");
        }

        cancelarMissaoEntrega();
    }

    /**
     * Resets mission data. indexBauMissao and estadoMissao are left as they are; the next mission
     * sets them in prepararParaMissao and avancarParaProximoBau.
     */
    private void cancelarMissaoEntrega() {
        missaoEntregaAtiva = false;
        idJogadorPedido = null;
        modoProducaoAvancada = false;
        planoAtivo = null;
        indexPassoProducao = 0;
        posEstacaoAlvo = null;
        pendentesMissao.clear();
        itensColetadosNaMissao.clear();
    }

    @Override
    public void restoreFrom(Entity entity) {
        super.restoreFrom(entity);
        // The copy made on a dimension change carries the unsaved mission on.
        if (entity instanceof LuaBatEntity o && o.missaoEntregaAtiva) {
            missaoEntregaAtiva = true;
            idJogadorPedido = o.idJogadorPedido;
            pendentesMissao.putAll(o.pendentesMissao);
            itensColetadosNaMissao.addAll(o.itensColetadosNaMissao);
            indexBauMissao = o.indexBauMissao;
            timerNavegacaoMissao = o.timerNavegacaoMissao;
            timerEsperaBau = o.timerEsperaBau;
            timerOperacaoEstacao = o.timerOperacaoEstacao;
            posEstacaoAlvo = o.posEstacaoAlvo;
            estadoMissao = o.estadoMissao;
            planoAtivo = o.planoAtivo;
            indexPassoProducao = o.indexPassoProducao;
            modoProducaoAvancada = o.modoProducaoAvancada;
        }
    }

    /**
     * Mission state machine, run every tick while a mission is active; the requester must be
     * online and alive on each tick or the mission is dropped.
     */
    private void atualizarMissaoEntrega() {
        if (!missaoEntregaAtiva || this.level().isClientSide) return;
        MinecraftServer server = this.getServer();
        if (server == null) {
            cancelarMissaoEntrega();
            return;
        }
        ServerPlayer player = server.getPlayerList().getPlayer(idJogadorPedido);
        if (player == null || !player.isAlive()) {
            cancelarMissaoEntrega();
            return;
        }

        if (estadoMissao == EstadoMissao.INDO_BAU) {
            // Covers a chest list that shrank during the mission.
            if (indexBauMissao >= bausCadastrados.size()) {
                decidirProximoPassoAposColeta();
                return;
            }

            LocalizacaoBau loc = bausCadastrados.get(indexBauMissao);
            BlockPos posBau = loc.pos();
            double distSq = this.distanceToSqr(posBau.getX() + 0.5, posBau.getY() + 1.0, posBau.getZ() + 0.5);

            // Same arrival rule as the unload trip: within 2 blocks, or the budget runs out while
            // still far away.
            if (distSq <= 4.0 || --timerNavegacaoMissao <= 0) {
                estadoMissao = EstadoMissao.ABRINDO_BAU;
                timerEsperaBau = 18;
                this.getNavigation().stop();
                this.setDeltaMovement(Vec3.ZERO);
                if (this.level() instanceof ServerLevel sl) {
                    sl.playSound(null, posBau, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.8F, 1.2F);
                    sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, posBau.getX() + 0.5, posBau.getY() + 1.1, posBau.getZ() + 0.5, 15, 0.2, 0.2, 0.2, 0.05);
                }
            } else {
                if (this.tickCount % 10 == 0) {
                    this.getNavigation().moveTo(posBau.getX() + 0.5, posBau.getY() + 1.2, posBau.getZ() + 0.5, 1.8);
                }
                Vec3 dir = new Vec3(posBau.getX() + 0.5, posBau.getY() + 1.2, posBau.getZ() + 0.5).subtract(this.position()).normalize();
                this.setDeltaMovement(this.getDeltaMovement().scale(0.7).add(dir.scale(0.2)));
            }
        } else if (estadoMissao == EstadoMissao.ABRINDO_BAU) {
            if (--timerEsperaBau <= 0) {
                // Collection happens after the 18-tick wait. The mission ends early once every
                // pending count is zero or below; for an empty request allMatch is true, so it
                // ends after the first chest.
                LocalizacaoBau loc = bausCadastrados.get(indexBauMissao);
                coletarItensDoBau(loc);
                if (this.level() instanceof ServerLevel sl) {
                    sl.playSound(null, loc.pos(), SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS, 0.8F, 1.0F);
                }
                boolean tudoColetado = pendentesMissao.values().stream().allMatch(qtd -> qtd <= 0);
                indexBauMissao++;
                if (tudoColetado || indexBauMissao >= bausCadastrados.size()) {
                    decidirProximoPassoAposColeta();
                } else {
                    avancarParaProximoBau();
                }
            }
        } else if (estadoMissao == EstadoMissao.INDO_ESTACAO) {
            // A missing station sends the pet back with what it carries.
            if (posEstacaoAlvo == null) {
                separarEDevolverSobras();
                iniciarRetornoAoJogador(player);
                return;
            }

            double distSq = this.distanceToSqr(posEstacaoAlvo.getX() + 0.5, posEstacaoAlvo.getY() + 1.0, posEstacaoAlvo.getZ() + 0.5);
            // Arrival at a station is a squared distance of 3.5, about 1.87 blocks.
            if (distSq <= 3.5 || --timerNavegacaoMissao <= 0) {
                estadoMissao = EstadoMissao.OPERANDO_NA_ESTACAO;
                timerOperacaoEstacao = 30;
                this.getNavigation().stop();
                this.setDeltaMovement(Vec3.ZERO);
            } else {
                if (this.tickCount % 10 == 0) {
                    this.getNavigation().moveTo(posEstacaoAlvo.getX() + 0.5, posEstacaoAlvo.getY() + 1.2, posEstacaoAlvo.getZ() + 0.5, 1.8);
                }
                Vec3 dir = new Vec3(posEstacaoAlvo.getX() + 0.5, posEstacaoAlvo.getY() + 1.2, posEstacaoAlvo.getZ() + 0.5).subtract(this.position()).normalize();
                this.setDeltaMovement(this.getDeltaMovement().scale(0.7).add(dir.scale(0.2)));
            }
        } else if (estadoMissao == EstadoMissao.OPERANDO_NA_ESTACAO) {
            // The sound and particles play every 6 ticks and do not affect the outcome; the
            // furnace, stonecutter and crafting variants match the step's station.
            if (posEstacaoAlvo != null && this.level() instanceof ServerLevel sl && planoAtivo != null) {
                double bx = posEstacaoAlvo.getX() + 0.5;
                double by = posEstacaoAlvo.getY() + 1.05;
                double bz = posEstacaoAlvo.getZ() + 0.5;

                this.getLookControl().setLookAt(bx, by, bz, 30.0F, 30.0F);

                LuaProductionEngine.PassoProducao passoAtual = indexPassoProducao < planoAtivo.getPassosOrdenados().size() ? planoAtivo.getPassosOrdenados().get(indexPassoProducao) : null;

                if (passoAtual != null && this.tickCount % 6 == 0) {
                    if (passoAtual.estacao() == LuaProductionEngine.EstacaoTrabalho.FORNALHA) {
                        sl.playSound(null, posEstacaoAlvo, SoundEvents.FURNACE_FIRE_CRACKLE, SoundSource.BLOCKS, 0.8F, 1.0F);
                        sl.sendParticles(ParticleTypes.FLAME, bx, by, bz, 5, 0.15, 0.1, 0.15, 0.02);
                        sl.sendParticles(ParticleTypes.SMOKE, bx, by + 0.3, bz, 3, 0.1, 0.15, 0.1, 0.01);
                    } else if (passoAtual.estacao() == LuaProductionEngine.EstacaoTrabalho.CORTADOR_PEDRA) {
                        sl.playSound(null, posEstacaoAlvo, SoundEvents.UI_STONECUTTER_TAKE_RESULT, SoundSource.BLOCKS, 0.8F, 1.2F);
                        sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(ParticleTypes.BLOCK, net.minecraft.world.level.block.Blocks.STONE.defaultBlockState()), bx, by, bz, 8, 0.2, 0.1, 0.2, 0.05);
                    } else {
                        sl.playSound(null, posEstacaoAlvo, SoundEvents.CRAFTER_CRAFT, SoundSource.BLOCKS, 0.8F, 1.2F);
                        sl.sendParticles(ParticleTypes.CRIT, bx, by, bz, 8, 0.2, 0.1, 0.2, 0.05);
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, bx, by, bz, 4, 0.15, 0.15, 0.15, 0.02);
                    }
                }
            }

            // After 30 ticks the step's output is produced, then the pet either flies to the next
            // station or sorts leftovers and returns.
            if (--timerOperacaoEstacao <= 0) {
                executarPassoProducaoAtual();
                if (indexPassoProducao < planoAtivo.getPassosOrdenados().size()) {
                    avancarParaProximaEstacaoProducao(player);
                } else {
                    separarEDevolverSobras();
                    iniciarRetornoAoJogador(player);
                }
            }
        } else if (estadoMissao == EstadoMissao.VOLTANDO_PLAYER) {
            // If the player changed dimension during the flight, the pet follows and lands 2
            // blocks above them.
            if (this.level() != player.level()) {
                this.changeDimension(new DimensionTransition(
                        (ServerLevel) player.level(),
                        player.position().add(0.0, 2.0, 0.0),
                        Vec3.ZERO, this.getYRot(), 0.0F, DimensionTransition.DO_NOTHING
                ));
                return;
            }

            double distSq = this.distanceToSqr(player);
            // Delivery happens within about 2.45 blocks (6 squared) or when the 260-tick budget
            // ends, wherever the pet is.
            if (distSq <= 6.0 || --timerNavegacaoMissao <= 0) {
                finalizarEntrega(player);
            } else {
                if (this.tickCount % 10 == 0) {
                    this.getNavigation().moveTo(player, 1.8);
                }
                Vec3 dir = player.position().add(0.0, 1.2, 0.0).subtract(this.position()).normalize();
                // A stronger pull than other legs: 0.25 per tick settles near 0.25 / 0.3 ≈ 0.83
                // blocks per tick.
                this.setDeltaMovement(this.getDeltaMovement().scale(0.7).add(dir.scale(0.25)));
            }
        }
    }

    @Override
    public boolean ehImuneAFogo() {
        ItemStack armadura = this.inventory.getItem(0);
        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) return true;
        return super.ehImuneAFogo();
    }

    /**
     * Armour rules before normal damage: netherite cancels fire and lava damage and halves
     * projectiles (8 becomes 4), while gold and diamond absorb one explosion and then need 1200
     * ticks to recharge.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        ItemStack armadura = this.inventory.getItem(0);

        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) {
            if (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA)) {
                return false;
            }
            if (source.is(net.minecraft.tags.DamageTypeTags.IS_PROJECTILE)) {
                amount *= 0.5F;
            }
        }

        if (!armadura.isEmpty() && (armadura.is(LuaAI.LUA_GOLD_ARMOR.get()) || armadura.is(LuaAI.LUA_DIAMOND_ARMOR.get()))) {
            if (source.is(net.minecraft.tags.DamageTypeTags.IS_EXPLOSION)) {
                // During the cooldown explosions pass through to the normal damage path.
                if (timerEscudoExplosao <= 0) {
                    timerEscudoExplosao = 1200;
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.SHIELD_BLOCK, SoundSource.NEUTRAL, 1.2F, 1.0F);
                    if (this.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.SONIC_BOOM, this.getX(), this.getY() + 0.5, this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                    }
                    notificarDono("§b🛡️ [" + getNomePet() + "] Campo de força absorveu o impacto da explosão!", true);
                    return false;
                }
            }
        }
        return super.hurt(source, amount);
    }

    /**
     * After a hit that landed, claws add chain damage to other enemies near the target: netherite
     * hits up to 3 within 6 blocks for 13 each, diamond or gold hits the first one within 5 blocks
     * for 11 or 9. Other pets and the struck target are excluded.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        boolean sucesso = super.doHurtTarget(target);
        if (!sucesso) return false;

        ItemStack garras = this.inventory.getItem(1);
        if (!garras.isEmpty() && target instanceof LivingEntity inimigoAlvo) {
            if (this.level() instanceof ServerLevel sl) {
                if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) {
                    AABB area = inimigoAlvo.getBoundingBox().inflate(6.0);
                    List<LivingEntity> cadeias = sl.getEntitiesOfClass(LivingEntity.class, area,
                            e -> e instanceof Enemy && e.isAlive() && e != inimigoAlvo && !(e instanceof AbstractCyberPet)
                    );

                    int atingidos = 0;
                    for (LivingEntity secundario : cadeias) {
                        // Caps the chain at 3 extra targets, in the order the query returned them.
                        if (atingidos >= 3) break;
                        secundario.hurt(sl.damageSources().mobAttack(this), 13.0F);
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, secundario.getX(), secundario.getY() + 0.5, secundario.getZ(), 10, 0.2, 0.2, 0.2, 0.1);
                        sl.sendParticles(ParticleTypes.SONIC_BOOM, secundario.getX(), secundario.getY() + 0.5, secundario.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                        atingidos++;
                    }
                    if (atingidos > 0) {
                        sl.playSound(null, inimigoAlvo.getX(), inimigoAlvo.getY(), inimigoAlvo.getZ(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.NEUTRAL, 0.8F, 1.8F);
                    }
                    return true;
                } else if (garras.is(LuaAI.LUA_GOLD_CLAWS.get()) || garras.is(LuaAI.LUA_DIAMOND_CLAWS.get())) {
                    float danoChoque = garras.is(LuaAI.LUA_DIAMOND_CLAWS.get()) ? 11.0F : 9.0F;
                    AABB area = inimigoAlvo.getBoundingBox().inflate(5.0);
                    List<LivingEntity> proximos = sl.getEntitiesOfClass(LivingEntity.class, area,
                            e -> e instanceof Enemy && e.isAlive() && e != inimigoAlvo && !(e instanceof AbstractCyberPet)
                    );
                    if (!proximos.isEmpty()) {
                        LivingEntity secundario = proximos.get(0);
                        secundario.hurt(sl.damageSources().mobAttack(this), danoChoque);
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, secundario.getX(), secundario.getY() + 0.5, secundario.getZ(), 8, 0.2, 0.2, 0.2, 0.05);
                        sl.playSound(null, secundario.getX(), secundario.getY(), secundario.getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.NEUTRAL, 0.5F, 2.0F);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Radar radius by visor tier: 14 without a visor, then 20, 32, 48, 64, 80. A visor item not
     * listed here gets 20.
     */
    public double getAlcanceRadarVisor() {
        ItemStack visor = this.inventory.getItem(3);
        if (visor.isEmpty() || !(visor.getItem() instanceof LuaVisorItem)) return 14.0;

        if (visor.is(LuaAI.LUA_WOODEN_VISOR.get())) return 20.0;
        if (visor.is(LuaAI.LUA_IRON_VISOR.get())) return 32.0;
        if (visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 48.0;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get())) return 64.0;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 80.0;
        return 20.0;
    }

    /**
     * Bow range by visor tier: 14 without a visor, then 20, 26, 32, 38, 45. Lower than the radar
     * from iron up, so spotted enemies can be out of shot range.
     */
    public double getAlcanceTiroArco() {
        ItemStack visor = this.inventory.getItem(3);
        if (visor.isEmpty() || !(visor.getItem() instanceof LuaVisorItem)) return 14.0;

        if (visor.is(LuaAI.LUA_WOODEN_VISOR.get())) return 20.0;
        if (visor.is(LuaAI.LUA_IRON_VISOR.get())) return 26.0;
        if (visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 32.0;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get())) return 38.0;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 45.0;
        return 20.0;
    }

    /**
     * Iron, gold, diamond and netherite visors grant night vision; wooden does not.
     */
    public boolean concedeVisaoNoturnaNoOmbro() {
        ItemStack visor = this.inventory.getItem(3);
        return !visor.isEmpty() && (
                visor.is(LuaAI.LUA_IRON_VISOR.get()) ||
                        visor.is(LuaAI.LUA_GOLD_VISOR.get()) ||
                        visor.is(LuaAI.LUA_DIAMOND_VISOR.get()) ||
                        visor.is(LuaAI.LUA_NETHERITE_VISOR.get())
        );
    }

    /**
     * Runs every server tick in the default loop. Diamond and netherite visors make enemies within
     * radar range, 12 blocks vertically, glow; the netherite visor also marks valuable ores below
     * the pet every 40 ticks.
     */
    private void executarEscanerAvancadoVisor() {
        ItemStack visor = this.inventory.getItem(3);
        if (visor.isEmpty()) return;
        double raio = getAlcanceRadarVisor();
        AABB area = this.getBoundingBox().inflate(raio, 12.0, raio);

        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get()) || visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) {
            List<LivingEntity> monstros = this.level().getEntitiesOfClass(LivingEntity.class, area,
                    e -> e instanceof Enemy && e.isAlive() && !(e instanceof AbstractCyberPet)
            );
            for (LivingEntity m : monstros) {
                // Lasts 60 ticks and is reapplied every tick, so the glow fades about 3 seconds
                // after an enemy leaves range.
                m.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, false, false, false));
            }
        }

        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) {
            if (++timerScannerMinerios >= 40) {
                timerScannerMinerios = 0;
                if (this.level() instanceof ServerLevel sl) {
                    BlockPos base = this.blockPosition();
                    // The box spans 25 by 25 horizontally and 20 below to 4 above the pet, also 25
                    // tall, so each scan reads 15625 block states.
                    BlockPos.betweenClosedStream(base.offset(-12, -20, -12), base.offset(12, 4, 12)).forEach(pos -> {
                        BlockState bs = sl.getBlockState(pos);
                        if (bs.is(Blocks.DIAMOND_ORE) || bs.is(Blocks.DEEPSLATE_DIAMOND_ORE) ||
                                bs.is(Blocks.ANCIENT_DEBRIS) || bs.is(Blocks.GOLD_ORE) ||
                                bs.is(Blocks.DEEPSLATE_GOLD_ORE) || bs.is(Blocks.EMERALD_ORE) ||
                                bs.is(Blocks.DEEPSLATE_EMERALD_ORE)) {
                            sl.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void atualizarAtributosPorNivel() {
        super.atualizarAtributosPorNivel();
        int nvl = getNivel();

        ItemStack garras = this.inventory.getItem(1);
        // No claws, or claws not listed, keep the wooden base.
        double danoBase = 6.0 + (nvl - 1);
        if (!garras.isEmpty()) {
            if (garras.is(LuaAI.LUA_WOODEN_CLAWS.get())) danoBase = 6.0 + (nvl - 1);
            else if (garras.is(LuaAI.LUA_IRON_CLAWS.get())) danoBase = 8.0 + (nvl - 1);
            else if (garras.is(LuaAI.LUA_GOLD_CLAWS.get())) danoBase = 9.0 + (nvl - 1);
            else if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get())) danoBase = 11.0 + (nvl - 1);
            else if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) danoBase = 13.0 + (nvl - 1);
        }
        if (this.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(danoBase);
        }

        ItemStack armadura = this.inventory.getItem(0);
        double defesa = (nvl - 1) * 0.5;
        if (!armadura.isEmpty()) {
            if (armadura.is(LuaAI.LUA_LEATHER_ARMOR.get())) defesa += 3.0;
            else if (armadura.is(LuaAI.LUA_IRON_ARMOR.get())) defesa += 6.0;
            else if (armadura.is(LuaAI.LUA_GOLD_ARMOR.get())) defesa += 8.0;
            else if (armadura.is(LuaAI.LUA_DIAMOND_ARMOR.get())) defesa += 8.0;
            else if (armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) defesa += 10.0;
        }
        if (this.getAttribute(Attributes.ARMOR) != null) {
            this.getAttribute(Attributes.ARMOR).setBaseValue(defesa);
        }

        ItemStack asas = this.inventory.getItem(4);
        double multiVoo = 1.0;
        if (!asas.isEmpty()) {
            if (asas.is(LuaAI.LUA_WOODEN_WINGS.get())) multiVoo = 1.25;
            else if (asas.is(LuaAI.LUA_IRON_WINGS.get())) multiVoo = 1.45;
            else if (asas.is(LuaAI.LUA_GOLD_WINGS.get())) multiVoo = 1.6;
            else if (asas.is(LuaAI.LUA_DIAMOND_WINGS.get())) multiVoo = 1.8;
            else if (asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) multiVoo = 2.0;
        }
        if (this.getAttribute(Attributes.FLYING_SPEED) != null) {
            this.getAttribute(Attributes.FLYING_SPEED).setBaseValue(1.6 * multiVoo);
        }
    }

    @Override
    protected void aplicarEfeitosUnicosPet(Player owner) {
        if (concedeVisaoNoturnaNoOmbro()) {
            owner.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 260, 0, false, false, false));
        }

        ItemStack armadura = this.inventory.getItem(0);
        if (!armadura.isEmpty() && (armadura.is(LuaAI.LUA_LEATHER_ARMOR.get()) || armadura.is(LuaAI.LUA_IRON_ARMOR.get()))) {
            owner.fallDistance = 0.0F;
        }

        ItemStack asas = this.inventory.getItem(4);
        if (!asas.isEmpty()) {
            if (asas.is(LuaAI.LUA_NETHERITE_WINGS.get()) && temBateriaAtiva()) {
                // Changes and re-sends abilities only when flight is not already allowed, so the
                // update is not sent every call.
                if (!owner.getAbilities().mayfly) {
                    owner.getAbilities().mayfly = true;
                    owner.onUpdateAbilities();
                }
            } else if (asas.is(LuaAI.LUA_GOLD_WINGS.get()) || asas.is(LuaAI.LUA_DIAMOND_WINGS.get())) {
                owner.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false, false));
            }
        }
    }

    @Override
    public void removerEfeitosDeOmbro(Player owner) {
        super.removerEfeitosDeOmbro(owner);
        if (!owner.isCreative() && !owner.isSpectator()) {
            owner.getAbilities().mayfly = false;
            owner.getAbilities().flying = false;
            owner.onUpdateAbilities();
        }
    }

    /**
     * Teleports the player and the pet to the saved bed, or the player's respawn point when none
     * is saved, using the bed's stand-up spot when the block is a bed. Costs 50 battery, but when
     * the pet itself changes dimension the method returns before that charge and the arrival
     * effects.
     */
    public boolean levarParaCasa(ServerPlayer player) {
        if (!temBateriaAtiva()) {
            player.sendSystemMessage(Component.literal("§c🔋 [" + getNomePet() + "] Bateria insuficiente para realizar o salto quântico para casa!"));
            return false;
        }
        BlockPos destino = casaPos != null ? casaPos : player.getRespawnPosition();
        ResourceKey<Level> dimDestino = casaDim != null ? casaDim : player.getRespawnDimension();
        if (destino == null || dimDestino == null) {
            player.sendSystemMessage(Component.literal("§c⚠ [" + getNomePet() + "] Nenhuma coordenada de base registrada! Durma em uma cama para eu calibrar os sensores."));
            return false;
        }
        MinecraftServer server = player.getServer();
        ServerLevel nivelDestino = server.getLevel(dimDestino);
        // An unknown dimension key falls back to the player's current level, while the position is
        // kept.
        if (nivelDestino == null) nivelDestino = (ServerLevel) player.level();

        BlockState estadoCama = nivelDestino.getBlockState(destino);
        Vec3 posFinal;

        if (estadoCama.getBlock() instanceof net.minecraft.world.level.block.BedBlock) {
            // Looks for a free standing spot next to the bed; without one the pet uses the block
            // above the destination.
            Optional<Vec3> pontoSeguro = net.minecraft.world.level.block.BedBlock.findStandUpPosition(
                    EntityType.PLAYER, nivelDestino, destino, estadoCama.getValue(net.minecraft.world.level.block.BedBlock.FACING), player.getYRot()
            );
            posFinal = pontoSeguro.orElseGet(() -> new Vec3(destino.getX() + 0.5, destino.getY() + 1.0, destino.getZ() + 0.5));
        } else {
            posFinal = new Vec3(destino.getX() + 0.5, destino.getY() + 1.0, destino.getZ() + 0.5);
        }

        if (player.level() instanceof ServerLevel slOrigem) {
            slOrigem.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.5, 0.5, 0.5, 0.1);
            slOrigem.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.2F);
        }
        desancorar();
        if (isPossuindo()) ejetarPossessao();
        cancelarPatrulha();
        cancelarDescarga();

        if (player.level() != nivelDestino) {
            player.changeDimension(new DimensionTransition(
                    nivelDestino,
                    posFinal,
                    Vec3.ZERO,
                    player.getYRot(), player.getXRot(),
                    DimensionTransition.DO_NOTHING
            ));
        } else {
            player.teleportTo(posFinal.x, posFinal.y, posFinal.z);
        }

        if (this.level() != nivelDestino) {
            this.changeDimension(new DimensionTransition(
                    nivelDestino,
                    posFinal.add(0.0, 1.2, 0.0),
                    Vec3.ZERO, this.getYRot(), this.getXRot(), DimensionTransition.DO_NOTHING
            ));
            return true;
        } else {
            this.teleportTo(posFinal.x, posFinal.y + 1.2, posFinal.z);
        }

        ItemStack bat = this.inventory.getItem(2);
        if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
            LuaBatteryItem.descarregar(bat, 50);
        }

        nivelDestino.sendParticles(ParticleTypes.REVERSE_PORTAL, posFinal.x, posFinal.y + 1.0, posFinal.z, 50, 0.4, 0.6, 0.4, 0.1);
        nivelDestino.playSound(null, posFinal.x, posFinal.y, posFinal.z, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 1.5F);
        player.sendSystemMessage(Component.literal("§b🛸 [" + getNomePet() + "] Salto quântico concluído! Bem-vindo de volta à base, Comandante."));
        return true;
    }

    @Override
    public void iniciarTrabalhoNaBase(BlockPos base) {
        this.cooldownDocking = 0;
        cancelarPatrulha();
        cancelarDescarga();
        if (isPossuindo()) ejetarPossessao();
        setNoOmbro(false);
        this.noPhysics = false;
        setOrderedToSit(true);
        ancorarNaEstacao(base);
        if (this.level() instanceof ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, base.getX() + 0.5, base.getY() + 1.1, base.getZ() + 0.5, 25, 0.3, 0.3, 0.3, 0.05);
            sl.playSound(null, base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0F, 1.5F);
        }
    }

    @Override
    public void abrirMenuInventario(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new LuaBatMenu(id, inv, this.inventory, this),
                Component.literal("Lua AI - " + getNomePet())
        ), buf -> buf.writeInt(this.getId()));
    }

    /**
     * A full backpack starts an unload instead, and a flat battery sends the pet to a station.
     * Otherwise all other modes stop and the pet takes off with a 0.6 upward kick.
     */
    public void iniciarPatrulha(BlockPos centro) {
        if (!temBateriaAtiva() || isMochilaCheia()) {
            if (isMochilaCheia()) {
                iniciarRotinaDescarga();
            } else {
                procurarEstacaoMaisProxima();
            }
            return;
        }
        desancorar();
        cancelarDescarga();
        if (isPossuindo()) ejetarPossessao();
        setNoOmbro(false);
        this.noPhysics = false;
        setOrderedToSit(false);
        setEmPatrulha(true);
        this.centroPatrulha = centro;
        this.timerProximoPontoPatrulha = 0;
        this.alvoTatico = null;
        this.setTarget(null);
        this.setDeltaMovement(0.0, 0.6, 0.0);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BAT_TAKEOFF, SoundSource.NEUTRAL, 1.0F, 1.4F);
        if (this.getOwner() instanceof ServerPlayer sp) {
            sp.displayClientMessage(Component.literal("§b🛰️ [" + getNomePet() + "] Modo Patrulha Ativado!"), true);
        }
    }

    /**
     * Also clears both targets, since radar targets are tied to the patrol area.
     */
    public void cancelarPatrulha() {
        setEmPatrulha(false);
        this.centroPatrulha = null;
        this.alvoTatico = null;
        this.setTarget(null);
    }

    /**
     * Pulls the pet out of every mode; beyond 32 blocks it teleports 2 blocks above the owner
     * before pathing.
     */
    public void chamarParaOJogador(Player owner) {
        desancorar();
        cancelarDescarga();
        if (isPossuindo()) ejetarPossessao();
        cancelarPatrulha();
        setOrderedToSit(false);
        setNoOmbro(false);
        this.noPhysics = false;
        if (this.distanceTo(owner) > 32.0) {
            Vec3 posAcima = owner.position().add(0.0, 2.0, 0.0);
            this.teleportTo(posAcima.x, posAcima.y, posAcima.z);
        }
        this.getNavigation().moveTo(owner, 1.8);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BAT_TAKEOFF, SoundSource.NEUTRAL, 1.0F, 1.2F);
    }

    /**
     * Ignores dead or missing targets, other pets and the owner, and does nothing without battery
     * power. The target is stored both as the tactical target and as the goal target.
     */
    public void ordenarAtaque(LivingEntity alvo) {
        if (!temBateriaAtiva() || alvo == null || !alvo.isAlive() || alvo instanceof AbstractCyberPet || alvo == this.getOwner()) return;
        desancorar();
        cancelarDescarga();
        if (isPossuindo()) ejetarPossessao();
        if (isNoOmbro()) {
            setNoOmbro(false);
            this.noPhysics = false;
        }
        setOrderedToSit(false);
        this.setTarget(alvo);
        this.alvoTatico = alvo;
    }

    /**
     * Starts riding a living mob: rejects itself, the owner and other pets, stops other modes,
     * turns off gravity for the pet and makes the mob glow and resist fire for 12000 ticks.
     */
    public void possuirMob(LivingEntity alvo) {
        if (!temBateriaAtiva()) return;
        if (alvo == null || !alvo.isAlive() || alvo == this || alvo == this.getOwner()) return;
        if (alvo instanceof AbstractCyberPet) return;
        desancorar();
        cancelarPatrulha();
        cancelarDescarga();
        setNoOmbro(false);
        setOrderedToSit(false);
        this.mobPossuido = alvo;
        this.noPhysics = false;
        this.setNoGravity(true);
        alvo.addEffect(new MobEffectInstance(MobEffects.GLOWING, 12000, 0, false, false));
        alvo.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 12000, 0, false, false));
        this.level().playSound(null, alvo.getX(), alvo.getY(), alvo.getZ(), SoundEvents.ZOMBIE_VILLAGER_CURE, SoundSource.NEUTRAL, 1.0F, 1.2F);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, alvo.getX(), alvo.getY() + 1.0, alvo.getZ(), 25, 0.3, 0.3, 0.3, 0.1);
        }
        if (this.getOwner() instanceof ServerPlayer owner) {
            owner.displayClientMessage(Component.literal("§5🧠 [" + getNomePet() + "] Hackeou: §f" + alvo.getType().getDescription().getString()), true);
        }
    }

    /**
     * The field is cleared first, so isPossuindo is false while the pet is moved 1 block above the
     * mob's head and pushed upward. Only the glowing effect is removed from the mob.
     */
    public void ejetarPossessao() {
        if (mobPossuido != null) {
            LivingEntity ex = mobPossuido;
            mobPossuido = null;
            this.noPhysics = false;
            this.setNoGravity(false);
            this.setOrderedToSit(false);
            this.teleportTo(ex.getX(), ex.getY() + ex.getBbHeight() + 1.0, ex.getZ());
            this.setDeltaMovement(0.0, 0.5, 0.0);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.BAT_TAKEOFF, SoundSource.NEUTRAL, 1.0F, 1.2F);
            ex.removeEffect(MobEffects.GLOWING);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.EXPLOSION, ex.getX(), ex.getY() + 1.0, ex.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * A dead ridden mob makes this false while the field is still set; atualizarPossessaoNeural
     * ejects on the next tick.
     */
    public boolean isPossuindo() { return mobPossuido != null && mobPossuido.isAlive(); }

    @Override
    public void setNoOmbro(boolean val) {
        // Leaving the shoulder always takes the shoulder effects (flight included) from the owner.
        if (!val && isNoOmbro() && !level().isClientSide && getOwner() instanceof Player owner) removerEfeitosDeOmbro(owner);
        super.setNoOmbro(val);
    }

    /**
     * Keeps the pet 0.15 blocks above the ridden mob's head with matching rotation, ejecting when
     * the mob dies or the battery runs out. A ridden mob with no live target, or one aimed at the
     * owner, is pointed at the first enemy within 12 blocks.
     */
    private void atualizarPossessaoNeural() {
        if (mobPossuido == null) return;
        if (!mobPossuido.isAlive() || mobPossuido.isRemoved() || !temBateriaAtiva()) {
            ejetarPossessao();
            return;
        }
        this.setNoGravity(true);
        this.setDeltaMovement(Vec3.ZERO);
        double topoCabeca = mobPossuido.getY() + mobPossuido.getBbHeight() + 0.15;
        this.setPos(mobPossuido.getX(), topoCabeca, mobPossuido.getZ());
        this.setYRot(mobPossuido.getYRot());
        this.yHeadRot = mobPossuido.getYHeadRot();
        this.yBodyRot = mobPossuido.yBodyRot;
        if (this.tickCount % 10 == 0 && this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, mobPossuido.getX(), topoCabeca, mobPossuido.getZ(), 2, 0.1, 0.05, 0.1, 0.02);
        }
        if (mobPossuido instanceof Mob mob) {
            if (mob.getTarget() == null || !mob.getTarget().isAlive() || mob.getTarget() == this.getOwner()) {
                AABB perigo = mob.getBoundingBox().inflate(12.0);
                List<LivingEntity> alvosInimigos = this.level().getEntitiesOfClass(LivingEntity.class, perigo,
                        e -> e instanceof Enemy && e.isAlive() && e != mob && !(e instanceof AbstractCyberPet)
                );
                if (!alvosInimigos.isEmpty()) {
                    mob.setTarget(alvosInimigos.get(0));
                }
            }
        }
    }

    public boolean temArcoEquipado() {
        ItemStack arma = this.inventory.getItem(1);
        return !arma.isEmpty() && arma.getItem() instanceof BowItem;
    }

    /**
     * Counts arrows in slots 6 to 25, whatever the number of unlocked slots.
     */
    public int contarFlechasNaMochila() {
        int total = 0;
        for (int i = 6; i < 26; i++) {
            ItemStack stack = this.inventory.getItem(i);
            if (stack.is(Items.ARROW)) total += stack.getCount();
        }
        return total;
    }

    /**
     * Takes one arrow from the first arrow stack found.
     */
    private boolean consumirFlecha() {
        for (int i = 6; i < 26; i++) {
            ItemStack stack = this.inventory.getItem(i);
            if (stack.is(Items.ARROW)) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /**
     * The arrow is taken before the bow is checked, and each shot costs the bow 1 durability; a
     * broken bow empties slot 1. Aim is 35% up the target's height, raised by 0.08 per horizontal
     * block to offset drop: a target 20 blocks away adds 1.6.
     */
    private void dispararFlecha(LivingEntity alvo) {
        if (alvo instanceof AbstractCyberPet || alvo == this.getOwner()) return;
        ItemStack arco = this.inventory.getItem(1);
        if (!consumirFlecha()) return;
        if (!arco.isEmpty() && this.level() instanceof ServerLevel sl) {
            arco.hurtAndBreak(1, sl, null, item -> this.inventory.setItem(1, ItemStack.EMPTY));
            AbstractArrow flecha = ProjectileUtil.getMobArrow(this, new ItemStack(Items.ARROW), 1.0F, arco);
            double dx = alvo.getX() - this.getX();
            double dy = alvo.getY(0.35) - this.getY();
            double dz = alvo.getZ() - this.getZ();
            double distH = Math.sqrt(dx * dx + dz * dz);
            flecha.shoot(dx, dy + distH * 0.08, dz, 2.2F, 0.8F);
            // Fire arrows depend on the text of the bow's enchantments containing "flame".
            if (arco.getEnchantments().toString().toLowerCase().contains("flame")) {
                flecha.igniteForSeconds(100.0F);
            }
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.NEUTRAL, 1.0F, 1.2F);
            this.level().addFreshEntity(flecha);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (cooldownTiroArco > 0) cooldownTiroArco--;
        if (timerEscudoExplosao > 0) timerEscudoExplosao--;
        if (cooldownAspirarLoot > 0) cooldownAspirarLoot--;

        if (!this.level().isClientSide && aguardandoItensParaGuardar && this.getOwner() instanceof ServerPlayer sp) {
            // The owner's open container stops being this menu as soon as the inventory screen is
            // closed.
            if (!(sp.containerMenu instanceof LuaBatMenu)) {
                aguardandoItensParaGuardar = false;
                boolean temItensParaLevar = false;
                for (int i = 6; i < 26; i++) {
                    if (!this.inventory.getItem(i).isEmpty()) {
                        temItensParaLevar = true;
                        break;
                    }
                }
                if (temItensParaLevar) {
                    sp.sendSystemMessage(Component.literal("§a📦 [" + getNomePet() + "] Itens recebidos! Indo guardar nos baús da base."));
                    ChatEventHandler.falarParaJogador(sp, "Itens recebidos. Guardando suprimentos na base!");
                    iniciarRotinaDescarga();
                } else {
                    sp.sendSystemMessage(Component.literal("§7ℹ [" + getNomePet() + "] Nenhum item foi colocado na mochila."));
                }
            }
        }

        // A mission owns the tick: nothing below runs, including combat and the battery check.
        if (missaoEntregaAtiva) {
            atualizarMissaoEntrega();
            return;
        }

        if (isEmProcessoDescarga()) {
            atualizarRotinaDescarga();
            return;
        }

        if (!this.level().isClientSide && !isNoOmbro() && !isPossuindo() && !isAncorada()) {
            BlockPos posAtual = this.blockPosition();
            BlockState estadoBloco = this.level().getBlockState(posAtual);
            // A pet inside a full block is lifted 1.2 blocks and given upward speed.
            if (estadoBloco.isSolidRender(this.level(), posAtual)) {
                this.teleportTo(this.getX(), this.getY() + 1.2, this.getZ());
                this.setDeltaMovement(0.0, 0.3, 0.0);
            }
        }

        // Checked once per second; the position is stored immutable and the message appears only
        // when the bed changes.
        if (!this.level().isClientSide && this.tickCount % 20 == 0 && this.getOwner() instanceof ServerPlayer owner) {
            if (owner.isSleeping()) {
                Optional<BlockPos> posCama = owner.getSleepingPos();
                if (posCama.isPresent()) {
                    BlockPos novaCama = posCama.get();
                    if (!novaCama.equals(this.casaPos)) {
                        this.casaPos = novaCama.immutable();
                        this.casaDim = owner.level().dimension();
                        owner.displayClientMessage(Component.literal("§b🏠 [" + getNomePet() + "] Coordenadas da base salvas nos sensores de navegação!"), true);
                    }
                }
            }
        }

        if (mobPossuido != null) {
            atualizarPossessaoNeural();
            return;
        }

        if (!this.level().isClientSide) {
            executarEscanerAvancadoVisor();

            // Once a second, skipped while anchored or heading to a station. A battery at or below
            // the larger of 30 and 15% of its max counts as low: max 1000 gives 150, max 100 gives
            // 30. A full backpack is handled before the battery.
            if ((tickCount + tickOffset) % 20 == 0 && !isAncorada() && !isIndoParaEstacao()) {
                boolean precisaBateria = false;
                ItemStack bat = this.inventory.getItem(2);
                if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                    int carga = LuaBatteryItem.getCarga(bat);
                    int max = bat.getMaxDamage();
                    if (carga <= Math.max(30, (int)(max * 0.15F))) {
                        precisaBateria = true;
                    }
                } else {
                    precisaBateria = true;
                }

                boolean lotada = isMochilaCheia();
                if (lotada) {
                    this.alvoTatico = null;
                    this.setTarget(null);
                    cancelarPatrulha();
                    if (isNoOmbro()) {
                        setNoOmbro(false);
                        this.noPhysics = false;
                    }
                    iniciarRotinaDescarga();
                    return;
                }

                if (precisaBateria) {
                    this.alvoTatico = null;
                    this.setTarget(null);
                    cancelarPatrulha();
                    if (isNoOmbro()) {
                        setNoOmbro(false);
                        this.noPhysics = false;
                    }
                    if (this.getOwner() instanceof ServerPlayer sp) {
                        sp.displayClientMessage(Component.literal("§c🔋 [" + getNomePet() + "] Bateria fraca! Retornando para a base."), true);
                    }
                    procurarEstacaoMaisProxima();
                    return;
                }
            }

            // Combat needs the pet off the shoulder, not sitting, not docked or heading to dock,
            // and powered.
            boolean podeCombater = !isNoOmbro() && !isOrderedToSit() && !isAncorada() && !isIndoParaEstacao() && temBateriaAtiva();

            if (podeCombater) {
                Player owner = (Player) this.getOwner();
                double alcanceRadar = getAlcanceRadarVisor();

                // O radar só reinicia a contagem quando não há alvo vivo
                if (++timerBuscaRadarLua >= 15 + (tickOffset % 5) && (alvoTatico == null || !alvoTatico.isAlive())) {
                    // The threshold is 15 plus tickOffset mod 5, so sweeps come every 15 to 19
                    // ticks.
                    timerBuscaRadarLua = 0;
                    // The search box uses the patrol centre while patrolling, otherwise the pet's
                    // block; horizontal size from the radar range and 16 blocks vertically.
                    BlockPos centroBusca = isEmPatrulha() && centroPatrulha != null ? centroPatrulha : this.blockPosition();
                    AABB areaBusca = new AABB(centroBusca).inflate(alcanceRadar, 16.0, alcanceRadar);
                    List<LivingEntity> inimigos = this.level().getEntitiesOfClass(LivingEntity.class, areaBusca,
                            e -> e instanceof Enemy && e.isAlive() && !(e instanceof AbstractCyberPet)
                    );

                    if (!inimigos.isEmpty()) {
                        // The first entity returned by the query becomes the target, not
                        // necessarily the nearest.
                        LivingEntity alvo = inimigos.get(0);
                        this.alvoTatico = alvo;
                        this.setTarget(alvo);
                        if (owner instanceof ServerPlayer sp) {
                            sp.displayClientMessage(Component.literal("§c⚔ [" + getNomePet() + "] Inimigo detectado: §e" + alvo.getType().getDescription().getString() + "§c! Atacando."), true);
                        }
                    } else if (isEmPatrulha()) {
                        // With no enemy, the patrol picks a point around the owner: random angle,
                        // 5 to 13 blocks out, 3.5 to 5.5 blocks above the owner, renewed every 40
                        // to 69 ticks or when the path ends.
                        if (--timerProximoPontoPatrulha <= 0 || this.getNavigation().isDone()) {
                            timerProximoPontoPatrulha = 40 + this.random.nextInt(30);
                            double angulo = this.random.nextDouble() * Math.PI * 2.0;
                            double distH = 5.0 + this.random.nextDouble() * 8.0;
                            double targetY = (owner != null ? owner.getY() : this.getY()) + 3.5 + this.random.nextDouble() * 2.0;
                            this.getNavigation().moveTo(
                                    (owner != null ? owner.getX() : centroBusca.getX()) + Math.cos(angulo) * distH,
                                    targetY,
                                    (owner != null ? owner.getZ() : centroBusca.getZ()) + Math.sin(angulo) * distH,
                                    1.3
                            );
                        }
                    }
                }
            }

            // Also covers targets set by the target goals, which do not fill alvoTatico.
            LivingEntity alvoAtual = alvoTatico != null ? alvoTatico : this.getTarget();
            if (alvoAtual != null && !isAncorada() && !isIndoParaEstacao()) {
                if (alvoAtual.isAlive() && !alvoAtual.isRemoved() && !(alvoAtual instanceof AbstractCyberPet)) {
                    double dist = this.distanceTo(alvoAtual);
                    double alcanceMaxTiro = getAlcanceTiroArco();

                    // With a bow and arrows the pet hovers 4.5 blocks above the target and fires
                    // every 20 ticks when in range; otherwise it dives in and strikes within 2.4
                    // blocks.
                    if (temArcoEquipado() && contarFlechasNaMochila() > 0) {
                        this.getNavigation().moveTo(alvoAtual.getX(), alvoAtual.getY() + 4.5, alvoAtual.getZ(), 1.4);
                        if (cooldownTiroArco <= 0 && dist <= alcanceMaxTiro) {
                            dispararFlecha(alvoAtual);
                            cooldownTiroArco = 20;
                        }
                    } else {
                        this.getNavigation().moveTo(alvoAtual, 2.0);
                        Vec3 dirParaAlvo = alvoAtual.position().add(0.0, alvoAtual.getBbHeight() * 0.5, 0.0).subtract(this.position()).normalize();
                        // Stronger pull than the travel legs: 0.35 per tick settles near 0.35 /
                        // 0.3 ≈ 1.17 blocks per tick.
                        this.setDeltaMovement(this.getDeltaMovement().scale(0.7).add(dirParaAlvo.scale(0.35)));
                        if (dist <= 2.4 && this.attackAnim == 0.0F) {
                            this.doHurtTarget(alvoAtual);
                            this.swing(InteractionHand.MAIN_HAND);
                            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1.0F, 1.2F);
                        }
                    }
                } else {
                    // XP is granted only for a target that died: 10 plus a quarter of its max
                    // health, so a 20-health mob gives 15. A removed but living target gives
                    // nothing.
                    if (!alvoAtual.isAlive() && !(alvoAtual instanceof AbstractCyberPet)) {
                        int xpGanho = 10 + (int)(alvoAtual.getMaxHealth() / 4.0F);
                        this.adicionarXp(xpGanho);
                    }
                    this.alvoTatico = null;
                    this.setTarget(null);
                }
            }

            // Loot pickup runs only in the default loop, off the shoulder and undocked, and after
            // any post-delivery cooldown.
            if (this.isAlive() && !isNoOmbro() && !isAncorada() && cooldownAspirarLoot <= 0) {
                aspirarLootDoChao();
            }
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (this.isOwnedBy(player) && !this.level().isClientSide && !player.isShiftKeyDown()) {
            if (!player.getItemInHand(hand).is(LuaAI.COMMAND_WAND.get())) {
                if (isAncorada()) {
                    desancorar();
                    iniciarPatrulha(this.blockPosition());
                    return InteractionResult.sidedSuccess(this.level().isClientSide);
                } else if (!isNoOmbro()) {
                    if (isPossuindo()) ejetarPossessao();
                    cancelarPatrulha();
                    cancelarDescarga();
                    setOrderedToSit(false);
                    setNoOmbro(true);
                    this.noPhysics = true;
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), net.minecraft.sounds.SoundEvents.BAT_TAKEOFF, net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 1.2F);
                    if (player instanceof ServerPlayer sp) {
                        sp.displayClientMessage(Component.literal("§b🦇 [" + getNomePet() + "] Pousou no seu ombro!"), true);
                    }
                    return InteractionResult.sidedSuccess(this.level().isClientSide);
                }
            }
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Health is rounded up and max health truncated. The mode label checks shoulder, unload,
     * patrol and docking in that order, so the first that applies wins.
     */
    public String gerarRelatorioDeStatus() {
        int vidaAtual = (int) Math.ceil(this.getHealth());
        int vidaMax = (int) this.getMaxHealth();
        int flechas = this.contarFlechasNaMochila();
        ItemStack stackBateria = this.inventory.getItem(2);
        String bateria = stackBateria.isEmpty() ? "Sem Bateria" : LuaBatteryItem.getCarga(stackBateria) + " EU";
        int biofuel = this.contarFrascosBiofuelNaMochila();

        return String.format(
                "- Nível: %d | XP: %d/%d | Vida: %d/%d HP | Biofuel: %d | Baús Cadastrados: %d | Flechas: %d | Bateria: %s | Modo: %s",
                getNivel(), getXpAtual(), getXpNecessario(), vidaAtual, vidaMax, biofuel,
                bausCadastrados.size(), flechas, bateria,
                isNoOmbro() ? "No Ombro" : isEmProcessoDescarga() ? "Descarregando Mochila" : isEmPatrulha() ? "Patrulha Ativa" : isAncorada() ? "Na Base" : "Acompanhando"
        );
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("EmPatrulha", isEmPatrulha());
        tag.putInt("TimerEscudoExplosao", this.timerEscudoExplosao);
        if (this.casaPos != null) tag.putLong("CasaPos", this.casaPos.asLong());
        if (this.casaDim != null) tag.putString("CasaDim", this.casaDim.location().toString());

        ListTag listaBausTag = new ListTag();
        for (LocalizacaoBau bau : bausCadastrados) {
            CompoundTag bTag = new CompoundTag();
            bTag.putString("Dim", bau.dimensao().location().toString());
            bTag.putLong("Pos", bau.pos().asLong());
            listaBausTag.add(bTag);
        }
        tag.put("BausCadastrados", listaBausTag);
        tag.putString("EstadoDescarga", estadoDescarga.name());
        if (posAlvoDescarga != null) tag.putLong("PosAlvoDescarga", posAlvoDescarga.asLong());
        if (dimAlvoDescarga != null) tag.putString("DimAlvoDescarga", dimAlvoDescarga.location().toString());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("EmPatrulha")) setEmPatrulha(tag.getBoolean("EmPatrulha"));
        if (tag.contains("TimerEscudoExplosao")) this.timerEscudoExplosao = tag.getInt("TimerEscudoExplosao");
        if (tag.contains("CasaPos")) this.casaPos = BlockPos.of(tag.getLong("CasaPos"));
        if (tag.contains("CasaDim")) this.casaDim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("CasaDim")));

        this.bausCadastrados.clear();
        if (tag.contains("BausCadastrados", 9)) {
            ListTag listaBausTag = tag.getList("BausCadastrados", 10);
            for (int i = 0; i < listaBausTag.size(); i++) {
                CompoundTag bTag = listaBausTag.getCompound(i);
                ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(bTag.getString("Dim")));
                BlockPos pos = BlockPos.of(bTag.getLong("Pos"));
                bausCadastrados.add(new LocalizacaoBau(dim, pos));
            }
        }
        if (tag.contains("EstadoDescarga")) {
            try {
                // An unknown state name falls back to idle instead of failing the load.
                this.estadoDescarga = EstadoDescarga.valueOf(tag.getString("EstadoDescarga"));
            } catch (Exception e) {
                this.estadoDescarga = EstadoDescarga.INATIVO;
            }
        }
        if (tag.contains("PosAlvoDescarga")) this.posAlvoDescarga = BlockPos.of(tag.getLong("PosAlvoDescarga"));
        if (tag.contains("DimAlvoDescarga")) this.dimAlvoDescarga = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("DimAlvoDescarga")));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    /**
     * Counts as flying only when airborne, free of the shoulder, riding and docking, and powered.
     */
    @Override public boolean isFlying() { return !this.onGround() && !isNoOmbro() && !isPossuindo() && !isAncorada() && temBateriaAtiva(); }
    /**
     * Returns no offspring, so breeding produces nothing.
     */
    @Override public AgeableMob getBreedOffspring(ServerLevel serverLevel, AgeableMob ageableMob) { return null; }

    /**
     * Left empty so the pet takes no fall damage.
     */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}
}
