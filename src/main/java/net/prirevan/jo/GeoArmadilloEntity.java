/*
 * Runs a pet that mines ores inside a player-marked area, keeps the drops in its backpack, and
 * unloads them at a base station. Each server tick, tick() decides what to do in a fixed order:
 * unload while docked, return to base when the backpack is full, fight a target, or mine. The
 * mining path goes through executarMineracaoDigitalOtimizada, then escanearComPonteiroY, then
 * extrairMinerioEstiloMekanism, then guardarNaMochila. These methods share the area corners, the
 * persistent Y-layer pointer camadaAtualY, the current target oreAlvo and the minaEsgotada flag.
 * Mining only starts after setAreaMineracaoDigital has filled both corners, and the same state is
 * saved to and restored from NBT.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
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
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Uses fixed inventory slots: 0 armor, 1 claws, 3 visor, 4 wings, 6 up to SLOT_FILTRO for the
 * backpack, and SLOT_FILTRO for the ore filter.
 */
public class GeoArmadilloEntity extends AbstractCyberPet {

    /**
     * Filter slot index, also used as the exclusive upper bound of every backpack loop so the
     * filter slot is never filled or unloaded; e.g. with 30 unlocked slots, fim = min(26, 36) =
     * 26.
     */
    public static final int SLOT_FILTRO = 26;
    /**
     * Any block in the common "c:ores" tag counts as a mineable ore in ehBlocoMineravelGenerico.
     */
    private static final TagKey<Block> C_ORES = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "ores"));

    /**
     * Synced boolean for the silk-touch mode, registered in defineSynchedData so client and server
     * agree on it.
     */
    private static final EntityDataAccessor<Boolean> TOQUE_SUAVE = SynchedEntityData.defineId(GeoArmadilloEntity.class, EntityDataSerializers.BOOLEAN);

    // Bounds da Área de Mineração
    private BlockPos cantoMin = null;
    /**
     * Both corners are set together in setAreaMineracaoDigital and cleared together; null means no
     * mine. cantoMin.Y is the world's minimum build height and cantoMax.Y is the higher marked
     * point plus 2.
     */
    private BlockPos cantoMax = null;

    // Sistema de Scan por Y-Dinâmico
    private BlockPos oreAlvo = null;
    /**
     * Number of ticks spent on the current oreAlvo, compared against getTempoExtracao() and reset
     * to 0 when the target changes or is extracted.
     */
    private int progressoExtracao = 0;
    /**
     * Ticks left before the next melee hit; set to 20 after each attack.
     */
    private int cooldownAtaque = 0;
    /**
     * Ticks until the next layer scan: 4 after a scan and 2 after an extraction, so a new target
     * comes soon after each block.
     */
    private int cooldownScan = 0;
    /**
     * Countdown before andarAgilmentePelaMina picks a new random walk point.
     */
    private int timerMovimentoMina = 0;
    /**
     * Rate limit for status messages to the owner; counts down once per tick in tick().
     */
    private int timerMensagemStatus = 0;
    /**
     * Counts ticks while docked; unloading runs each time it reaches 10.
     */
    private int timerDescarregamentoBase = 0;

    // Camada de Y atual para varredura contínua otimizada
    private int camadaAtualY = 0;
    /**
     * Set once the pointer passes below the build floor. It stops all mining and lets the
     * follow-owner goal run again.
     */
    private boolean minaEsgotada = false;

    public GeoArmadilloEntity(EntityType<? extends AbstractCyberPet> type, Level level) {
        super(type, level);
        this.setNoGravity(false); // Forçado para ter gravidade nativa
    }

    @Override
    public String getNomePet() { return "Geo"; }

    @Override
    public Item getCapsulaItem() { return LuaAI.GEO_CORE.get(); }

    @Override
    public String getTagSalvaCapsula() { return "GeoData"; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TOQUE_SUAVE, false);
    }

    /**
     * Reads the synced silk-touch flag that extrairMinerioEstiloMekanism checks to choose between
     * silk touch and fortune drops.
     */
    public boolean isToqueSuave() { return this.entityData.get(TOQUE_SUAVE); }
    public void setToqueSuave(boolean val) { this.entityData.set(TOQUE_SUAVE, val); }

    /**
     * Flips the mode and tells the owner. The sound plays only on a ServerLevel, so client-side
     * calls just change the flag.
     */
    public void alternarToqueSuave() {
        boolean novoModo = !isToqueSuave();
        setToqueSuave(novoModo);
        notificarDono(novoModo ? "§d✨ [Geo] Modo Toque Suave (Silk Touch) ATIVADO!" : "§e⛏️ [Geo] Modo Normal / Fortuna ATIVADO!", true);
        if (this.level() instanceof ServerLevel sl) {
            sl.playSound(null, getX(), getY(), getZ(), novoModo ? SoundEvents.ENCHANTMENT_TABLE_USE : SoundEvents.ANVIL_USE, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.2f);
        }
    }

    /**
     * Base values only: atualizarAtributosPorNivel overwrites armor, step height and speed. Its
     * no-wings defaults of 1.2 and 0.38 match these values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.38D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.ARMOR, 4.0D)
                .add(Attributes.STEP_HEIGHT, 1.2D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));

        // Following the owner is blocked while docked, heading to a station, on the shoulder, or
        // while an unexhausted mine is set, so it doesn't pull the pet away from mining.
        this.goalSelector.addGoal(2, new FollowOwnerGoal(this, 1.25D, 6.0F, 2.0F) {
            @Override public boolean canUse() { 
                return super.canUse() && !GeoArmadilloEntity.this.isAncorada() && !GeoArmadilloEntity.this.isIndoParaEstacao() && !GeoArmadilloEntity.this.isNoOmbro() && (GeoArmadilloEntity.this.cantoMin == null || GeoArmadilloEntity.this.minaEsgotada); 
            }
        });

        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        // Targets monsters chosen at random interval 10, requiring line of sight but not a
        // reachable path. It skips Endermen and other cyber pets, needs an active battery, and
        // only targets within 12 blocks while the pet is free to move.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false, 
                mob -> mob != null && mob.isAlive() && !(mob instanceof EnderMan) && !(mob instanceof AbstractCyberPet) && temBateriaAtiva() && !isAncorada() && !isIndoParaEstacao() && !isNoOmbro() && this.distanceTo(mob) <= 12.0));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Ground navigation that avoids doors but can path through water, matching the FloatGoal
        // at priority 0.
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        return nav;
    }

    /**
     * Netherite armor in slot 0 grants fire immunity; any other case defers to the superclass
     * rule.
     */
    @Override
    public boolean ehImuneAFogo() {
        ItemStack armadura = inventory.getItem(0);
        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) return true;
        return super.ehImuneAFogo();
    }

    /**
     * Suffocation, cramming and fall damage, matched by message id, are ignored completely. Armor
     * then scales the rest: e.g. 10 explosion damage with diamond or netherite armor becomes 5
     * before super.hurt. Netherite also cancels fire, burning, lava and hot-floor damage.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        String tipo = source.getMsgId();
        if (tipo.equals("inWall") || tipo.equals("cramming") || tipo.equals("fall")) return false;

        ItemStack armadura = inventory.getItem(0);

        if (!armadura.isEmpty() && (armadura.is(LuaAI.LUA_GOLD_ARMOR.get()) || armadura.is(LuaAI.LUA_DIAMOND_ARMOR.get()))) {
            if (source.is(DamageTypeTags.IS_EXPLOSION)) amount *= 0.5f;
        }
        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) {
            if (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA) || source.is(DamageTypes.HOT_FLOOR)) return false;
            if (source.is(DamageTypeTags.IS_EXPLOSION)) amount *= 0.5f;
        }
        return super.hurt(source, amount);
    }

    @Override
    public void atualizarAtributosPorNivel() {
        super.atualizarAtributosPorNivel();
        int nvl = getNivel();

        ItemStack armadura = inventory.getItem(0);
        // Armor grows 0.5 per level above 1 plus a flat bonus for the armor item; e.g. level 5
        // with iron armor gives 2 + 6 = 8.
        double defesa = (nvl - 1) * 0.5D;
        if (!armadura.isEmpty()) {
            if (armadura.is(LuaAI.LUA_LEATHER_ARMOR.get())) defesa += 4.0D;
            else if (armadura.is(LuaAI.LUA_IRON_ARMOR.get())) defesa += 6.0D;
            else if (armadura.is(LuaAI.LUA_GOLD_ARMOR.get())) defesa += 8.0D;
            else if (armadura.is(LuaAI.LUA_DIAMOND_ARMOR.get())) defesa += 8.0D;
            else if (armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) defesa += 10.0D;
        }
        // Sets the base value, not a modifier, so each call replaces the previous result instead
        // of stacking on it.
        if (this.getAttribute(Attributes.ARMOR) != null) this.getAttribute(Attributes.ARMOR).setBaseValue(defesa);

        ItemStack asas = inventory.getItem(4);
        // Starts from the createAttributes defaults. Iron and wooden wings only raise speed to
        // 0.42, while netherite gives step 1.6 and speed 0.57.
        double step = 1.2D;
        double speed = 0.38D;
        if (!asas.isEmpty()) {
            if (asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) { step = 1.6D; speed = 0.57D; }
            else if (asas.is(LuaAI.LUA_DIAMOND_WINGS.get()) || asas.is(LuaAI.LUA_GOLD_WINGS.get())) { step = 1.6D; speed = 0.46D; }
            else if (asas.is(LuaAI.LUA_IRON_WINGS.get()) || asas.is(LuaAI.LUA_WOODEN_WINGS.get())) { speed = 0.42D; }
        }
        if (this.getAttribute(Attributes.STEP_HEIGHT) != null) this.getAttribute(Attributes.STEP_HEIGHT).setBaseValue(step);
        if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(speed);
    }

    /**
     * Ticks needed per ore, based on the claws in slot 1. No claws or an unknown item gives 12,
     * netherite gives 2. Because the check is ++progressoExtracao >= value, a value of 12 extracts
     * on the 12th tick at the ore.
     */
    private int getTempoExtracao() {
        ItemStack garras = inventory.getItem(1);
        if (garras.isEmpty()) return 12;
        if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) return 2;
        if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get())) return 4;
        if (garras.is(LuaAI.LUA_GOLD_CLAWS.get())) return 6;
        if (garras.is(LuaAI.LUA_IRON_CLAWS.get())) return 8;
        return 12;
    }

    /**
     * Fortune level from the visor in slot 3, 0 to 3. It is applied only when silk-touch mode is
     * off.
     */
    public int getNivelFortunaVisor() {
        ItemStack visor = inventory.getItem(3);
        if (visor.isEmpty()) return 0;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 3;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get())) return 2;
        if (visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 2;
        if (visor.is(LuaAI.LUA_IRON_VISOR.get())) return 1;
        return 0;
    }

    /**
     * Number of Y layers each scan call may step through: 1 bare, up to 6 with netherite. Scans
     * run every 4 ticks, so a netherite visor covers up to 1.5 layers per tick.
     */
    private int getCamadasYPorTick() {
        ItemStack visor = inventory.getItem(3);
        if (visor.isEmpty()) return 1;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 6;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get())) return 4;
        if (visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 3;
        if (visor.is(LuaAI.LUA_IRON_VISOR.get())) return 2;
        return 1;
    }

    /**
     * Gold, diamond and netherite visors enable priority scanning, where the best ore in a layer
     * is chosen instead of the first one found.
     */
    private boolean temRadarMineriosRaros() {
        ItemStack visor = inventory.getItem(3);
        return !visor.isEmpty() && (visor.is(LuaAI.LUA_GOLD_VISOR.get()) || visor.is(LuaAI.LUA_DIAMOND_VISOR.get()) || visor.is(LuaAI.LUA_NETHERITE_VISOR.get()));
    }

    /**
     * Priority weights used by the radar scan: debris 5, diamond and emerald 4, down to coal and
     * quartz 1. Any other accepted block scores 0, which still beats the starting -1.
     */
    private int getPesoPrioridade(BlockState estado) {
        if (estado.is(Blocks.ANCIENT_DEBRIS)) return 5;
        if (estado.is(BlockTags.DIAMOND_ORES) || estado.is(BlockTags.EMERALD_ORES)) return 4;
        if (estado.is(BlockTags.GOLD_ORES) || estado.is(Blocks.NETHER_GOLD_ORE)) return 3;
        if (estado.is(BlockTags.IRON_ORES) || estado.is(BlockTags.COPPER_ORES) || estado.is(BlockTags.REDSTONE_ORES) || estado.is(BlockTags.LAPIS_ORES)) return 2;
        if (estado.is(BlockTags.COAL_ORES) || estado.is(Blocks.NETHER_QUARTZ_ORE)) return 1;
        return 0;
    }

    @Override
    protected void aplicarEfeitosUnicosPet(Player owner) {
        owner.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 40, 1, false, false, false));
        owner.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, false, false, false));
    }

    @Override
    public void removerEfeitosDeOmbro(Player owner) {
        super.removerEfeitosDeOmbro(owner);
        // Also removes Haste on top of what the superclass removes.
        owner.removeEffect(MobEffects.DIG_SPEED);
    }

    @Override
    public net.minecraft.world.InteractionResult mobInteract(Player player, net.minecraft.world.InteractionHand hand) {
        if (isOwnedBy(player) && !level().isClientSide) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.isEmpty() && !player.isShiftKeyDown()) {
                if (this.isAncorada()) this.desancorar();
                if (!this.isNoOmbro()) {
                    this.setOrderedToSit(false);
                    this.setNoOmbro(true);
                    this.noPhysics = true; 
                    this.getNavigation().stop();
                    this.setDeltaMovement(0, 0, 0);
                    level().playSound(null, getX(), getY(), getZ(), SoundEvents.ARMADILLO_STEP, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.4f);
                    notificarDono("§6🐾 [" + getNomePet() + "] Subiu no seu ombro!", true);
                    return net.minecraft.world.InteractionResult.sidedSuccess(level().isClientSide);
                }
            }
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void desancorar() {
        super.desancorar();
        this.setOrderedToSit(false); 
        // Sets the inherited docking cooldown to 140 ticks right after undocking.
        this.cooldownDocking = 140;  

        // Pushes the pet 0.35 horizontally in a random direction with a small upward push of 0.1,
        // to move it off the station block.
        double angulo = this.random.nextDouble() * Math.PI * 2;
        this.setDeltaMovement(Math.cos(angulo) * 0.35, 0.1, Math.sin(angulo) * 0.35);

        // Geo volta direto para a mina assim que desancora (se a mina ainda não estiver esgotada)
        if (this.cantoMin != null && this.cantoMax != null && !this.minaEsgotada) {
            BlockPos centroMina = getCentroMina();
            this.getNavigation().moveTo(centroMina.getX() + 0.5, centroMina.getY(), centroMina.getZ() + 0.5, 1.45D);
        }
    }

    @Override
    public boolean podeDesancorarAutomaticamente() {
        if (this.descansoManual) return false;
        if (temMineriosParaDescarregar()) return false; // Não desancora até esvaziar os minérios!
        return this.cantoMin != null && this.cantoMax != null && !this.minaEsgotada;
    }

    @Override
    public void iniciarTrabalhoNaBase(BlockPos base) {
        this.cooldownDocking = 0;
        this.setNoOmbro(false);
        this.noPhysics = false;
        this.setOrderedToSit(true); 
        this.oreAlvo = null;
        this.getNavigation().stop();

        this.ancorarNaEstacao(base);
        if (level() instanceof ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, base.getX() + 0.5, base.getY() + 1.1, base.getZ() + 0.5, 25, 0.3, 0.3, 0.3, 0.05);
            sl.playSound(null, base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5, SoundEvents.ARMADILLO_AMBIENT, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.2f);
        }
    }

    @Override
    public void abrirMenuInventario(ServerPlayer player) {
        // Sends the entity id with the menu-open request so the client-side GeoArmadilloMenu can
        // be tied to this pet.
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new GeoArmadilloMenu(id, inv, this.inventory, this), Component.literal("Geo AI - Escavador Digital")), buf -> buf.writeInt(this.getId()));
    }

    /**
     * Transporta automaticamente os minérios do inventário do Geo para o inventário junto à estação base.
     */
    private void descarregarMineriosNaEstacao() {
        if (this.estacaoAcoplada == null) return;

        // Probe order matters: the station position itself, then below, north, south, east, west.
        // The first position with an item handler is used and the rest are ignored.
        BlockPos[] posicoes = {estacaoAcoplada, estacaoAcoplada.below(), estacaoAcoplada.north(), estacaoAcoplada.south(), estacaoAcoplada.east(), estacaoAcoplada.west()};
        IItemHandler handlerDestino = null;
        for (BlockPos p : posicoes) {
            handlerDestino = NexusAllayEntity.getInventoryUniversal(level(), p);
            if (handlerDestino != null) break;
        }
        if (handlerDestino == null) return;

        boolean descarregou = false;
        int liberados = getSlotsDesbloqueados();
        // Same backpack range as everywhere else: slots 6 up to 6 + unlocked, never reaching
        // SLOT_FILTRO.
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);

        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            // Biofuel flasks and filters stay in the pet; everything else counts as cargo.
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get()) && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                // Sends at most 64 items per slot per call. Inserting a copy means the pet's own
                // stack only shrinks by what was actually accepted. E.g. with 40 coal and room for
                // 30, sobra is 10 and the slot keeps 10.
                int enviar = Math.min(64, stack.getCount());
                ItemStack stackEnviar = stack.copyWithCount(enviar);
                ItemStack sobra = ItemHandlerHelper.insertItemStacked(handlerDestino, stackEnviar, false);
                
                int transferido = enviar - sobra.getCount();
                if (transferido > 0) {
                    stack.shrink(transferido);
                    // Replaces a stack emptied by shrink with the shared EMPTY constant.
                    if (stack.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
                    descarregou = true;
                }
            }
        }

        // The sound and sparks play only when at least one item moved, so docking next to a full
        // container stays silent.
        if (descarregou) {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP, net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.3f);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 0.5, getZ(), 8, 0.2, 0.2, 0.2, 0.05);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        this.setNoGravity(false); // Garante gravidade ativa a cada tick

        if (cooldownAtaque > 0) cooldownAtaque--;
        if (cooldownScan > 0) cooldownScan--;
        if (timerMensagemStatus > 0) timerMensagemStatus--;

        if (level().isClientSide) {
            // On the client the walk animation only moves while heading to a station or docked.
            // Its speed comes from the horizontal distance moved since the last tick, times 4.
            if (!this.isIndoParaEstacao() && !this.isAncorada()) {
                this.walkAnimation.update(0.0f, 0.0f);
            } else {
                double dx = this.getX() - this.xo;
                double dz = this.getZ() - this.zo;
                float movementSpeed = (float) Math.sqrt(dx * dx + dz * dz);
                this.walkAnimation.update(movementSpeed * 4.0f, 0.4f);
            }
            return;
        }

        // --- SISTEMA DE DESCARREGAMENTO AUTÔNOMO ---
        if (this.isAncorada()) {
            // Runs every 10 ticks. The counter only advances while docked.
            if (++timerDescarregamentoBase >= 10) { // Descarrega rápido a cada 0.5 segundos
                timerDescarregamentoBase = 0;
                descarregarMineriosNaEstacao();
                // After each unload pass, an empty backpack with auto-undock allowed and battery
                // left sends the pet back to the mine. The return prevents the rest of this tick
                // from acting on the undocked state.
                if (!temMineriosParaDescarregar() && podeDesancorarAutomaticamente() && temBateriaAtiva()) {
                    desancorar(); // Desancora e retorna para a mina automaticamente assim que esvaziar!
                    notificarDono("§a⛏️ [Geo] Descarregamento concluído! Retornando para a mina.", true);
                    return;
                }
            }
        }

        // Docked, on the shoulder, sitting, travelling, resting or out of battery all stop here. A
        // docked pet therefore only ever runs the unload step above.
        if (!temBateriaAtiva() || this.isAncorada() || this.isNoOmbro() || this.isOrderedToSit() || this.isIndoParaEstacao() || this.descansoManual) {
            return;
        }

        // Verifica se a carga da mochila lotou para retornar
        if (temSlotCheioParaDescarregar()) {
            if (getOwner() instanceof ServerPlayer sp && this.tickCount % 80 == 0) {
                sp.displayClientMessage(Component.literal("§e⛏️ [Geo] Carga de minérios completa! Retornando para descarregar na base."), true);
            }
            procurarEstacaoMaisProxima();
            return;
        }

        LivingEntity alvo = getTarget();
        if (alvo != null && alvo.isAlive()) {
            // Re-paths toward the target when the path ends or every 15 ticks. Hits land within
            // 2.2 blocks, at most once per 20 ticks.
            if (this.getNavigation().isDone() || this.tickCount % 15 == 0) this.getNavigation().moveTo(alvo, 1.45D);
            if (this.distanceTo(alvo) <= 2.2D) {
                if (cooldownAtaque <= 0) {
                    cooldownAtaque = 20;
                    this.doHurtTarget(alvo);
                    this.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
                    level().playSound(null, getX(), getY(), getZ(), SoundEvents.ARMADILLO_HURT, net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.2f);
                    if (!alvo.isAlive()) {
                        // XP for a kill is 12 plus a quarter of the victim's max health; e.g. a
                        // 20-health mob gives 12 + 5 = 17.
                        this.adicionarXp(12 + (int)(alvo.getMaxHealth() / 4.0f));
                        this.setTarget(null);
                    }
                }
            }
            // Having a target pauses mining for the whole tick, even when the target is out of
            // reach.
            return;
        }

        executarMineracaoDigitalOtimizada();
    }

    /**
     * True when the superclass reports the backpack full, or when any cargo slot holds a stack at
     * its max size. For example, a single stack of 64 raw iron triggers the return even with empty
     * slots left.
     */
    private boolean temSlotCheioParaDescarregar() {
        if (isMochilaCheia()) return true;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get()) && !stack.is(LuaAI.UNIVERSAL_FILTER.get()) && stack.getCount() >= stack.getMaxStackSize()) return true;
        }
        return false;
    }

    /**
     * Verifica se o Geo tem algum minério armazenado para transferir para a base.
     */
    public boolean temMineriosParaDescarregar() {
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get()) && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                return true;
            }
        }
        return false;
    }

    private void executarMineracaoDigitalOtimizada() {
        // Without both corners or once exhausted, the pet doesn't mine, and the follow-owner goal
        // takes over.
        if (cantoMin == null || cantoMax == null || minaEsgotada) return;

        // Outside the area plus its 3-block margin, the pet drops its target and walks to the mine
        // center. It re-paths every 20 ticks or when idle, and sends a status message at most
        // every 60 ticks.
        if (!estaDentroDaAreaMineracao()) {
            oreAlvo = null;
            BlockPos centroMina = getCentroMina();
            if (this.getNavigation().isDone() || this.tickCount % 20 == 0) this.getNavigation().moveTo(centroMina.getX() + 0.5, centroMina.getY(), centroMina.getZ() + 0.5, 1.45D);
            if (timerMensagemStatus <= 0) { timerMensagemStatus = 60; notificarDono("§6⛏️ [Geo] Caminhando até a área demarcada da mina...", true); }
            return;
        }

        if (oreAlvo != null) {
            BlockState estado = level().getBlockState(oreAlvo);
            // The target is checked again every tick, so a block broken by someone else or newly
            // excluded by the filter is dropped at once.
            if (!ehMineroValidoEFiltrado(oreAlvo, estado)) { oreAlvo = null; progressoExtracao = 0; return; }

            double dx = getX() - (oreAlvo.getX() + 0.5D);
            double dz = getZ() - (oreAlvo.getZ() + 0.5D);
            double distHorizSq = dx * dx + dz * dz;

            // Only horizontal distance is checked (100 = 10 squared). An ore many blocks straight
            // below is therefore mined from the surface once the pet is within 10 blocks of its
            // column.
            if (distHorizSq > 100.0D) { // Fora do raio horizontal de 10 blocos: aproxima-se primeiro
                BlockPos chaoAcima = encontrarChaoNaColuna(oreAlvo.getX(), oreAlvo.getZ());
                // If the target column has no standable spot, the pet walks to the top of the area
                // above the ore instead.
                if (chaoAcima == null) chaoAcima = new BlockPos(oreAlvo.getX(), cantoMax.getY(), oreAlvo.getZ());
                if (this.getNavigation().isDone() || this.tickCount % 20 == 0) this.getNavigation().moveTo(chaoAcima.getX() + 0.5D, chaoAcima.getY(), chaoAcima.getZ() + 0.5D, 1.35D);
                if (timerMensagemStatus <= 0) { timerMensagemStatus = 40; notificarDono("§a⛏️ [Geo] Indo até minério em Y: " + oreAlvo.getY(), true); }
                return;
            }

            // Stops moving while extracting, so the pet doesn't drift out of range between
            // progress ticks.
            this.getNavigation().stop();
            this.setDeltaMovement(0, 0, 0);
            this.getLookControl().setLookAt(oreAlvo.getX() + 0.5, oreAlvo.getY() + 0.5, oreAlvo.getZ() + 0.5, 30f, 30f);
            this.swing(net.minecraft.world.InteractionHand.MAIN_HAND);

            // Sparks only on even ticks, which halves the particle packets.
            if (level() instanceof ServerLevel sl && this.tickCount % 2 == 0) {
                sl.sendParticles(ParticleTypes.CRIT, oreAlvo.getX() + 0.5, oreAlvo.getY() + 0.5, oreAlvo.getZ() + 0.5, 3, 0.2, 0.2, 0.2, 0.05);
            }

            // After extraction the target is cleared and the scan cooldown is set to 2. The layer
            // pointer hasn't moved, so the next scan goes over the same layer again, where the
            // mined block is now cobblestone.
            if (++progressoExtracao >= getTempoExtracao()) {
                progressoExtracao = 0;
                extrairMinerioEstiloMekanism(oreAlvo, estado);
                oreAlvo = null;
                cooldownScan = 2;
            }
            return;
        }

        // The scan result replaces oreAlvo even when it is null. The exhaustion message can appear
        // only on the scan that sets minaEsgotada, because later ticks return at the top of this
        // method.
        if (cooldownScan <= 0) {
            cooldownScan = 4; // Re-escaneia constantemente
            oreAlvo = escanearComPonteiroY();
            if (oreAlvo == null && minaEsgotada) {
                if (this.estacaoVinculada != null && !this.isAncorada() && !this.isIndoParaEstacao()) {
                    this.procurarEstacaoMaisProxima();
                    notificarDono("§e⛏️ [Geo] Já terminei de minerar a área demarcada!", false);
                }
                return;
            }
        }
        // Wanders only while there's no target, including the ticks between scans.
        if (oreAlvo == null) andarAgilmentePelaMina();
    }

    /**
     * Scans whole X/Z layers from camadaAtualY downward, up to getCamadasYPorTick layers per call.
     * A layer that yields a target is returned without lowering the pointer, so that layer is
     * scanned again until it's empty. E.g. a 16x16 area with 6 layers checks up to 1536 positions
     * in one call.
     */
    private BlockPos escanearComPonteiroY() {
        if (cantoMin == null || cantoMax == null) return null;
        int minX = cantoMin.getX(); int maxX = cantoMax.getX(); int minZ = cantoMin.getZ(); int maxZ = cantoMax.getZ();
        int bedrockY = level().getMinBuildHeight();

        // Reinicializa varredura na camada máxima definida caso tenha retornado ou zerado a mina
        if (camadaAtualY < bedrockY || camadaAtualY > cantoMax.getY()) camadaAtualY = cantoMax.getY();

        int maxCamadasPorTick = getCamadasYPorTick();
        boolean usaRadar = temRadarMineriosRaros();
        BlockPos melhorAlvoNestaVarredura = null;
        int maiorPrioridadeEncontrada = -1;

        for (int camadasVerificadas = 0; camadasVerificadas < maxCamadasPorTick && camadaAtualY >= bedrockY; camadasVerificadas++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos p = new BlockPos(x, camadaAtualY, z);
                    // Unloaded positions are skipped. If a whole layer is unloaded, the pointer
                    // moves past it and ores there are never revisited.
                    if (!level().isLoaded(p)) continue;

                    BlockState estado = level().getBlockState(p);
                    if (ehMineroValidoEFiltrado(p, estado)) {
                        // Without the radar, the first valid block in X-then-Z order wins.
                        if (!usaRadar) return p; 
                        int prioridade = getPesoPrioridade(estado);
                        if (prioridade > maiorPrioridadeEncontrada) {
                            maiorPrioridadeEncontrada = prioridade;
                            melhorAlvoNestaVarredura = p;
                            // With the radar, priority 4 or more (diamond, emerald, debris)
                            // returns at once. Lower priorities are kept and the best one is
                            // returned after the layer finishes.
                            if (prioridade >= 4) return p; 
                        }
                    }
                }
            }
            if (melhorAlvoNestaVarredura != null) return melhorAlvoNestaVarredura;
            camadaAtualY--;
        }

        // Exhaustion is flagged only after the pointer drops below the world's minimum build
        // height.
        if (camadaAtualY < bedrockY) minaEsgotada = true;
        return melhorAlvoNestaVarredura;
    }

    private void andarAgilmentePelaMina() {
        // Every 40 to 79 ticks, picks a point within -7..7 blocks of the current position, clamped
        // to the area, and walks to the standable spot in that column.
        if (--timerMovimentoMina <= 0) {
            timerMovimentoMina = 40 + this.random.nextInt(40);
            int minX = cantoMin.getX(); int maxX = cantoMax.getX(); int minZ = cantoMin.getZ(); int maxZ = cantoMax.getZ();
            int targetX = Mth.clamp(getBlockX() + this.random.nextInt(15) - 7, minX, maxX);
            int targetZ = Mth.clamp(getBlockZ() + this.random.nextInt(15) - 7, minZ, maxZ);
            BlockPos chao = encontrarChaoNaColuna(targetX, targetZ);
            if (chao != null && (this.getNavigation().isDone() || this.tickCount % 20 == 0)) this.getNavigation().moveTo(chao.getX() + 0.5D, chao.getY(), chao.getZ() + 0.5D, 1.25D);
        }
    }

    private boolean estaDentroDaAreaMineracao() {
        if (cantoMin == null || cantoMax == null) return false;
        double x = getX(); double z = getZ();
        // Horizontal test only, with a 3-block margin around the corners, so the pet counts as
        // inside at any depth.
        return x >= cantoMin.getX() - 3 && x <= cantoMax.getX() + 3 && z >= cantoMin.getZ() - 3 && z <= cantoMax.getZ() + 3;
    }

    private BlockPos getCentroMina() {
        if (cantoMin == null || cantoMax == null) return this.blockPosition();
        // Integer division truncates toward zero; e.g. corners at X 10 and 15 give a center X of
        // 12.
        int cX = (cantoMin.getX() + cantoMax.getX()) / 2;
        int cZ = (cantoMin.getZ() + cantoMax.getZ()) / 2;
        BlockPos chao = encontrarChaoNaColuna(cX, cZ);
        return chao != null ? chao : new BlockPos(cX, cantoMax.getY(), cZ);
    }

    /**
     * Walks down from 3 above the area top, capped below the build limit, to the area floor, and
     * returns the first air block directly above a solid-render block. Returns null when none is
     * loaded. It reads both corners, so it is only reached with an area set.
     */
    private BlockPos encontrarChaoNaColuna(int x, int z) {
        int topo = Math.min(cantoMax.getY() + 3, level().getMaxBuildHeight() - 1);
        int base = Math.max(cantoMin.getY(), level().getMinBuildHeight());
        for (int y = topo; y >= base; y--) {
            BlockPos p = new BlockPos(x, y, z);
            if (!level().isLoaded(p)) continue;
            BlockState estado = level().getBlockState(p);
            if (estado.isSolidRender(level(), p) && level().getBlockState(p.above()).isAir()) return p.above();
        }
        return null;
    }

    private boolean ehMineroValidoEFiltrado(BlockPos pos, BlockState estado) {
        // Air and bedrock are always rejected before the filter is looked at.
        if (estado.isAir() || estado.is(Blocks.BEDROCK)) return false;

        ItemStack slotFilterStack = inventory.getItem(SLOT_FILTRO);
        // The filter only applies when slot SLOT_FILTRO holds a universal filter. A missing
        // IsWhitelist key counts as whitelist mode.
        if (!slotFilterStack.isEmpty() && slotFilterStack.is(LuaAI.UNIVERSAL_FILTER.get())) {
            net.minecraft.world.item.component.CustomData data = slotFilterStack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
            boolean isWhitelist = true;
            if (data != null && data.contains("IsWhitelist")) {
                isWhitelist = data.copyTag().getBoolean("IsWhitelist");
            }

            Item itemDoBloco = estado.getBlock().asItem();
            boolean blocoEstaNoFiltro = false;
            boolean temItensCadastrados = false;

            if (data != null && data.contains("FilterItems")) {
                // Type 10 is the NBT compound id. Entries that fail to parse become empty and
                // never match, and blocks whose item is air never match either.
                net.minecraft.nbt.ListTag list = data.copyTag().getList("FilterItems", 10);
                if (!list.isEmpty()) {
                    temItensCadastrados = true;
                    for (int i = 0; i < list.size(); i++) {
                        net.minecraft.nbt.CompoundTag itemTag = list.getCompound(i);
                        ItemStack filtroItem = ItemStack.parse(this.registryAccess(), itemTag).orElse(ItemStack.EMPTY);
                        if (!filtroItem.isEmpty() && itemDoBloco != Items.AIR && filtroItem.is(itemDoBloco)) {
                            blocoEstaNoFiltro = true;
                            break;
                        }
                    }
                }
            }

            // A whitelist with no entries rejects everything. A whitelist skips the ore-tag check,
            // so listed non-ore blocks become targets, while a blacklist can only narrow the
            // generic ore set.
            if (isWhitelist) {
                return temItensCadastrados && blocoEstaNoFiltro;
            } else {
                return !blocoEstaNoFiltro && ehBlocoMineravelGenerico(estado);
            }
        }
        return ehBlocoMineravelGenerico(estado);
    }

    /**
     * The generic rule: the common ore tag, the vanilla ore tags, debris, nether gold and quartz,
     * and the lunar iron ore.
     */
    private boolean ehBlocoMineravelGenerico(BlockState estado) {
        return estado.is(C_ORES) || estado.is(BlockTags.COAL_ORES) || estado.is(BlockTags.IRON_ORES) || estado.is(BlockTags.COPPER_ORES) ||
               estado.is(BlockTags.GOLD_ORES) || estado.is(BlockTags.REDSTONE_ORES) || estado.is(BlockTags.LAPIS_ORES) || estado.is(BlockTags.DIAMOND_ORES) ||
               estado.is(BlockTags.EMERALD_ORES) || estado.is(Blocks.ANCIENT_DEBRIS) || estado.is(Blocks.NETHER_GOLD_ORE) || estado.is(Blocks.NETHER_QUARTZ_ORE) ||
               estado.is(LuaAI.LUNAR_IRON_ORE.get());
    }

    @Override
    public ItemStack guardarNaMochila(ItemStack stack) {
        int liberados = getSlotsDesbloqueados();
        if (liberados <= 0) return stack;
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);

        for (int i = 6; i < fim; i++) {
            ItemStack slot = inventory.getItem(i);
            if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int espaco = slot.getMaxStackSize() - slot.getCount();
                int transferir = Math.min(espaco, stack.getCount());
                if (transferir > 0) {
                    slot.grow(transferir); stack.shrink(transferir);
                    if (stack.isEmpty()) return ItemStack.EMPTY;
                }
            }
        }
        for (int i = 6; i < fim; i++) {
            if (inventory.getItem(i).isEmpty()) { inventory.setItem(i, stack.copy()); return ItemStack.EMPTY; }
        }
        return stack;
    }

    private void extrairMinerioEstiloMekanism(BlockPos pos, BlockState estadoOre) {
        if (!(level() instanceof ServerLevel sl)) return;
        List<ItemStack> drops;

        // Silk touch mode uses a diamond pickaxe with Silk Touch I, if the enchantment is in the
        // registry. If that yields no drops, the block's own item is used.
        if (isToqueSuave()) {
            ItemStack picaretaSeda = new ItemStack(Items.DIAMOND_PICKAXE);
            sl.registryAccess().lookup(Registries.ENCHANTMENT).flatMap(reg -> reg.get(Enchantments.SILK_TOUCH)).ifPresent(holder -> picaretaSeda.enchant(holder, 1));
            drops = Block.getDrops(estadoOre, sl, pos, null, this, picaretaSeda);
            if (drops.isEmpty() && estadoOre.getBlock().asItem() != Items.AIR) drops = List.of(new ItemStack(estadoOre.getBlock()));
        } else {
            // Otherwise Fortune at the visor level is applied, or no tool at all at level 0.
            // Passing a null block entity means drops that depend on one aren't produced.
            int nivelFortuna = getNivelFortunaVisor();
            if (nivelFortuna > 0) {
                ItemStack picaretaFortuna = new ItemStack(Items.DIAMOND_PICKAXE);
                sl.registryAccess().lookup(Registries.ENCHANTMENT).flatMap(reg -> reg.get(Enchantments.FORTUNE)).ifPresent(holder -> picaretaFortuna.enchant(holder, nivelFortuna));
                drops = Block.getDrops(estadoOre, sl, pos, null, this, picaretaFortuna);
            } else {
                drops = Block.getDrops(estadoOre, sl, pos, null, this, ItemStack.EMPTY);
            }
        }

        for (ItemStack drop : drops) guardarNaMochila(drop);

        // Flag 3 updates neighbors and sends the change to clients. Cobblestone isn't in any ore
        // tag, so the generic check passes over it on the next scan.
        sl.setBlock(pos, Blocks.COBBLESTONE.defaultBlockState(), 3);
        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 8, 0.2, 0.2, 0.2, 0.05);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ARMADILLO_STEP, net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.2f);

        // XP per block: 2 by default, 10 for diamond or debris, 12 for emerald. Each extraction
        // also charges one work action of energy.
        int xp = 2;
        if (estadoOre.is(BlockTags.DIAMOND_ORES) || estadoOre.is(Blocks.ANCIENT_DEBRIS)) xp = 10;
        else if (estadoOre.is(BlockTags.EMERALD_ORES)) xp = 12;

        this.adicionarXp(xp);
        this.consumirEnergiaAcao(AbstractCyberPet.TipoAcao.TRABALHO);
    }

    /**
     * Normalizes the two points into min/max corners. The top is the higher point plus 2 and the
     * bottom is always the world floor, so every column is mined down to bedrock.
     */
    public void setAreaMineracaoDigital(BlockPos p1, BlockPos p2) {
        int minX = Math.min(p1.getX(), p2.getX()); int maxX = Math.max(p1.getX(), p2.getX());
        int minZ = Math.min(p1.getZ(), p2.getZ()); int maxZ = Math.max(p1.getZ(), p2.getZ());
        int maxY = Math.max(p1.getY(), p2.getY()) + 2; 
        int minY = level().getMinBuildHeight();

        this.cantoMin = new BlockPos(minX, minY, minZ);
        this.cantoMax = new BlockPos(maxX, maxY, maxZ);

        // Resets the pointer, exhaustion, target and wander timer so the new area is scanned from
        // its top. It also undocks and stands the pet so it heads there.
        this.camadaAtualY = maxY;
        this.minaEsgotada = false;
        this.oreAlvo = null;
        this.timerMovimentoMina = 0;

        if (this.isAncorada()) this.desancorar();
        this.setOrderedToSit(false);
    }

    public void limparAreaMineracao() { this.cantoMin = null; this.cantoMax = null; this.oreAlvo = null; this.minaEsgotada = false; }

    @Override
    public int getQuantidadeReserva(ItemStack stack) {
        if (stack.is(LuaAI.BIOFUEL_FLASK.get())) return 8;
        if (stack.is(LuaAI.UNIVERSAL_FILTER.get())) return 64;
        return 0;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Bounds are saved as six ints, only when both corners exist. The pointer and flags are
        // always written.
        if (cantoMin != null && cantoMax != null) tag.putIntArray("GeoAreaBounds", new int[]{cantoMin.getX(), cantoMin.getY(), cantoMin.getZ(), cantoMax.getX(), cantoMax.getY(), cantoMax.getZ()});
        tag.putInt("CamadaAtualY", camadaAtualY);
        tag.putBoolean("MinaEsgotada", minaEsgotada);
        tag.putBoolean("ToqueSuave", isToqueSuave());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("GeoAreaBounds")) {
            int[] b = tag.getIntArray("GeoAreaBounds");
            // Bounds are restored only from an array of exactly six values. Missing keys leave the
            // current field values unchanged.
            if (b.length == 6) { cantoMin = new BlockPos(b[0], b[1], b[2]); cantoMax = new BlockPos(b[3], b[4], b[5]); }
        }
        if (tag.contains("CamadaAtualY")) camadaAtualY = tag.getInt("CamadaAtualY");
        if (tag.contains("MinaEsgotada")) minaEsgotada = tag.getBoolean("MinaEsgotada");
        if (tag.contains("ToqueSuave")) setToqueSuave(tag.getBoolean("ToqueSuave"));
    }

    /**
     * Returns null, so this pet produces no offspring.
     */
    @Override public AgeableMob getBreedOffspring(ServerLevel serverLevel, AgeableMob ageableMob) { return null; }
}
