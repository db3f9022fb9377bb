/*
 * Drives a flying farming pet that tills soil, plants seeds from its backpack, harvests ripe crops
 * into the backpack and bonemeals growing ones, paying for bonemeal from a synced pollen counter
 * that it refills at flowers. On the server each tick runs, in order: armor regeneration,
 * unloading into a station every 10 ticks while anchored, a once-a-second Enderman repel and a
 * battery or backpack check that can send it home and end the tick, creeper defusing, and then
 * either melee combat or the farming patrol. The patrol keeps its chosen block and task in fields
 * across ticks, so a scan picks a target and later ticks fly to it and act. The item in slot 26
 * acts as a filter that decides which crops are scanned, which drops are kept and which seeds are
 * planted.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Equipment is read from fixed inventory slots: 0 armor, 1 claws, 2 battery, 3 visor, 4 wings,
 * backpack from 6 up to the unlocked count, and 26 the filter.
 */
public class FloraBeeEntity extends AbstractCyberPet implements net.minecraft.world.entity.animal.FlyingAnimal {

    /**
     * Also caps the end of every backpack loop, so those loops stop at slot 25 even when more
     * slots are unlocked.
     */
    public static final int SLOT_FILTRO = 26;
    /**
     * Upper bound for pollen; the setter clamps to 0..100 and a new entity starts full.
     */
    public static final int MAX_POLEN = 100;

    /**
     * Kept in synched entity data so clients receive the value; it is saved separately as
     * "PolenLunar".
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> POLEN_LUNAR = net.minecraft.network.syncher.SynchedEntityData.defineId(FloraBeeEntity.class, net.minecraft.network.syncher.EntityDataSerializers.INT);
    /**
     * When true the scan also collects grass or dirt with air above as blocks to till; when false
     * only existing farmland and crops are worked.
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> LAVRAR_TERRA = net.minecraft.network.syncher.SynchedEntityData.defineId(FloraBeeEntity.class, net.minecraft.network.syncher.EntityDataSerializers.BOOLEAN);

    /**
     * Corners of the planting box; when both are set the scan covers this box instead of a radius
     * around the bee, and a non-null min corner keeps the follow-owner goal from running.
     */
    private BlockPos cantoMin = null;
    private BlockPos cantoMax = null;
    /**
     * Flower chosen by the pollen search; cleared when pollen is taken, when the block stops being
     * a flower or cactus, and when the bee heads home or starts base work.
     */
    private BlockPos florAlvoParaColeta = null;
    /**
     * Current farming target, read together with tarefaAtual; every action path sets it back to
     * null so the next scan picks again.
     */
    private BlockPos alvoAgricola = null;
    private enum TipoTarefaFlora { LAVRAR_TERRA, PLANTAR_SEMENTE, COLHER_OU_ADUBAR }
    private TipoTarefaFlora tarefaAtual = TipoTarefaFlora.COLHER_OU_ADUBAR;
    /**
     * Ticks spent within reach of an unripe crop target; at 12 the bee bonemeals it.
     */
    private int tempoSobreAlvo = 0;
    /**
     * Ticks since the last scan; a scan runs when it reaches 15 plus tickOffset mod 5.
     */
    private int timerProcuraAlvo = 0;
    
    /**
     * Ticks until the next melee hit; set to 15 after each hit.
     */
    private int cooldownAtaque = 0;
    /**
     * Throttles the Enderman message to one per 200 ticks.
     */
    private int cooldownAvisoEnderman = 0;
    /**
     * Ticks spent flying toward alvoAgricola without reaching it; past 80 the target is dropped.
     */
    private int watchdogAlvo = 0;
    /**
     * Counts ticks while netherite armor is worn; only advances when that armor is equipped.
     */
    private int timerRegenSolar = 0;
    /**
     * Counts anchored ticks so unloading runs every 10th tick.
     */
    private int timerDescarregamentoBase = 0;

    public FloraBeeEntity(EntityType<? extends AbstractCyberPet> type, Level level) {
        super(type, level);
        // Flying move control with a turn limit of 20 degrees and hovering in place, matching the
        // flying navigation built in createNavigation.
        this.moveControl = new net.minecraft.world.entity.ai.control.FlyingMoveControl(this, 20, true);
    }

    @Override public String getNomePet() {
        return "Flora";
    }
    @Override public net.minecraft.world.item.Item getCapsulaItem() {
        return LuaAI.FLORA_CORE.get();
    }
    @Override public String getTagSalvaCapsula() {
        return "FloraData";
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(POLEN_LUNAR, MAX_POLEN);
        builder.define(LAVRAR_TERRA, true);
    }

    public int getPolenLunar() { return this.entityData.get(POLEN_LUNAR); }

    public void setPolenLunar(int valor) {
        // Clamps to 0..100; for example 95 + 10 stores 100 and 3 - 5 stores 0.
        this.entityData.set(POLEN_LUNAR, Math.max(0, Math.min(MAX_POLEN, valor)));
    }

    public boolean isLavrarTerra() {
        return this.entityData.get(LAVRAR_TERRA);
    }
    public void setLavrarTerra(boolean val) {
        this.entityData.set(LAVRAR_TERRA, val);
    }

    /**
     * Flips the tilling flag, tells the owner which mode is now active, and on the server plays a
     * hoe sound when tilling turns on and a grass sound when it turns off.
     */
    public void alternarLavrarTerra() {
        boolean novo = !isLavrarTerra();
        setLavrarTerra(novo);
        notificarDono(novo ? "§a🌾 [Flora] Lavrar Terra ATIVADO (Modo Expansão de Hortas)!" : "§e🌱 [Flora] Modo Cuidador ATIVADO (Apenas cuida das hortas existentes)!", true);
        if (this.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            sl.playSound(null, getX(), getY(), getZ(), novo ? net.minecraft.sounds.SoundEvents.HOE_TILL : net.minecraft.sounds.SoundEvents.GRASS_PLACE, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.2f);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 20.0D)
            .add(Attributes.FOLLOW_RANGE, 32.0D) 
            .add(Attributes.FLYING_SPEED, 1.4D) 
            .add(Attributes.MOVEMENT_SPEED, 0.6D) 
            .add(Attributes.ATTACK_DAMAGE, 6.0D) 
            .add(Attributes.ARMOR, 0.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this));
        this.goalSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal(this));
        
        this.goalSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.FollowOwnerGoal(this, 1.6D, 5.0f, 2.0f) {
            @Override 
            public boolean canUse() { 
                return super.canUse() && FloraBeeEntity.this.getTarget() == null && !FloraBeeEntity.this.isAncorada() && !FloraBeeEntity.this.isIndoParaEstacao() && !FloraBeeEntity.this.isNoOmbro() && FloraBeeEntity.this.temBateriaAtiva() && FloraBeeEntity.this.estacaoVinculada == null && FloraBeeEntity.this.cantoMin == null; 
            }
        });

        this.goalSelector.addGoal(3, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal(this));
        // Targets hostile Monsters within 18 blocks, rechecked on a random interval of about 10
        // ticks, and requires line of sight; Endermen are skipped since they are teleported away
        // instead, and other cyber pets are never targeted.
        this.targetSelector.addGoal(3, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false, mob -> {
            if (mob == null || !mob.isAlive() || mob instanceof EnderMan || mob instanceof AbstractCyberPet) return false;
            if (!temBateriaAtiva() || isAncorada() || isIndoParaEstacao() || isNoOmbro()) return false;
            return distanceTo(mob) <= 18.0;
        }));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        String tipo = source.getMsgId();
        if (tipo.equals("inWall") || tipo.equals("cramming") || tipo.equals("fall")) return false;

        ItemStack armadura = this.inventory.getItem(0);
        if (!armadura.isEmpty() && !armadura.is(LuaAI.LUA_LEATHER_ARMOR.get()) && !armadura.is(LuaAI.LUA_IRON_ARMOR.get())) {
            if (source.is(net.minecraft.world.damagesource.DamageTypes.CACTUS) || source.is(net.minecraft.world.damagesource.DamageTypes.SWEET_BERRY_BUSH) || source.is(net.minecraft.world.damagesource.DamageTypes.MAGIC)) return false;
        } else {
            if (tipo.equals("cactus")) return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        ItemStack armadura = this.inventory.getItem(0);
        if (!armadura.isEmpty()) {
            this.fallDistance = 0.0F;
        } else {
            super.checkFallDamage(y, onGround, state, pos);
        }
    }

    private void executarRegeneracaoSolarNetherite() {
        // With netherite armor worn, every 200 ticks the bee heals 1 point if it is day, the sky
        // is visible above it and it is hurt; for example, going from 15 to 20 health takes 5 such
        // checks, about 1000 ticks.
        ItemStack armadura = this.inventory.getItem(0);
        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) {
            timerRegenSolar++;
            if (timerRegenSolar >= 200) { 
                timerRegenSolar = 0;
                if (this.level().isDay() && this.level().canSeeSky(blockPosition()) && this.getHealth() < this.getMaxHealth()) {
                    this.heal(1.0f);
                    if (this.level() instanceof net.minecraft.server.level.ServerLevel sl) sl.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 0.5, getZ(), 4, 0.2, 0.2, 0.2, 0.02);
                }
            }
        }
    }

    @Override
    protected void aplicarEfeitosUnicosPet(Player owner) {
        owner.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 40, 0, false, false, false));
        // Once a second, crops around the owner (5×3×5) get bonemeal at 1 pollen each. Pollen is
        // checked before each crop in the sweep.
        if (this.tickCount % 20 == 0 && getPolenLunar() >= 1) {
            BlockPos pes = owner.blockPosition();
            BlockPos.betweenClosedStream(pes.offset(-2, -1, -2), pes.offset(2, 1, 2)).forEach(pos -> {
                BlockState estado = this.level().getBlockState(pos);
                Block blocoAtual = estado.getBlock();
                if (blocoAtual instanceof CropBlock crop && !crop.isMaxAge(estado)) {
                    // Pollen is checked again for each crop so the sweep stops paying at zero;
                    // with 3 pollen and 5 unripe crops only the first 3 in iteration order are
                    // bonemealed.
                    if (this.level() instanceof ServerLevel sl && getPolenLunar() >= 1 && crop.isValidBonemealTarget(sl, pos, estado)) {
                        crop.performBonemeal(sl, sl.random, pos, estado);
                        sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 4, 0.2, 0.2, 0.2, 0.05);
                        setPolenLunar(getPolenLunar() - 1);
                    }
                }
            });
        }
    }

    @Override
    public void removerEfeitosDeOmbro(Player owner) {
        super.removerEfeitosDeOmbro(owner);
        owner.removeEffect(MobEffects.REGENERATION);
    }

    public void setAreaPlantio(BlockPos pontoA, BlockPos pontoB) {
        // Builds the box from two corners in any order and widens it 1 block below the lower Y and
        // 3 above the higher; for example (0,64,0) and (10,64,5) give (0,63,0) to (10,67,5).
        int minX = Math.min(pontoA.getX(), pontoB.getX());
        int maxX = Math.max(pontoA.getX(), pontoB.getX());
        int minY = Math.min(pontoA.getY(), pontoB.getY()) - 1;
        int maxY = Math.max(pontoA.getY(), pontoB.getY()) + 3;
        int minZ = Math.min(pontoA.getZ(), pontoB.getZ());
        int maxZ = Math.max(pontoA.getZ(), pontoB.getZ());
        this.cantoMin = new BlockPos(minX, minY, minZ);
        this.cantoMax = new BlockPos(maxX, maxY, maxZ);
        // Drops the old target so the next scan uses the new box, undocks if anchored and clears
        // the sit order so patrolling can start.
        this.alvoAgricola = null;
        if (this.isAncorada()) desancorar();
        this.setOrderedToSit(false); 
    }

    public void limparAreaPlantio() {
        // With the corners gone the scan falls back to the visor radius around the bee.
        this.cantoMin = null; this.cantoMax = null; this.alvoAgricola = null;
    }

    @Override
    public void desancorar() {
        // Sets a 120-tick docking cooldown and pushes the bee up 0.4 and sideways 0.4 in a random
        // direction, moving it off the dock.
        super.desancorar();
        this.cooldownDocking = 120; 
        double angulo = random.nextDouble() * Math.PI * 2.0;
        this.setDeltaMovement(Math.cos(angulo) * 0.4, 0.4, Math.sin(angulo) * 0.4);
    }

    /**
     * Backpack slots run from 6 up to, but not including, min(26, 6 + unlocked), so slot 26 (the
     * filter) is never counted. With 12 unlocked slots that is slots 6 to 17. Only a slot holding
     * more than the reserve counts toward returning to unload, once it is full or no slot is left
     * empty for another kind of produce.
     */
    private boolean temSlotCheioParaDescarregar() {
        // A full backpack counts at once; otherwise the first loop finds whether any backpack slot
        // is empty.
        if (isMochilaCheia()) return true;
        
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        boolean semSlotVazio = true;
        for (int i = 6; i < fim; i++) if (this.inventory.getItem(i).isEmpty()) semSlotVazio = false;
        // Flasks and filters never count; for example, 20 seeds over a reserve of 16 count only
        // when no slot is empty, while a full stack of 64 wheat counts even when some slot is
        // empty.
        for (int i = 6; i < fim; i++) {
            ItemStack stack = this.inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get()) && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                int reserva = getQuantidadeReserva(stack);
                if (stack.getCount() > reserva && (semSlotVazio || stack.getCount() >= stack.getMaxStackSize())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void descarregarColheitaNaEstacao() {
        if (this.estacaoAcoplada == null) return;

        // The first of the station block, the block below and its four horizontal neighbours that
        // yields an item handler receives the items.
        BlockPos[] posicoesParaTentar = {
            this.estacaoAcoplada,
            this.estacaoAcoplada.below(),
            this.estacaoAcoplada.north(),
            this.estacaoAcoplada.south(),
            this.estacaoAcoplada.east(),
            this.estacaoAcoplada.west()
        };

        net.neoforged.neoforge.items.IItemHandler handlerDestino = null;
        for (BlockPos p : posicoesParaTentar) {
            handlerDestino = net.prirevan.jo.NexusAllayEntity.getInventoryUniversal(this.level(), p);
            if (handlerDestino != null) break;
        }

        if (handlerDestino == null) {
            return;
        }

        boolean descarregouAlgo = false;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);

        for (int i = 6; i < fim; i++) {
            ItemStack stackNaMochila = this.inventory.getItem(i);
            if (stackNaMochila.isEmpty()) continue;
            if (stackNaMochila.is(LuaAI.BIOFUEL_FLASK.get()) || stackNaMochila.is(LuaAI.UNIVERSAL_FILTER.get())) continue;

            int reserva = getQuantidadeReserva(stackNaMochila);
            int transferivel = stackNaMochila.getCount() - reserva;

            if (transferivel > 0) {
                // At most 64 items above the reserve are offered per slot; 40 seeds with a reserve
                // of 16 offers 24, and only the amount the handler accepts is taken from the
                // backpack.
                ItemStack enviar = stackNaMochila.copyWithCount(Math.min(64, transferivel));
                // Inserting with simulate false moves the items for real, filling existing
                // matching stacks in the handler before empty slots.
                ItemStack sobra = net.neoforged.neoforge.items.ItemHandlerHelper.insertItemStacked(handlerDestino, enviar, false);
                
                int aceito = enviar.getCount() - sobra.getCount();
                if (aceito > 0) {
                    stackNaMochila.shrink(aceito);
                    if (stackNaMochila.isEmpty()) {
                        // Puts the empty stack back through setItem so the container records the
                        // change to that slot.
                        this.inventory.setItem(i, ItemStack.EMPTY);
                    }
                    descarregouAlgo = true;
                }
            }
        }

        // Sound and particles play only if at least one slot moved items.
        if (descarregouAlgo) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), net.minecraft.sounds.SoundEvents.ITEM_PICKUP, net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.3f);
            if (this.level() instanceof net.minecraft.server.level.ServerLevel sl) {
                sl.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 0.5, this.getZ(), 8, 0.2, 0.2, 0.2, 0.05);
            }
        }
    }

    @Override
    public void iniciarTrabalhoNaBase(BlockPos base) {
        this.cooldownDocking = 0;
        this.setNoOmbro(false); 
        this.noPhysics = false; 
        this.setOrderedToSit(true); 
        this.alvoAgricola = null;
        this.florAlvoParaColeta = null;
        this.watchdogAlvo = 0;
        this.getNavigation().stop();
        ancorarNaEstacao(base);
        if (this.level() instanceof ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, base.getX() + 0.5, base.getY() + 1.1, base.getZ() + 0.5, 25, 0.3, 0.3, 0.3, 0.05);
            sl.playSound(null, base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 1.2f);
        }
    }

    @Override
    public void abrirMenuInventario(ServerPlayer player) {
        // Writes the entity id into the open packet so the client side can build a matching
        // FloraBeeMenu.
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new FloraBeeMenu(id, inv, this.inventory, this), Component.literal("Flora AI")), buf -> buf.writeInt(this.getId()));
    }

    /**
     * Search radius from the visor in slot 3: wooden 12, iron 18, gold 24, diamond 32, netherite
     * 48, and 12 for any other item or an empty slot.
     */
    public int getRaioBuscaVisor() {
        ItemStack visor = this.inventory.getItem(3);
        if (!visor.isEmpty() && visor.getItem() instanceof LuaVisorItem) {
            if (visor.is(LuaAI.LUA_WOODEN_VISOR.get())) return 12; 
            if (visor.is(LuaAI.LUA_IRON_VISOR.get()))   return 18; 
            if (visor.is(LuaAI.LUA_GOLD_VISOR.get()))   return 24; 
            if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get()))return 32;
            if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 48; 
            return 12;
        }
        return 12; 
    }

    private void buscarFloresParaRecargaPolen() {
        // Does nothing at 90 pollen or more, or while docked, on the shoulder or heading to a
        // station.
        if (getPolenLunar() >= MAX_POLEN - 10 || this.isAncorada() || this.isNoOmbro() || this.isIndoParaEstacao()) return;

        if (florAlvoParaColeta != null) {
            BlockState state = this.level().getBlockState(florAlvoParaColeta);
            if (!state.is(BlockTags.FLOWERS) && !state.is(Blocks.CACTUS)) { florAlvoParaColeta = null; return; }

            double tX = florAlvoParaColeta.getX() + 0.5;
            double tY = florAlvoParaColeta.getY() + 1.1;
            double tZ = florAlvoParaColeta.getZ() + 0.5;

            // More than about 1.41 blocks from the point above the flower means keep flying;
            // within it the bee gains 10 pollen and forgets the flower.
            if (this.distanceToSqr(tX, tY, tZ) > 2.0) {
                this.getNavigation().moveTo(tX, tY, tZ, 1.2D);
            } else {
                setPolenLunar(getPolenLunar() + 10);
                this.level().playSound(null, florAlvoParaColeta, net.minecraft.sounds.SoundEvents.BEE_POLLINATE, net.minecraft.sounds.SoundSource.NEUTRAL, 0.8f, 1.2f);
                florAlvoParaColeta = null;
            }
            return;
        }

        int raio = getRaioBuscaVisor();
        ItemStack visor = this.inventory.getItem(3);
        // Only a netherite visor lets cactus count as a pollen source.
        boolean buscarCacto = !visor.isEmpty() && visor.is(LuaAI.LUA_NETHERITE_VISOR.get());
        
        // The search is centred on the planting box's min corner, else the linked station, else
        // the bee itself, and covers the visor radius horizontally and 8 blocks vertically,
        // keeping the first match in nearest-first order.
        BlockPos centro = cantoMin != null ? cantoMin : (estacaoVinculada != null ? estacaoVinculada : this.blockPosition());
        BlockPos.findClosestMatch(centro, raio, 8, pos -> {
            BlockState bs = this.level().getBlockState(pos);
            return bs.is(BlockTags.FLOWERS) || (buscarCacto && bs.is(Blocks.CACTUS));
        }).ifPresent(pos -> florAlvoParaColeta = pos);
    }

    private void coletarPolenDasFlores() {
        // Runs once a second, offset by tickOffset, and adds 2 pollen per flower block in the
        // 5x3x5 space around the bee; three flowers give 6, and the setter clamps any overshoot
        // such as 99 + 2 to 100.
        if (getPolenLunar() >= MAX_POLEN || this.isAncorada() || this.isNoOmbro() || this.isIndoParaEstacao()) return;
        if ((this.tickCount + this.tickOffset) % 20 != 0) return;

        BlockPos posAtual = this.blockPosition();
        BlockPos.betweenClosedStream(posAtual.offset(-2, -1, -2), posAtual.offset(2, 1, 2)).forEach(pos -> {
            if (this.level().getBlockState(pos).is(BlockTags.FLOWERS)) {
                if (getPolenLunar() < MAX_POLEN) {
                    setPolenLunar(getPolenLunar() + 2);
                }
            }
        });
    }

    private void repelirEndermenProximos() {
        // Needs battery power and that the bee is neither docked nor on the shoulder.
        if (!temBateriaAtiva() || this.isAncorada() || this.isNoOmbro()) return;

        AABB area = this.getBoundingBox().inflate(12.0D);
        List<EnderMan> endermen = this.level().getEntitiesOfClass(EnderMan.class, area, LivingEntity::isAlive);
        
        for (EnderMan enderman : endermen) {
            enderman.setTarget(null);
            double angulo = random.nextDouble() * Math.PI * 2.0;
            // Each living Enderman within 12 blocks loses its target and is moved 24 to 40 blocks
            // away in a random direction, onto the top motion-blocking block at that column.
            double distancia = 24.0 + random.nextDouble() * 16.0; 
            BlockPos posChao = this.level().getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, BlockPos.containing(enderman.getX() + Math.cos(angulo) * distancia, enderman.getY(), enderman.getZ() + Math.sin(angulo) * distancia));
            enderman.teleportTo(posChao.getX() + 0.5, posChao.getY(), posChao.getZ() + 0.5);
            
            if (this.cooldownAvisoEnderman <= 0) {
                notificarDono("§e🔮 [Flora] Repeliu um Enderman da horta com segurança!", true);
                this.cooldownAvisoEnderman = 200;
            }
        }
    }

    public boolean ehItemPermitidoPeloFiltro(ItemStack itemStack) {
        // Empty stacks are never allowed; with no filter item in slot 26 every item is allowed,
        // and a filter without an IsWhitelist key acts as a whitelist.
        if (itemStack.isEmpty()) return false;
        ItemStack slotFilterStack = this.inventory.getItem(SLOT_FILTRO);
        if (slotFilterStack.isEmpty() || !slotFilterStack.is(LuaAI.UNIVERSAL_FILTER.get())) return true;
        
        CustomData data = slotFilterStack.get(DataComponents.CUSTOM_DATA);
        boolean isWhitelist = true;
        if (data != null && data.contains("IsWhitelist")) {
            isWhitelist = data.copyTag().getBoolean("IsWhitelist");
        }

        boolean itemEstaNoFiltro = false;
        boolean temItensCadastrados = false;
        
        if (data != null && data.contains("FilterItems")) {
            // Type 10 reads the list as compound tags, each parsed back into a stack; matching is
            // by item type only, so stack count and components are ignored.
            ListTag list = data.copyTag().getList("FilterItems", 10);
            if (!list.isEmpty()) {
                temItensCadastrados = true;
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag itemTag = list.getCompound(i);
                    ItemStack filtroItem = ItemStack.parse(this.registryAccess(), itemTag).orElse(ItemStack.EMPTY);
                    if (!filtroItem.isEmpty() && filtroItem.is(itemStack.getItem())) { 
                        itemEstaNoFiltro = true; 
                        break; 
                    }
                }
            }
        }

        // Lista branca sem itens cadastrados não permite nada
        if (isWhitelist) {
            return temItensCadastrados && itemEstaNoFiltro;
        } else {
            // A blacklist lets through everything not listed, so an empty blacklist allows all
            // items.
            return !itemEstaNoFiltro; 
        }
    }

    /**
     * Checks a block by the item form of its block, so crops and farmland targets follow the same
     * filter as items.
     */
    public boolean ehBlocoPermitidoPeloFiltro(BlockState estado) { return ehItemPermitidoPeloFiltro(new ItemStack(estado.getBlock().asItem())); }

    @Override
    public void tick() {
        super.tick();
        if (this.cooldownAtaque > 0) { this.cooldownAtaque--; }
        if (this.cooldownAvisoEnderman > 0) { this.cooldownAvisoEnderman--; }
        // Gravity is switched off while airborne and not anchored; this method never switches it
        // back on.
        if (!this.onGround() && !isAncorada()) this.setNoGravity(true);
        
        if (!this.level().isClientSide) {
            executarRegeneracaoSolarNetherite();

            if (isAncorada()) {
                // Unloading is tried every 10 ticks while anchored, so a station that lacks room
                // is retried rather than abandoned.
                timerDescarregamentoBase++;
                if (timerDescarregamentoBase >= 10) {
                    timerDescarregamentoBase = 0;
                    descarregarColheitaNaEstacao();
                }
            }

            if ((this.tickCount + this.tickOffset) % 20 == 0) {
                repelirEndermenProximos();
            }

            // Once a second while free, a missing battery, a non-battery item in slot 2 or a
            // charge of 30 or less counts as low, just like a backpack ready to unload.
            if ((this.tickCount + this.tickOffset) % 20 == 0 && !isAncorada() && !isIndoParaEstacao()) {
                boolean precisaBateria = false;
                ItemStack bat = this.inventory.getItem(2);
                if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                    int carga = LuaBatteryItem.getCarga(bat);
                    if (carga <= 30) precisaBateria = true;
                } else {
                    precisaBateria = true;
                }

                boolean lotada = temSlotCheioParaDescarregar();
                if (precisaBateria || lotada) {
                    if (isNoOmbro()) { setNoOmbro(false); this.noPhysics = false; }
                    procurarEstacaoMaisProxima();
                    // With no station found she keeps her targets and goes on working.
                    if (isIndoParaEstacao()) { this.alvoAgricola = null; this.florAlvoParaColeta = null; this.setTarget(null); }
                    if (lotada) {
                        notificarDono("§e📦 [Flora] Colheita cheia! Retornando para descarregar na base.", true);
                    } else {
                        notificarDono("§c🔋 [Flora] Bateria fraca! Retornando para recarregar na base.", true);
                    }
                    // Returning here skips creeper defusing, combat and farming for the rest of
                    // this tick.
                    return;
                }
            }

            // Impede que creepers próximos cheguem a explodir
            AABB areaCreeper = this.getBoundingBox().inflate(10.0D);
            List<Creeper> creepersAoRedor = this.level().getEntitiesOfClass(Creeper.class, areaCreeper, LivingEntity::isAlive);
            // Runs every server tick, even without battery power, so nearby creepers shrink their
            // fuse and never reach detonation.
            for (Creeper c : creepersAoRedor) { c.setSwellDir(-1); }

            LivingEntity alvoInimigo = this.getTarget();
            // Combat runs only for a living target with battery power and the bee free of dock,
            // station trip and shoulder.
            if (alvoInimigo != null && alvoInimigo.isAlive() && temBateriaAtiva() && !isAncorada() && !isIndoParaEstacao() && !isNoOmbro()) {
                if (alvoInimigo instanceof Creeper creeper) creeper.setSwellDir(-1);
                
                // Aims at half the target's eye height so the flying bee closes in on its body
                // rather than its feet.
                this.getNavigation().moveTo(alvoInimigo.getX(), alvoInimigo.getY() + (alvoInimigo.getEyeHeight() * 0.5), alvoInimigo.getZ(), 1.6D);
                // Hits at 2.4 blocks or less once per 15 ticks and adds 80 ticks of Poison I.
                if (this.distanceTo(alvoInimigo) <= 2.4D && this.cooldownAtaque <= 0) {
                    this.cooldownAtaque = 15; 
                    this.doHurtTarget(alvoInimigo);
                    this.swing(InteractionHand.MAIN_HAND);
                    alvoInimigo.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
                    
                    if (!alvoInimigo.isAlive()) {
                        // XP grows with the target's size; a kill with 20 max health gives 10 + 5
                        // = 15.
                        adicionarXp(10 + (int)(alvoInimigo.getMaxHealth() / 4.0f));
                        this.setTarget(null);
                    }
                }
            } else {
                // Dead or removed targets are dropped so the patrol can resume on a later tick.
                if (alvoInimigo != null && (!alvoInimigo.isAlive() || alvoInimigo.isRemoved())) {
                    this.setTarget(null);
                }
                if (temBateriaAtiva() && !isNoOmbro() && !isIndoParaEstacao() && !isAncorada()) {
                    executarPatrulhaAgricola();
                    aspirarLootDoChao();
                }
            }
        }
    }

    private void executarPatrulhaAgricola() {
        // Runs only with no combat target and while not docked or heading to a station.
        if (this.getTarget() != null || this.isAncorada() || this.isIndoParaEstacao()) return;
        // At 10 pollen or less the tick is spent only on finding flowers.
        if (getPolenLunar() <= 10) { buscarFloresParaRecargaPolen(); return; }
        coletarPolenDasFlores();

        if (alvoAgricola != null) {
            watchdogAlvo++;
            // After 80 ticks without reaching the target it is given up, so an unreachable block
            // cannot hold the bee forever.
            if (watchdogAlvo > 80) { alvoAgricola = null; watchdogAlvo = 0; return; }
            // The hover point is 1.25 above the target block's base; outside about 1.41 blocks of
            // it the bee keeps flying.
            double targetX = alvoAgricola.getX() + 0.5; double targetY = alvoAgricola.getY() + 1.25; double targetZ = alvoAgricola.getZ() + 0.5;
            if (this.distanceToSqr(targetX, targetY, targetZ) > 2.0) { this.getNavigation().moveTo(targetX, targetY, targetZ, 1.3D); return; }

            watchdogAlvo = 0;
            // Halving velocity helps the bee settle over the block while it acts.
            this.setDeltaMovement(this.getDeltaMovement().scale(0.5));

            if (tarefaAtual == TipoTarefaFlora.LAVRAR_TERRA) {
                BlockState estadoChao = this.level().getBlockState(alvoAgricola);
                // The ground and the air above are checked again since the world may have changed
                // since the scan; the new farmland is set to full moisture and seeded at once if
                // the backpack holds any.
                if (podeSerLavrado(estadoChao) && this.level().getBlockState(alvoAgricola.above()).isAir()) {
                    this.level().setBlock(alvoAgricola, Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, 7), 3);
                    this.level().playSound(null, alvoAgricola, SoundEvents.HOE_TILL, SoundSource.BLOCKS, 1.0f, 1.0f);
                    if (this.level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, targetX, targetY - 0.5, targetZ, 8, 0.2, 0.1, 0.2, 0.05);
                    if (temSementesOuPlantasNaMochila()) plantarSementeDisponivel(alvoAgricola.above());
                    consumirEnergiaAcao(TipoAcao.TRABALHO);
                }
                // The target is cleared whether or not tilling happened, so a stale block sends
                // the bee back to scanning.
                alvoAgricola = null; return;
            } else if (tarefaAtual == TipoTarefaFlora.PLANTAR_SEMENTE) {
                // For planting the target is the air block itself, so the farmland is the block
                // below.
                BlockState estadoChao = this.level().getBlockState(alvoAgricola.below());
                if (estadoChao.is(Blocks.FARMLAND) && this.level().getBlockState(alvoAgricola).isAir()) plantarSementeDisponivel(alvoAgricola);
                alvoAgricola = null; return;
            } else if (tarefaAtual == TipoTarefaFlora.COLHER_OU_ADUBAR) {
                BlockState stateNoAlvo = this.level().getBlockState(alvoAgricola);
                if (stateNoAlvo.getBlock() instanceof CropBlock crop) {
                    ItemStack garras = this.inventory.getItem(1);
                    // Diamond or netherite claws harvest a crop at any age, not only when ripe.
                    boolean colheitaInstantanea = !garras.isEmpty() && (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get()) || garras.is(LuaAI.LUA_NETHERITE_CLAWS.get()));
                    this.tempoSobreAlvo++;
                    if (crop.isMaxAge(stateNoAlvo) || colheitaInstantanea) {
                        // Drops are rolled as if this entity broke the block with no tool.
                        java.util.List<ItemStack> colheita = Block.getDrops(stateNoAlvo, (ServerLevel) this.level(), alvoAgricola, null, this, ItemStack.EMPTY);
                        for (ItemStack item : colheita) {
                            // Netherite claws give each drop stack a 50% chance to double; 3 wheat
                            // becomes 6.
                            if (!garras.isEmpty() && garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) if (this.random.nextFloat() < 0.5f) item.grow(item.getCount());
                            // Gold claws give seed and plant drops a 20% chance of one extra.
                            if (!garras.isEmpty() && garras.is(LuaAI.LUA_GOLD_CLAWS.get())) if (ehSementeOuPlantaItemStack(item)) if (this.random.nextFloat() < 0.2f) item.grow(1);
                            // Drops the filter rejects are not stored anywhere.
                            if (ehItemPermitidoPeloFiltro(item)) guardarNaMochila(item);
                        }
                        // Resetting the block to age 0 replants the crop in place without spending
                        // a seed.
                        this.level().setBlock(alvoAgricola, crop.getStateForAge(0), 3);
                        this.level().playSound(null, alvoAgricola, SoundEvents.CROP_BREAK, SoundSource.BLOCKS, 0.8f, 1.2f);
                        alvoAgricola = null; this.tempoSobreAlvo = 0; adicionarXp(5); 
                    } else {
                        // An unripe crop is bonemealed only after the bee has stayed within reach
                        // of it for 12 ticks.
                        if (this.tempoSobreAlvo >= 12) { adubarComAsas(alvoAgricola); alvoAgricola = null; this.tempoSobreAlvo = 0; }
                    }
                } else { alvoAgricola = null; }
            }
            return;
        }

        // Scans run every 15 to 19 ticks depending on tickOffset, spreading the cost across pets.
        if (++timerProcuraAlvo < 15 + (tickOffset % 5)) return;
        timerProcuraAlvo = 0;

        java.util.List<BlockPos> terrasParaLavrar = new java.util.ArrayList<>();
        java.util.List<BlockPos> terrasAradasVazias = new java.util.ArrayList<>();
        java.util.List<BlockPos> plantacoesMaduras = new java.util.ArrayList<>();
        java.util.List<BlockPos> plantacoesCrescendo = new java.util.ArrayList<>();
        int raio = getRaioBuscaVisor();

        // Without a box the scan covers the visor radius horizontally and 2 blocks up and down;
        // radius 12 gives 25 x 5 x 25 = 3125 blocks.
        Iterable<BlockPos> area = (cantoMin != null && cantoMax != null) ? BlockPos.betweenClosed(cantoMin, cantoMax) : BlockPos.betweenClosed(blockPosition().offset(-raio, -2, -raio), blockPosition().offset(raio, 2, raio));
        for (BlockPos pos : area) {
            BlockState state = this.level().getBlockState(pos);
            if (state.is(Blocks.FARMLAND)) {
                // Rewets any dry farmland in range to full moisture with flag 2, which updates
                // clients without notifying neighbours.
                if (state.getValue(FarmBlock.MOISTURE) < 7) this.level().setBlock(pos, state.setValue(FarmBlock.MOISTURE, 7), 2);
                if (this.level().getBlockState(pos.above()).isAir()) terrasAradasVazias.add(pos.above().immutable());
            } else if (isLavrarTerra() && podeSerLavrado(state) && this.level().getBlockState(pos.above()).isAir()) {
                terrasParaLavrar.add(pos.immutable());
            } else if (state.getBlock() instanceof CropBlock crop && ehBlocoPermitidoPeloFiltro(state)) {
                if (crop.isMaxAge(state)) plantacoesMaduras.add(pos.immutable());
                else plantacoesCrescendo.add(pos.immutable());
            }
        }

        // Priority is ripe crops, then tilling, then planting if seeds are held, then bonemealing
        // growing crops if at least 2 pollen remain; within each list a random block is picked.
        if (!plantacoesMaduras.isEmpty()) { alvoAgricola = plantacoesMaduras.get(random.nextInt(plantacoesMaduras.size())); tarefaAtual = TipoTarefaFlora.COLHER_OU_ADUBAR; }
        else if (!terrasParaLavrar.isEmpty()) { alvoAgricola = terrasParaLavrar.get(random.nextInt(terrasParaLavrar.size())); tarefaAtual = TipoTarefaFlora.LAVRAR_TERRA; }
        else if (!terrasAradasVazias.isEmpty() && temSementesOuPlantasNaMochila()) { alvoAgricola = terrasAradasVazias.get(random.nextInt(terrasAradasVazias.size())); tarefaAtual = TipoTarefaFlora.PLANTAR_SEMENTE; }
        else if (!plantacoesCrescendo.isEmpty() && getPolenLunar() >= 2) { alvoAgricola = plantacoesCrescendo.get(random.nextInt(plantacoesCrescendo.size())); tarefaAtual = TipoTarefaFlora.COLHER_OU_ADUBAR; }
    }

    private void adubarComAsas(BlockPos centro) {
        // Wings set area and cost: none gives 1x1 at 2 pollen, gold or diamond 3x3 at 2, netherite
        // 5x5 at 1.
        ItemStack asas = this.inventory.getItem(4);
        int raioArea = 0; 
        
        int custoPolen = 2; 
        
        if (!asas.isEmpty()) {
            if (asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) { raioArea = 2; custoPolen = 1; } 
            else if (asas.is(LuaAI.LUA_GOLD_WINGS.get()) || asas.is(LuaAI.LUA_DIAMOND_WINGS.get())) { raioArea = 1; }
        }
        
        // Returns before spending if pollen cannot cover the cost.
        if (getPolenLunar() < custoPolen) return; 

        ServerLevel sl = (ServerLevel) this.level();
        // Only the target's Y layer is covered, and the cost is charged once for the whole square
        // even if no crop in it grows.
        BlockPos.betweenClosedStream(centro.offset(-raioArea, 0, -raioArea), centro.offset(raioArea, 0, raioArea)).forEach(p -> {
            BlockState bs = sl.getBlockState(p);
            Block blocoAtual = bs.getBlock(); 
            if (blocoAtual instanceof CropBlock crop && !crop.isMaxAge(bs) && crop.isValidBonemealTarget(sl, p, bs)) {
                crop.performBonemeal(sl, this.random, p, bs);
                sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 6, 0.25, 0.25, 0.25, 0.05);
            }
        });
        
        setPolenLunar(getPolenLunar() - custoPolen);
        this.level().playSound(null, centro, SoundEvents.BONE_MEAL_USE, SoundSource.BLOCKS, 0.8f, 1.2f);
    }

    /**
     * Grass, dirt, dirt path, coarse dirt and rooted dirt can be tilled.
     */
    private boolean podeSerLavrado(BlockState state) { return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.DIRT_PATH) || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.ROOTED_DIRT); }

    private boolean plantarSementeDisponivel(BlockPos posParaPlantar) {
        // Uses the first backpack stack in slot order that is a seed or plant and passes the
        // filter, places its crop and takes one item.
        int liberados = getSlotsDesbloqueados(); int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = this.inventory.getItem(i);
            if (stack.isEmpty() || !ehSementeOuPlantaItemStack(stack) || !ehItemPermitidoPeloFiltro(stack)) continue;
            BlockState estado = null;
            if (stack.is(Items.WHEAT_SEEDS)) estado = Blocks.WHEAT.defaultBlockState();
            else if (stack.is(Items.CARROT)) estado = Blocks.CARROTS.defaultBlockState();
            else if (stack.is(Items.POTATO)) estado = Blocks.POTATOES.defaultBlockState();
            else if (stack.is(Items.BEETROOT_SEEDS)) estado = Blocks.BEETROOTS.defaultBlockState();
            else if (stack.is(Items.TORCHFLOWER_SEEDS)) estado = Blocks.TORCHFLOWER_CROP.defaultBlockState();
            else if (stack.is(Items.PITCHER_POD)) estado = Blocks.PITCHER_CROP.defaultBlockState();
            else if (stack.getItem() instanceof BlockItem bi && bi.getBlock() instanceof CropBlock c) estado = c.getStateForAge(0);
            
            if (estado != null) {
                this.level().setBlock(posParaPlantar, estado, 3);
                this.level().playSound(null, posParaPlantar, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 0.8f, 1.0f);
                stack.shrink(1); return true;
            }
        }
        // False when no stack maps to a crop block, leaving the target spot empty.
        return false;
    }

    private boolean temSementesOuPlantasNaMochila() {
        // Uses the same seed and filter test as planting, though planting can still find no crop
        // block for a stack that passes it.
        int liberados = getSlotsDesbloqueados(); int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) { ItemStack s = this.inventory.getItem(i); if (!s.isEmpty() && ehSementeOuPlantaItemStack(s) && ehItemPermitidoPeloFiltro(s)) return true; }
        return false;
    }

    private boolean ehSementeOuPlantaItemStack(ItemStack stack) {
        // Checks the villager seed tag, four vanilla items and crop block items, then falls back
        // to substrings of the registry path, so an id such as melon_seeds passes on "seed".
        if (stack.isEmpty()) return false;
        if (stack.is(net.minecraft.tags.ItemTags.VILLAGER_PLANTABLE_SEEDS)) return true;
        if (stack.is(Items.CARROT) || stack.is(Items.POTATO) || stack.is(Items.BEETROOT_SEEDS) || stack.is(Items.WHEAT_SEEDS)) return true;
        if (stack.getItem() instanceof BlockItem bi && bi.getBlock() instanceof CropBlock) return true;
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().toLowerCase();
        return id.contains("seed") || id.contains("semente") || id.contains("carrot") || id.contains("potato") || id.contains("beetroot") || id.contains("crop") || id.contains("plant") || id.contains("kernel");
    }

    /**
     * Reserves stay in the backpack during unloading and are ignored when judging fullness:
     * biofuel flasks 8, empty flasks 0, filters 64, seeds and plants 16, all else 0.
     */
    @Override public int getQuantidadeReserva(ItemStack stack) {
        if (stack.is(LuaAI.BIOFUEL_FLASK.get())) return 8; if (stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) return 0;
        if (stack.is(LuaAI.UNIVERSAL_FILTER.get())) return 64; if (ehSementeOuPlantaItemStack(stack)) return 16;
        return 0;
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag); tag.putInt("PolenLunar", getPolenLunar());
        tag.putBoolean("LavrarTerra", isLavrarTerra());
        // Each corner is stored as a packed long and written only when set.
        if (this.cantoMin != null) tag.putLong("AreaPlantioMin", this.cantoMin.asLong());
        if (this.cantoMax != null) tag.putLong("AreaPlantioMax", this.cantoMax.asLong());
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Each key is optional, so a missing one leaves the current value; loaded pollen goes
        // through the clamping setter.
        if (tag.contains("PolenLunar")) setPolenLunar(tag.getInt("PolenLunar"));
        if (tag.contains("LavrarTerra")) setLavrarTerra(tag.getBoolean("LavrarTerra"));
        if (tag.contains("AreaPlantioMin")) this.cantoMin = BlockPos.of(tag.getLong("AreaPlantioMin"));
        if (tag.contains("AreaPlantioMax")) this.cantoMax = BlockPos.of(tag.getLong("AreaPlantioMax"));
    }

    @Override protected net.minecraft.world.entity.ai.navigation.PathNavigation createNavigation(Level level) {
        // Flying navigation that cannot open doors and can float.
        net.minecraft.world.entity.ai.navigation.FlyingPathNavigation nav = new net.minecraft.world.entity.ai.navigation.FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false); nav.setCanFloat(true); return nav;
    }

    /**
     * Reports flying only while undocked, off the shoulder and powered.
     */
    public boolean isFlying() { return !isAncorada() && !isNoOmbro() && temBateriaAtiva(); }
    /**
     * Returning null means the bee never produces offspring.
     */
    @Override public AgeableMob getBreedOffspring(net.minecraft.server.level.ServerLevel serverLevel, AgeableMob ageableMob) { return null; }
}
