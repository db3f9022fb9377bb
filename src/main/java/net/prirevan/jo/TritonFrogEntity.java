/*
 * Runs an amphibious pet that, while its battery holds charge, works a water area and stores what
 * it gathers in a backpack range of its inventory. Each server tick, tick() handles, in order,
 * shoulder riding, travel to a station, docking, a battery and load check every 20 ticks, and item
 * pickup every 4 ticks; only then does executarCicloAnfibioCompleto run the current state.
 * avaliarProximaPrioridadeAnfibia picks that state in a fixed order: targets, sugar cane, kelp,
 * clay, replanting, then fishing. The target fields are shared by all states and are cleared
 * whenever the area, docking or an owner call changes the plan. Slot 0 holds armor, slot 1 claws,
 * slot 2 the battery, slot 3 the visor, slot 4 wings, and slots from 6 up to SLOT_FILTRO form the
 * backpack.
 */
package net.prirevan.jo;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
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
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class TritonFrogEntity extends AbstractCyberPet {

    /**
     * Inventory index of the filter item, and also the exclusive upper bound of every backpack
     * scan. Scans run from 6 to min(26, 6 + unlocked slots), so 12 unlocked slots give slots 6 to
     * 17, and the scan never reaches the filter slot.
     */
    public static final int SLOT_FILTRO = 26;
    /**
     * Common item tags used when fishing. gerarPeixeManualCompativel tries raw_fishes first and
     * falls back to fishes only when that lookup returns nothing.
     */
    private static final TagKey<Item> C_RAW_FISHES = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "raw_fishes"));
    private static final TagKey<Item> C_FISHES = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "fishes"));

    /**
     * Synced flag that gates kelp replanting, both in temMudasParaPlantar and in
     * executarPlantioAquatico. It is defined as true, so new entities plant kelp until the flag is
     * toggled, and it is saved under PlantarAlgas.
     */
    private static final EntityDataAccessor<Boolean> PLANTAR_ALGAS = SynchedEntityData.defineId(TritonFrogEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Work states. The enum name is written to NBT, so renaming a constant makes saved entities
     * fall back to STANDBY_BASE on load. INDO_PLAYER and NO_OMBRO are handled before the state
     * switch, and STANDBY_BASE only triggers a new evaluation.
     */
    public enum EstadoTriton {
        STANDBY_BASE,
        INDO_PLAYER,
        NO_OMBRO,
        CAVANDO_ARGILA,
        PODANDO_KELP,
        COLHENDO_CANA,
        PLANTANDO_AQUATICOS,
        CACANDO_ALVO_LINGUA,
        PESCANDO_MARGEM
    }

    /**
     * Read and written only by server-side logic in tick() and its helpers.
     */
    private EstadoTriton estadoAtual = EstadoTriton.STANDBY_BASE;

    /**
     * Inclusive corners of the work area. While either corner is null, estaDentroDaAreaAquatica
     * accepts every position and the searches centre on the station or on the entity.
     */
    private BlockPos cantoMin = null;
    private BlockPos cantoMax = null;

    /**
     * Surface water spot used for fishing. It is kept between catches and searched again only when
     * it is null, stops being water, or falls outside the area.
     */
    private BlockPos pontoPescaAgua = null;
    /**
     * Single block target shared by the kelp, cane and clay states. It is cleared after each
     * action so the next tick picks a new one. If pursued too long, the watchdog copies it into
     * blocosIgnoradosTemp.
     */
    private BlockPos blocoAlvoSubaquatico = null;
    /**
     * Living target of the tongue attack. It is also handed to setTarget so the vanilla target
     * system sees it.
     */
    private LivingEntity presaAquaticaAlvo = null;

    /**
     * Positions the block searches skip. The watchdog fills it, and tick() empties it every 151
     * ticks, so a skipped block becomes eligible again afterwards.
     */
    private final Set<BlockPos> blocosIgnoradosTemp = new HashSet<>();
    private int timerLimparIgnorados = 0;

    private int timerPesca = 0;
    /**
     * Countdowns in ticks, each decremented once per server tick in tick() and never below zero. A
     * zero value means the gated action may run again.
     */
    private int cooldownAtaque = 0;
    /**
     * Enforces a gap of 15 ticks between tongue actions (attack, kelp cut, cane harvest).
     */
    private int cooldownLingua = 0;
    /**
     * Limits the no-open-water warning to one message every 300 ticks.
     */
    private int cooldownAvisoSemAgua = 0;
    /**
     * Set to 15 by moverAtePonto, so a new path request is issued at most once every 15 ticks.
     */
    private int pathfindingCooldown = 0;
    /**
     * Harvests and catches since the last undock. Reaching 8 makes deveIrDescarregar send the
     * entity home. It is reset by desancorar and saved in NBT.
     */
    private int capturasAcumuladas = 0;
    /**
     * Counts docked ticks. Every 10th docked tick runs an unload and the auto-undock check.
     */
    private int timerDescarregamentoBase = 0;

    /**
     * Forces a new evaluation every 20 + tickOffset ticks, even in the middle of a task, so a
     * newly arrived target can pre-empt harvesting.
     */
    private int timerVarreduraAquatica = 0;

    /**
     * Ticks spent mining the current clay block, compared with getTicksQuebraArgila. It is reset
     * when a new clay target is chosen or the current one disappears.
     */
    private int progressoQuebraBloco = 0;
    /**
     * Consecutive ticks with any target set. Above 40, the targets are abandoned.
     */
    private int watchdogPreso = 0;
    /**
     * Throttles the docking splash and sound to once every 80 ticks.
     */
    private int cooldownSomDocking = 0;

    public TritonFrogEntity(EntityType<? extends AbstractCyberPet> type, Level level) {
        super(type, level);
        this.setNoGravity(false);
        // A zero malus makes water and water-edge path nodes cost the same as land, so the
        // amphibious navigator routes straight through lakes instead of around them.
        this.setPathfindingMalus(PathType.WATER, 0.0F);
        this.setPathfindingMalus(PathType.WATER_BORDER, 0.0F);
    }

    @Override public String getNomePet() { return "Triton"; }
    @Override public Item getCapsulaItem() { return LuaAI.TRITON_CORE.get(); }
    @Override public String getTagSalvaCapsula() { return "TritonData"; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Parent data must be defined first (super call above) so the ids registered by the parent
        // stay valid.
        builder.define(PLANTAR_ALGAS, true);
    }

    public boolean isPlantarAlgas() {
        return this.entityData.get(PLANTAR_ALGAS);
    }

    public void setPlantarAlgas(boolean val) {
        this.entityData.set(PLANTAR_ALGAS, val);
    }

    public void alternarPlantioAlgas() {
        // Flips the synced flag, tells the owner the new value, and plays a confirm or fail sound.
        boolean novo = !isPlantarAlgas();
        setPlantarAlgas(novo);
        notificarDono(novo ? "§a🌿 [Triton] Plantio de Algas ATIVADO!" : "§c🚫 [Triton] Plantio de Algas DESATIVADO!", true);
        
        // The sound is played only on the server, which sends it to nearby clients, so it is heard
        // once.
        if (this.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            sl.playSound(null, this.getX(), this.getY(), this.getZ(), 
                    novo ? SoundEvents.WET_GRASS_PLACE : SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.8f, 1.2f);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Base attributes. FOLLOW_RANGE 48 bounds how far the vanilla target goals look.
        // STEP_HEIGHT 1.2 lets it walk onto full blocks such as a lake bank without jumping.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.35D)
                .add(Attributes.ATTACK_DAMAGE, 7.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.STEP_HEIGHT, 1.2D);
    }

    @Override
    protected void registerGoals() {
        // Lower priority numbers win. Sitting therefore overrides looking around, and sitting also
        // stops the work cycle in tick().
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        // Arguments: check interval 10, must see true, must reach false. Candidates are filtered
        // through ehPresaOuMonstroValido, so this goal obeys the same battery, area and docking
        // rules as the work scan.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                mob -> mob != null && mob.isAlive() && ehPresaOuMonstroValido(mob)));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Amphibious navigation lets path requests from moverAtePonto cross both land and water.
        return new AmphibiousPathNavigation(this, level);
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        // Never collides with players or other pets, and with nothing at all while on the shoulder
        // or docked, so riding or docking cannot be knocked off by contact.
        if (entity instanceof AbstractCyberPet || entity instanceof Player || isNoOmbro() || isAncorada()) return false;
        return super.canCollideWith(entity);
    }

    @Override
    public boolean canBeCollidedWith() {
        // Not a collision target while docked or on the shoulder.
        return !isAncorada() && !isNoOmbro();
    }

    @Override
    public void push(Entity entity) {
        // Ignores pushes from players and pets, and all pushes while docked or riding, so the
        // station snap in tick() is not fought each tick.
        if (isAncorada() || isNoOmbro() || entity instanceof AbstractCyberPet || entity instanceof Player) return;
        super.push(entity);
    }

    @Override
    public void doPush(Entity entity) {
        // Mirrors push: while docked or riding it also does not push others.
        if (isAncorada() || isNoOmbro() || entity instanceof AbstractCyberPet || entity instanceof Player) return;
        super.doPush(entity);
    }

    @Override public boolean isPushable() { return !isAncorada() && !isNoOmbro(); }
    /**
     * Flowing water never moves it, so currents cannot drag it away from a work spot.
     */
    @Override public boolean isPushedByFluid() { return false; }

    @Override
    public void travel(Vec3 travelVector) {
        // The custom swim applies only server-side with active AI, in water, and when free.
        // Otherwise vanilla travel runs.
        if (isEffectiveAi() && this.isInWater() && !isAncorada() && !isNoOmbro()) {
            // Input acceleration is 1.25 times the current speed, so it swims faster than its land
            // speed setting.
            this.moveRelative(this.getSpeed() * 1.25F, travelVector);
            this.move(MoverType.SELF, this.getDeltaMovement());
            // Damps velocity each tick so it decays rather than accumulating. With no input, 1.0
            // becomes 0.85, then about 0.72.
            this.setDeltaMovement(this.getDeltaMovement().scale(0.85D));
        } else super.travel(travelVector);
    }

    @Override public boolean ehAnfibio() { return true; }

    /**
     * Clears docking, rest, sitting and both targets, then switches to INDO_PLAYER.
     * executarCicloAnfibioCompleto keeps re-pathing toward the owner and mounts the shoulder
     * within 2.5 blocks.
     */
    public void chamarParaJogador(Player player) {
        desancorar();
        setDescansoManual(false);
        setOrderedToSit(false);
        this.estadoAtual = EstadoTriton.INDO_PLAYER;
        this.blocoAlvoSubaquatico = null;
        this.presaAquaticaAlvo = null;
        this.getNavigation().moveTo(player, 1.4D);
    }

    /**
     * Normalises two arbitrary corners into min and max. Y is widened 8 below and 4 above. For
     * example, A(10,64,5) and B(2,60,9) give min (2,52,5) and max (10,68,9). Targets and the
     * fishing spot are cleared because they may lie outside the new box, and the entity is taken
     * off the shoulder, undocked and unsat so it can start work.
     */
    public void setAreaAquatica(BlockPos pontoA, BlockPos pontoB) {
        int minX = Math.min(pontoA.getX(), pontoB.getX());
        int maxX = Math.max(pontoA.getX(), pontoB.getX());
        
        int minY = Math.min(pontoA.getY(), pontoB.getY()) - 8;
        int maxY = Math.max(pontoA.getY(), pontoB.getY()) + 4;
        
        int minZ = Math.min(pontoA.getZ(), pontoB.getZ());
        int maxZ = Math.max(pontoA.getZ(), pontoB.getZ());

        this.cantoMin = new BlockPos(minX, minY, minZ);
        this.cantoMax = new BlockPos(maxX, maxY, maxZ);
        
        this.blocoAlvoSubaquatico = null;
        this.presaAquaticaAlvo = null;
        this.pontoPescaAgua = null;
        
        this.setNoOmbro(false);
        this.noPhysics = false;
        
        if (isAncorada()) desancorar();
        setOrderedToSit(false);
    }

    /**
     * With the bounds null, every position counts as inside again and the searches return to their
     * station- or position-centred defaults.
     */
    public void limparAreaAquatica() {
        this.cantoMin = null;
        this.cantoMax = null;
        this.blocoAlvoSubaquatico = null;
        this.presaAquaticaAlvo = null;
        this.pontoPescaAgua = null;
    }

    public boolean temAreaConfigurada() {
        return this.cantoMin != null && this.cantoMax != null;
    }

    public boolean estaDentroDaAreaAquatica(BlockPos pos) {
        // Without an area, every position is accepted. With one, both corners are inclusive on all
        // three axes.
        if (!temAreaConfigurada()) return true;
        return pos.getX() >= cantoMin.getX() && pos.getX() <= cantoMax.getX() &&
               pos.getY() >= cantoMin.getY() && pos.getY() <= cantoMax.getY() &&
               pos.getZ() >= cantoMin.getZ() && pos.getZ() <= cantoMax.getZ();
    }

    /**
     * Shared predicate for the target goal and the work scan. It returns false for everything
     * while the battery is out, while docked, while heading to a station or while on the shoulder.
     * Endermen are excluded even inside the area. Fish, squid, drowned, guardians and slimes are
     * accepted at any distance inside the area. Drowned and guardians are monsters too, but they
     * are checked before the 12-block monster rule. Other non-monster entities, such as animals,
     * are never targets.
     */
    public boolean ehPresaOuMonstroValido(LivingEntity mob) {
        if (!temBateriaAtiva() || isAncorada() || isIndoParaEstacao()|| isNoOmbro()) return false;
        if (mob == null || !mob.isAlive() || mob == getOwner() || eAliadoOuCyberPet(mob)) return false;

        if (mob instanceof EnderMan) return false;

        if (!estaDentroDaAreaAquatica(mob.blockPosition())) return false;

        if (mob instanceof AbstractFish) return true;
        if (mob instanceof Squid) return true;
        if (mob instanceof Drowned) return true;
        if (mob instanceof Guardian) return true;
        if (mob instanceof MagmaCube) return true;
        if (mob instanceof Slime) return true;
        
        if (mob instanceof Monster) {
            return distanceTo(mob) <= 12.0D;
        }
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        String tipo = source.getMsgId();

        // Suffocation in blocks, entity cramming and drowning are ignored, matching its underwater
        // work.
        if (tipo.equals("inWall") || tipo.equals("cramming") || source.is(DamageTypes.DROWN)) return false;

        ItemStack armadura = inventory.getItem(0);

        // Any item in the armor slot except the leather and iron pieces makes it immune to
        // freezing and falling stalactites.
        if (!armadura.isEmpty() && !armadura.is(LuaAI.LUA_LEATHER_ARMOR.get()) && !armadura.is(LuaAI.LUA_IRON_ARMOR.get())) {
            if (source.is(DamageTypes.FREEZE) || source.is(DamageTypes.FALLING_STALACTITE)) return false;
        }

        if (!armadura.isEmpty() && armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) {
            // Netherite armor scales projectile damage to 60%, so 10 becomes 6.
            if (source.is(DamageTypeTags.IS_PROJECTILE)) amount *= 0.6f;
            // A living attacker other than itself takes 6 thorns damage per hit, whatever the
            // incoming amount.
            if (source.getEntity() instanceof LivingEntity atacante && atacante != this) {
                atacante.hurt(damageSources().thorns(this), 6.0F);
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, atacante.getX(), atacante.getY() + 0.5, atacante.getZ(), 8, 0.2, 0.2, 0.2, 0.1);
                    sl.playSound(null, atacante.getX(), atacante.getY(), atacante.getZ(), SoundEvents.THORNS_HIT, SoundSource.NEUTRAL, 1.0f, 1.2f);
                }
            }
        }

        // Passes the possibly reduced amount on to normal damage handling.
        return super.hurt(source, amount);
    }

    /**
     * Ticks of standing at the water per catch, chosen by the claws in slot 1. Empty or unknown
     * claws take 140 ticks, which is 7 seconds at 20 ticks per second, while netherite takes 45.
     */
    private int getTempoPescaTicks() {
        ItemStack garras = inventory.getItem(1);
        if (garras.isEmpty()) return 140;
        if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) return 45;
        if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get())) return 70;
        if (garras.is(LuaAI.LUA_GOLD_CLAWS.get())) return 90;
        if (garras.is(LuaAI.LUA_IRON_CLAWS.get())) return 110;
        return 140;
    }

    /**
     * Tongue reach in blocks. Callers compare it squared against distanceToSqr, so 12 blocks means
     * up to 144.
     */
    public double getAlcanceLingua() {
        ItemStack garras = inventory.getItem(1);
        if (garras.isEmpty()) return 9.0D;
        if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) return 15.0D;
        if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get()) || garras.is(LuaAI.LUA_GOLD_CLAWS.get())) return 12.0D;
        return 9.0D;
    }

    /**
     * Ticks in range per clay block. Better claws break it faster, from 10 ticks down to 2 with
     * netherite.
     */
    private int getTicksQuebraArgila() {
        ItemStack garras = inventory.getItem(1);
        if (garras.isEmpty()) return 10;
        if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) return 2;
        if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get())) return 4;
        if (garras.is(LuaAI.LUA_GOLD_CLAWS.get())) return 6;
        if (garras.is(LuaAI.LUA_IRON_CLAWS.get())) return 8;
        return 10;
    }

    /**
     * Luck tier from 1 to 3, read by pescarItemDaAgua to raise treasure odds and cut junk odds.
     */
    private int getBonusSorteDoMar() {
        ItemStack visor = inventory.getItem(3);
        if (visor.isEmpty()) return 1;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 3;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get()) || visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 2;
        return 1;
    }

    /**
     * Search range without a set area. avaliarProximaPrioridadeAnfibia caps it at 32, so
     * netherite's 64 has no effect there.
     */
    public double getAlcanceRadarAquatico() {
        ItemStack visor = inventory.getItem(3);
        if (visor.isEmpty()) return 24.0D;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 64.0D;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get())) return 48.0D;
        if (visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 36.0D;
        return 24.0D;
    }

    @Override
    protected void aplicarEfeitosUnicosPet(Player owner) {
        // Effects last 40 ticks with particles and icons hidden, so they lapse about two seconds
        // after calls stop.
        owner.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 40, 0, false, false, false));
        
        ItemStack asas = inventory.getItem(4);

        // Dolphin's Grace, and Conduit Power with netherite wings, are added only while the owner
        // is in water.
        if (owner.isInWater()) {
            owner.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 40, 1, false, false, false));
            if (!asas.isEmpty() && asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) {
                owner.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 40, 0, false, false, false));
            }
        }
    }

    @Override
    public void removerEfeitosDeOmbro(Player owner) {
        // Removes the three effects this pet grants, besides whatever the superclass removes.
        super.removerEfeitosDeOmbro(owner);
        owner.removeEffect(MobEffects.WATER_BREATHING);
        owner.removeEffect(MobEffects.DOLPHINS_GRACE);
        owner.removeEffect(MobEffects.CONDUIT_POWER);
        
        // Restores physics and the base state so the next tick does not stay in the frozen
        // shoulder behaviour.
        this.noPhysics = false;
        this.estadoAtual = EstadoTriton.STANDBY_BASE;
    }

    @Override
    public boolean podeDesancorarAutomaticamente() {
        // Stays docked during manual rest, while riding, or while anything remains to unload.
        if (descansoManual) return false;
        if (isNoOmbro()) return false;
        if (temItensParaDescarregar()) return false;

        ItemStack bat = inventory.getItem(2);
        // Leaves only with a battery at full charge. A missing or non-battery item in slot 2 keeps
        // it docked.
        if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
            int carga = LuaBatteryItem.getCarga(bat);
            int max = bat.getMaxDamage();
            return carga >= max;
        }
        return false;
    }

    /**
     * True when any backpack slot holds more than it should keep. Flasks count only above 8, empty
     * flasks and the filter never count, and other items count above getQuantidadeReserva. For
     * example, 10 kelp against a reserve of 8 returns true.
     */
    public boolean temItensParaDescarregar() {
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);

        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                if (stack.is(LuaAI.BIOFUEL_FLASK.get())) {
                    if (stack.getCount() > 8) return true;
                } else if (!stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get()) && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                    int reserva = getQuantidadeReserva(stack);
                    if (stack.getCount() > reserva) return true;
                }
            }
        }
        return false;
    }

    @Override
    public void desancorar() {
        super.desancorar();
        setOrderedToSit(false);
        // Resets the catch count, so the 8-capture unload threshold starts fresh on each trip.
        this.capturasAcumuladas = 0;
        // cooldownDocking is a superclass field; 80 ticks is set here on undock.
        this.cooldownDocking = 80;
        this.jumping = false;

        double angulo = this.random.nextDouble() * Math.PI * 2.0D;
        // A horizontal nudge of 0.2 blocks per tick in a random direction moves it off the station
        // top.
        this.setDeltaMovement(Math.cos(angulo) * 0.2D, 0.0D, Math.sin(angulo) * 0.2D);
    }

    @Override
    public void iniciarTrabalhoNaBase(BlockPos base) {
        // Docks at base: physics on, sitting, fishing spot and targets cleared, and navigation
        // stopped before the teleport, so no path pulls it off again.
        this.cooldownDocking = 0;
        setNoOmbro(false);
        this.noPhysics = false;
        setOrderedToSit(true);
        this.pontoPescaAgua = null;
        this.blocoAlvoSubaquatico = null;
        this.presaAquaticaAlvo = null;
        this.getNavigation().stop();
        this.jumping = false;

        // Centred on top of the station block (+0.5, +1.0, +0.5). The anchored branch of tick()
        // keeps it within this point.
        this.teleportTo(base.getX() + 0.5, base.getY() + 1.0D, base.getZ() + 0.5);
        this.setDeltaMovement(Vec3.ZERO);
        this.setOnGround(true);

        ancorarNaEstacao(base);
        this.estadoAtual = EstadoTriton.STANDBY_BASE;

        if (this.level() instanceof net.minecraft.server.level.ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            // The splash and frog sound fire at most once per 80 ticks, so repeated docking calls
            // do not spam effects.
            if (this.cooldownSomDocking <= 0) {
                this.cooldownSomDocking = 80;
                sl.sendParticles(ParticleTypes.SPLASH, base.getX() + 0.5, base.getY() + 1.1, base.getZ() + 0.5, 25, 0.3, 0.3, 0.3, 0.05);
                sl.playSound(null, base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5, SoundEvents.FROG_AMBIENT, SoundSource.BLOCKS, 0.6f, 1.2f);
            }
        }
    }

    @Override
    public void abrirMenuInventario(ServerPlayer player) {
        // The entity id is written into the opening buffer, and the menu receives this entity and
        // its inventory.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new TritonFrogMenu(id, inv, this.inventory, this),
                Component.literal("Triton AI - Agente Anfíbio")
        ), buf -> buf.writeInt(this.getId()));
    }

    private void descarregarPescaNaEstacao() {
        // Prefers the coupled station over the linked one. With neither, nothing is unloaded.
        BlockPos estacaoAlvo = estacaoAcoplada != null ? estacaoAcoplada : estacaoVinculada;
        if (estacaoAlvo == null) return;
        BlockPos[] posicoes = {
                estacaoAlvo.north(), estacaoAlvo.south(), estacaoAlvo.east(), estacaoAlvo.west(),
                estacaoAlvo.below(), estacaoAlvo
        };
        IItemHandler handlerDestino = null;
        // Takes the first neighbour (north, south, east, west, below) that exposes an item
        // handler. The station itself is tried last and used only when no neighbour has one.
        for (BlockPos p : posicoes) {
            handlerDestino = NexusAllayEntity.getInventoryUniversal(level(), p);
            if (handlerDestino != null && !p.equals(estacaoAlvo)) break;
        }
        if (handlerDestino == null) handlerDestino = NexusAllayEntity.getInventoryUniversal(level(), estacaoAlvo);
        if (handlerDestino == null) return;

        boolean descarregou = false;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            // Flasks and the filter stay aboard. Kelp and other items send only the amount above
            // their reserve.
            if (stack.isEmpty() || stack.is(LuaAI.BIOFUEL_FLASK.get()) || stack.is(LuaAI.UNIVERSAL_FILTER.get())) continue;
            int reserva = getQuantidadeReserva(stack);
            int transferivel = stack.getCount() - reserva;
            if (transferivel <= 0) continue;
            // Sends at most 64 per slot per call and shrinks the slot by what the handler actually
            // accepted. For example, 20 kelp with a reserve of 8 offers 12, and if 5 are accepted,
            // 15 stay.
            int enviar = Math.min(64, transferivel);
            ItemStack stackEnviar = stack.copyWithCount(enviar);
            ItemStack sobra = ItemHandlerHelper.insertItemStacked(handlerDestino, stackEnviar, false);
            int transferido = enviar - sobra.getCount();
            if (transferido > 0) {
                stack.shrink(transferido);
                // An emptied slot is written back as EMPTY, so later isEmpty checks on this slot
                // see an empty stack.
                if (stack.isEmpty()) inventory.setItem(i, ItemStack.EMPTY);
                descarregou = true;
            }
        }
        if (descarregou) {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.6f, 1.3f);
            if (this.level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.BUBBLE_POP, getX(), getY() + 0.5D, getZ(), 8, 0.2, 0.2, 0.2, 0.05);
        }
    }

    private void recarregarBateriaNaEstacao() {
        // Station position: the coupled one, else the linked one, else the block below if it is a
        // charging station, else its own block.
        BlockPos posEstacao = estacaoAcoplada != null ? estacaoAcoplada : estacaoVinculada != null ? estacaoVinculada : level().getBlockState(blockPosition().below()).is(LuaAI.CHARGING_STATION.get()) ? blockPosition().below() : blockPosition();
        // Skips unloaded chunks, so recharging never forces a chunk to load.
        if (posEstacao == null || !level().isLoaded(posEstacao)) return;
        if (level().getBlockEntity(posEstacao) instanceof ChargingStationBlockEntity station) {
            ItemStack bat = inventory.getItem(2);
            if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                int cargaAtual = LuaBatteryItem.getCarga(bat);
                int max = bat.getMaxDamage();
                if (cargaAtual < max) {
                    int disponivel = station.getEnergiaArmazenada();
                    // Never drains the station below its pet reserve. The draw is min(missing
                    // charge, 250, available minus reserve). For example, 100 missing with 400
                    // spare gives 100, and 600 missing with 400 spare gives 250.
                    if (disponivel > ChargingStationBlockEntity.RESERVA_SEGURANCA_PETS) {
                        int puxar = Math.min(max - cargaAtual, Math.min(250, disponivel - ChargingStationBlockEntity.RESERVA_SEGURANCA_PETS));
                        if (puxar > 0 && LuaBatteryItem.recarregar(bat, puxar)) {
                            station.setEnergiaArmazenada(disponivel - puxar);
                            // Sparks every 10 ticks rather than every tick.
                            if (this.tickCount % 10 == 0 && this.level() instanceof ServerLevel sl) {
                                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 0.4D, getZ(), 4, 0.15, 0.15, 0.15, 0.02);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Whatever guardarNaMochila hands back is dropped as an item at the frog. The
     * caller's stack is then zeroed, so it must not be reused afterwards.
     */
    private void guardarItemComSeguranca(ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemStack sobra = this.guardarNaMochila(stack);
        if (!sobra.isEmpty() && sobra.getCount() > 0) {
            this.spawnAtLocation(sobra.copy());
        }
        stack.setCount(0);
    }

    private void aspirarItensFlutuantesAoRedor() {
        if (!(this.level() instanceof ServerLevel sl)) return;
        if (isAncorada() || isNoOmbro()) return;

        // Collects item entities within 9 blocks horizontally and 5 vertically of its box. Items
        // the filter rejects are left on the ground.
        AABB areaSucao = this.getBoundingBox().inflate(9.0D, 5.0D, 9.0D);
        List<ItemEntity> itensPerto = sl.getEntitiesOfClass(ItemEntity.class, areaSucao, Entity::isAlive);

        for (ItemEntity itemEnt : itensPerto) {
            ItemStack stack = itemEnt.getItem();
            if (stack.isEmpty() || !ehItemPermitidoPeloFiltro(stack)) continue;

            ItemStack sobra = this.guardarNaMochila(stack);
            
            // A fully stored item entity is removed. Otherwise the entity keeps only the part that
            // did not fit.
            if (sobra.isEmpty()) {
                sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 0.3f, 1.5f);
                itemEnt.discard();
            } else {
                itemEnt.setItem(sobra);
            }
        }
    }

    @Override
    public void tick() {
        // Parent tick first; gravity is then forced back on every tick.
        super.tick();
        this.setNoGravity(false);

        if (cooldownAtaque > 0) cooldownAtaque--;
        if (cooldownLingua > 0) cooldownLingua--;
        if (cooldownAvisoSemAgua > 0) cooldownAvisoSemAgua--;
        if (pathfindingCooldown > 0) pathfindingCooldown--;
        if (cooldownSomDocking > 0) cooldownSomDocking--;

        // The counter resets at 151, so ignored blocks are forgotten every 151 ticks.
        if (++timerLimparIgnorados > 150) {
            timerLimparIgnorados = 0;
            blocosIgnoradosTemp.clear();
        }

        // Gives itself Dolphin's Grace in water, plus Conduit Power with netherite wings,
        // refreshed each tick for 40 ticks.
        if (this.isInWater()) {
            ItemStack asas = inventory.getItem(4);
            this.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 40, 1, false, false, false));
            if (!asas.isEmpty() && asas.is(LuaAI.LUA_NETHERITE_WINGS.get())) {
                this.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 40, 0, false, false, false));
            }
        }

        // All behaviour below runs server-side only.
        if (!this.level().isClientSide) {
            // While riding, it freezes with no physics and returns before any battery, pickup or
            // work logic.
            if (isNoOmbro()) {
                this.noPhysics = true;
                this.getNavigation().stop();
                this.setDeltaMovement(Vec3.ZERO);
                this.estadoAtual = EstadoTriton.NO_OMBRO;
                return;
            }

            // While heading to a station, no work or battery check runs, so nothing overrides the
            // trip.
            if (isIndoParaEstacao()) return;

            // Docked: stays sitting and still, and is snapped back to the station top if it drifts
            // more than about 0.22 blocks (0.05 squared).
            if (isAncorada()) {
                this.estadoAtual = EstadoTriton.STANDBY_BASE;
                this.setDeltaMovement(Vec3.ZERO);
                this.getNavigation().stop();
                setOrderedToSit(true);
                this.jumping = false;
                this.setOnGround(true);

                BlockPos posEstacao = estacaoAcoplada != null ? estacaoAcoplada : estacaoVinculada;
                if (posEstacao != null) {
                    double targetX = posEstacao.getX() + 0.5D;
                    double targetY = posEstacao.getY() + 1.0D;
                    double targetZ = posEstacao.getZ() + 0.5D;
                    if (this.distanceToSqr(targetX, targetY, targetZ) > 0.05D) {
                        this.setPos(targetX, targetY, targetZ);
                    }
                }
                // Recharges every docked tick, while unloading and the auto-undock check run every
                // 10th tick.
                recarregarBateriaNaEstacao();
                if (++timerDescarregamentoBase >= 10) {
                    timerDescarregamentoBase = 0;
                    descarregarPescaNaEstacao();
                    if (podeDesancorarAutomaticamente()) {
                        desancorar();
                        notificarDono("§a🔋 [Triton] Bateria cheia (100%) e itens guardados! Retornando ao lago.", true);
                        // After undocking, it chooses a task at once instead of waiting for the
                        // periodic scan.
                        avaliarProximaPrioridadeAnfibia();
                    }
                }
                return;
            }

            // Once per second, low charge (30 or less), a missing battery or a full load sends it
            // home.
            if (this.tickCount % 20 == 0 && !isAncorada() && !isIndoParaEstacao()) {
                boolean precisaBateria = false;
                ItemStack bat = inventory.getItem(2);
                if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) {
                    int carga = LuaBatteryItem.getCarga(bat);
                    if (carga <= 30) precisaBateria = true;
                } else precisaBateria = true;

                boolean lotado = deveIrDescarregar();

                if (precisaBateria || lotado) {
                    // Targets are cleared first, so the watchdog and the work states do not pull
                    // it back toward them.
                    this.blocoAlvoSubaquatico = null;
                    this.presaAquaticaAlvo = null;
                    this.setTarget(null);
                    if (lotado) notificarDono("§e📦 [Triton] Carga cheia! Retornando para descarregar na base.", true);
                    else notificarDono("§c🔋 [Triton] Bateria fraca! Retornando para recarga.", true);
                    procurarEstacaoMaisProxima();
                    return;
                }
            }

            // Pulls in loot every 4 ticks rather than every tick.
            if (this.tickCount % 4 == 0) {
                aspirarLootDoChao();
                aspirarItensFlutuantesAoRedor();
            }

            // Counts consecutive ticks with any target. At 41 ticks, a block target is skipped
            // until the next clear, and both targets are dropped.
            if (blocoAlvoSubaquatico == null && presaAquaticaAlvo == null) {
                watchdogPreso = 0;
            } else {
                watchdogPreso++;
                if (watchdogPreso > 40) {
                    watchdogPreso = 0;
                    if (blocoAlvoSubaquatico != null) blocosIgnoradosTemp.add(blocoAlvoSubaquatico);
                    blocoAlvoSubaquatico = null;
                    presaAquaticaAlvo = null;
                    avaliarProximaPrioridadeAnfibia();
                }
            }

            // No battery, sitting or manual rest stops work here, after the watchdog has run.
            if (!temBateriaAtiva() || isOrderedToSit() || descansoManual) return;

            executarCicloAnfibioCompleto();
        }
    }

    /**
     * Returns home when the backpack is full, holds a rare item, or has enough slots above their
     * reserve. The threshold is min(8, max(2, unlocked / 2)): 12 unlocked gives 6, 2 gives 2, and
     * 20 gives 8. Eight captures since undocking also trigger it.
     */
    private boolean deveIrDescarregar() {
        if (isMochilaCheia()) return true;
        if (temTesouroRaroNaMochila()) return true;

        int slotsOcupados = 0;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for(int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && !stack.is(LuaAI.BIOFUEL_FLASK.get()) && !stack.is(LuaAI.UNIVERSAL_FILTER.get())) {
                if (stack.getCount() > getQuantidadeReserva(stack)) slotsOcupados++;
            }
        }
        return (slotsOcupados >= Math.min(8, Math.max(2, liberados / 2))) || (capturasAcumuladas >= 8);
    }

    /**
     * A single enchanted book, trident, nautilus shell, froglight, emerald or diamond anywhere in
     * the backpack is enough.
     */
    private boolean temTesouroRaroNaMochila() {
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty() && (
                    s.is(Items.ENCHANTED_BOOK) || s.is(Items.TRIDENT) || s.is(Items.NAUTILUS_SHELL) ||
                    s.is(Items.OCHRE_FROGLIGHT) || s.is(Items.VERDANT_FROGLIGHT) || s.is(Items.PEARLESCENT_FROGLIGHT) ||
                    s.is(Items.EMERALD) || s.is(Items.DIAMOND))) {
                return true;
            }
        }
        return false;
    }

    private void executarCicloAnfibioCompleto() {
        if (estadoAtual == EstadoTriton.INDO_PLAYER) {
            Player dono = (Player) getOwner();
            // Gives up the owner trip when the owner is missing or dead, or farther than 100
            // blocks (10000 squared).
            if (dono == null || !dono.isAlive() || this.distanceToSqr(dono) > 10000) {
                estadoAtual = EstadoTriton.STANDBY_BASE;
                return;
            }
            // Re-paths every 10 ticks or when the path ends, so it keeps up with a moving owner.
            if (this.tickCount % 10 == 0 || this.getNavigation().isDone()) this.getNavigation().moveTo(dono, 1.4);
            // Within 2.5 blocks it mounts the shoulder: physics off, navigation stopped, motion
            // zeroed.
            if (this.distanceTo(dono) <= 2.5) {
                this.setNoOmbro(true);
                this.noPhysics = true;
                this.getNavigation().stop();
                this.setDeltaMovement(Vec3.ZERO);
                this.estadoAtual = EstadoTriton.NO_OMBRO;
                if (this.level() instanceof ServerLevel sl) {
                    sl.playSound(null, dono.getX(), dono.getY(), dono.getZ(), SoundEvents.ARMADILLO_STEP, SoundSource.PLAYERS, 1.0f, 1.4f);
                }
            }
            return;
        }

        if (estadoAtual == EstadoTriton.NO_OMBRO) {
            this.noPhysics = true;
            this.getNavigation().stop();
            this.setDeltaMovement(Vec3.ZERO);
            // Stays frozen until the shoulder flag is cleared elsewhere, then returns to the base
            // state.
            if (!isNoOmbro()) {
                this.noPhysics = false;
                estadoAtual = EstadoTriton.STANDBY_BASE;
            }
            return;
        }

        // With tickOffset 0, a new choice is made every 20 ticks.
        if (++timerVarreduraAquatica >= (20 + tickOffset)) {
            timerVarreduraAquatica = 0;
            avaliarProximaPrioridadeAnfibia();
        }

        // STANDBY_BASE chooses a task every tick it is active. INDO_PLAYER and NO_OMBRO never
        // reach here because they returned above.
        switch (estadoAtual) {
            case STANDBY_BASE: avaliarProximaPrioridadeAnfibia(); break;
            case CAVANDO_ARGILA: executarMineracaoArgila(); break;
            case PODANDO_KELP: executarPodaKelpTopo(); break;
            case COLHENDO_CANA: executarColheitaCanaComLingua(); break;
            case PLANTANDO_AQUATICOS: executarPlantioAquatico(); break;
            case CACANDO_ALVO_LINGUA: executarCacaLinguaEletrica(); break;
            case PESCANDO_MARGEM: executarRotinaDePesca(); break;
        }
    }

    /**
     * With no filter item in the slot, everything is allowed. A missing IsWhitelist key means
     * whitelist. A whitelist with no entries allows nothing, and a blacklist with no entries
     * allows everything. Entries are parsed from FilterItems on each call and matched by item type
     * only, ignoring count and components.
     */
    public boolean ehItemPermitidoPeloFiltro(ItemStack itemStack) {
        if (itemStack.isEmpty()) return false;
        ItemStack slotFilterStack = inventory.getItem(SLOT_FILTRO);
        if (slotFilterStack.isEmpty() || !slotFilterStack.is(LuaAI.UNIVERSAL_FILTER.get())) return true;

        CustomData data = slotFilterStack.get(DataComponents.CUSTOM_DATA);
        boolean isWhitelist = true;

        if (data != null && data.contains("IsWhitelist")) {
            isWhitelist = data.copyTag().getBoolean("IsWhitelist");
        }

        boolean itemEstaNoFiltro = false;
        boolean temItensCadastrados = false;

        if (data != null && data.contains("FilterItems")) {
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

        if (isWhitelist) {
            return temItensCadastrados && itemEstaNoFiltro;
        } else {
            return !itemEstaNoFiltro;
        }
    }

    public boolean ehBlocoPermitidoPeloFiltro(BlockState estado) {
        // Checks a block through its item form. A block with no item form yields an empty stack,
        // which is always rejected.
        return ehItemPermitidoPeloFiltro(new ItemStack(estado.getBlock().asItem()));
    }

    private void avaliarProximaPrioridadeAnfibia() {
        // With an area, the centre is the box midpoint and the radius is half the larger
        // horizontal span plus 2. For example, x from 0 to 20 and z from 0 to 10 give radius 12.
        // Without an area, it uses the linked station or its own block and min(32, radar range).
        BlockPos centro = temAreaConfigurada() ? new BlockPos((cantoMin.getX() + cantoMax.getX()) / 2, (cantoMin.getY() + cantoMax.getY()) / 2, (cantoMin.getZ() + cantoMax.getZ()) / 2) : (estacaoVinculada != null ? estacaoVinculada : blockPosition());
        int raio = temAreaConfigurada() ? Math.max(cantoMax.getX() - cantoMin.getX(), cantoMax.getZ() - cantoMin.getZ()) / 2 + 2 : (int) Math.min(32.0, getAlcanceRadarAquatico());

        // Target box: the area expanded by 2 blocks, or the centre inflated by the radius
        // horizontally and 12 blocks vertically.
        AABB areaCaca = temAreaConfigurada() ?
                new AABB(cantoMin.getX(), cantoMin.getY(), cantoMin.getZ(), cantoMax.getX() + 1, cantoMax.getY() + 1, cantoMax.getZ() + 1).inflate(2.0D) :
                new AABB(centro).inflate(raio, 12.0D, raio);

        List<LivingEntity> presas = level().getEntitiesOfClass(LivingEntity.class, areaCaca, this::ehPresaOuMonstroValido);
        if (!presas.isEmpty()) {
            // Nearest first, so the closest valid target wins.
            presas.sort((a, b) -> Double.compare(this.distanceToSqr(a), this.distanceToSqr(b)));
            presaAquaticaAlvo = presas.get(0);
            this.setTarget(presaAquaticaAlvo);
            estadoAtual = EstadoTriton.CACANDO_ALVO_LINGUA;
            return;
        }

        if (ehItemPermitidoPeloFiltro(new ItemStack(Items.SUGAR_CANE))) {
            // Searches within raio horizontally and 10 vertically. Only cane that stands on cane
            // matches, so the base block is never chosen and is left to regrow.
            BlockPos canaPerto = BlockPos.findClosestMatch(centro, raio, 10, pos -> 
                estaDentroDaAreaAquatica(pos) && !blocosIgnoradosTemp.contains(pos) &&
                level().getBlockState(pos).is(Blocks.SUGAR_CANE) &&
                level().getBlockState(pos.below()).is(Blocks.SUGAR_CANE)
            ).orElse(null);
            if (canaPerto != null) { 
                blocoAlvoSubaquatico = canaPerto; 
                estadoAtual = EstadoTriton.COLHENDO_CANA; 
                return; 
            }
        }

        if (ehItemPermitidoPeloFiltro(new ItemStack(Items.KELP))) {
            // Matches a kelp tip over a kelp stem, so only stalks at least two blocks tall are
            // cut.
            BlockPos algaTopo = BlockPos.findClosestMatch(centro, raio, 12, pos -> 
                estaDentroDaAreaAquatica(pos) && !blocosIgnoradosTemp.contains(pos) &&
                level().getBlockState(pos).is(Blocks.KELP) &&
                level().getBlockState(pos.below()).is(Blocks.KELP_PLANT)
            ).orElse(null);
            if (algaTopo != null) { 
                blocoAlvoSubaquatico = algaTopo; 
                estadoAtual = EstadoTriton.PODANDO_KELP; 
                return; 
            }
        }

        if (ehItemPermitidoPeloFiltro(new ItemStack(Items.CLAY_BALL))) {
            // Only clay with water directly above it counts.
            BlockPos argilaPerto = BlockPos.findClosestMatch(centro, raio, 12, pos -> 
                estaDentroDaAreaAquatica(pos) && !blocosIgnoradosTemp.contains(pos) &&
                level().getBlockState(pos).is(Blocks.CLAY) &&
                level().getFluidState(pos.above()).is(FluidTags.WATER)
            ).orElse(null);
            if (argilaPerto != null) {
                blocoAlvoSubaquatico = argilaPerto;
                progressoQuebraBloco = 0;
                estadoAtual = EstadoTriton.CAVANDO_ARGILA;
                return;
            }
        }

        // Planting runs only when the backpack holds cane, or kelp with the toggle on, and the
        // filter allows it.
        if (temMudasParaPlantar()) { 
            estadoAtual = EstadoTriton.PLANTANDO_AQUATICOS; 
            return; 
        }

        // Fishing is the fallback when nothing else is found.
        estadoAtual = EstadoTriton.PESCANDO_MARGEM;
    }

    private void moverAtePonto(double x, double y, double z, double vel) {
        // Requests made during the 15-tick cooldown are dropped and the current path continues.
        if (pathfindingCooldown <= 0) {
            this.getNavigation().moveTo(x, y, z, vel);
            pathfindingCooldown = 15;
        }
    }

    private void executarCacaLinguaEletrica() {
        // A dead or removed target triggers a new choice at once.
        if (presaAquaticaAlvo == null || !presaAquaticaAlvo.isAlive() || presaAquaticaAlvo.isRemoved()) {
            presaAquaticaAlvo = null;
            this.setTarget(null);
            avaliarProximaPrioridadeAnfibia();
            return;
        }
        double alcanceMax = getAlcanceLingua();
        double distSq = this.distanceToSqr(presaAquaticaAlvo);
        // Beyond tongue reach, it swims or walks toward the target. Once inside, it stops and
        // attacks from range.
        if (distSq > (alcanceMax * alcanceMax)) {
            moverAtePonto(presaAquaticaAlvo.getX(), presaAquaticaAlvo.getY(), presaAquaticaAlvo.getZ(), 1.35D);
            return;
        }
        this.getNavigation().stop();
        this.getLookControl().setLookAt(presaAquaticaAlvo, 40.0F, 40.0F);

        if (cooldownLingua <= 0) {
            cooldownLingua = 15;

            // Pulls the target toward itself by 0.85 horizontally, with a 0.15 lift.
            Vec3 dirPuxao = this.position().subtract(presaAquaticaAlvo.position()).normalize().scale(0.85D);
            presaAquaticaAlvo.setDeltaMovement(presaAquaticaAlvo.getDeltaMovement().add(dirPuxao.x, 0.15D, dirPuxao.z));
            presaAquaticaAlvo.hasImpulse = true;

            level().playSound(null, getX(), getY(), getZ(), SoundEvents.FROG_TONGUE, SoundSource.NEUTRAL, 1.0f, 1.2f);
            if (this.level() instanceof ServerLevel sl) desenharLinguaEletrica(sl, presaAquaticaAlvo.position().add(0, presaAquaticaAlvo.getBbHeight() * 0.5, 0));

            // Magma cubes are tested before slimes because they are also slimes. Size 1 or less is
            // swallowed whole and becomes one random froglight.
            if (presaAquaticaAlvo instanceof MagmaCube magma && magma.getSize() <= 1) {
                presaAquaticaAlvo.discard();
                ItemStack froglight = gerarFroglightAleatorio();
                if (ehItemPermitidoPeloFiltro(froglight)) guardarItemComSeguranca(froglight);
                adicionarXp(12); consumirEnergiaAcao(TipoAcao.TRABALHO);
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.FROG_EAT, SoundSource.NEUTRAL, 1.2f, 1.0f);
                notificarDono("§a🐸 [Triton] Sintetizou um bloco de Froglight!", true);
                presaAquaticaAlvo = null; return;
            }

            // A small slime becomes 2 or 3 slime balls instead of being damaged.
            if (presaAquaticaAlvo instanceof Slime slime && slime.getSize() <= 1) {
                presaAquaticaAlvo.discard();
                ItemStack slimeball = new ItemStack(Items.SLIME_BALL, 2 + random.nextInt(2));
                if (ehItemPermitidoPeloFiltro(slimeball)) guardarItemComSeguranca(slimeball);
                adicionarXp(6); consumirEnergiaAcao(TipoAcao.TRABALHO);
                level().playSound(null, getX(), getY(), getZ(), SoundEvents.FROG_EAT, SoundSource.NEUTRAL, 1.2f, 1.0f);
                presaAquaticaAlvo = null; return;
            }

            this.doHurtTarget(presaAquaticaAlvo);
            this.swing(InteractionHand.MAIN_HAND);
            consumirEnergiaAcao(TipoAcao.COMBATE);

            // A kill gives 15 XP plus a third of max health, so 20 health gives 21, then pulls in
            // the drops at once.
            if (!presaAquaticaAlvo.isAlive()) {
                adicionarXp(15 + (int)(presaAquaticaAlvo.getMaxHealth() / 3.0F));
                presaAquaticaAlvo = null;
                this.setTarget(null);
                aspirarLootDoChao();
                aspirarItensFlutuantesAoRedor();
            }
        }
    }

    private void executarPodaKelpTopo() {
        // A missing target or a tip already gone makes it choose again.
        if (blocoAlvoSubaquatico == null || !level().getBlockState(blocoAlvoSubaquatico).is(Blocks.KELP)) {
            blocoAlvoSubaquatico = null; avaliarProximaPrioridadeAnfibia(); return;
        }
        double bx = blocoAlvoSubaquatico.getX() + 0.5D; double by = blocoAlvoSubaquatico.getY() + 0.5D; double bz = blocoAlvoSubaquatico.getZ() + 0.5D;
        double distSq = this.distanceToSqr(bx, by, bz);
        double alcanceMax = getAlcanceLingua();
        if (distSq > (alcanceMax * alcanceMax)) {
            // Aims 1.2 above the tip, so it approaches from the water above the stalk.
            moverAtePonto(bx, by + 1.2D, bz, 1.25D); return;
        }
        this.getNavigation().stop(); this.getLookControl().setLookAt(bx, by, bz, 40.0F, 40.0F);
        if (cooldownLingua <= 0) {
            cooldownLingua = 15;
            if (level() instanceof ServerLevel sl) {
                desenharLinguaEletrica(sl, new Vec3(bx, by, bz)); sl.playSound(null, getX(), getY(), getZ(), SoundEvents.FROG_TONGUE, SoundSource.NEUTRAL, 1.0f, 1.4f);
                // Breaks without drops. The single kelp is stored only if the filter allows it,
                // but the capture still counts.
                sl.destroyBlock(blocoAlvoSubaquatico, false);
                ItemStack dropKelp = new ItemStack(Items.KELP);
                if (ehItemPermitidoPeloFiltro(dropKelp)) guardarItemComSeguranca(dropKelp);
                adicionarXp(1); consumirEnergiaAcao(TipoAcao.TRABALHO); capturasAcumuladas++;
            }
            // The target is cleared even when no cut happened, so the next tick re-checks it or
            // chooses again.
            blocoAlvoSubaquatico = null;
        }
    }

    private void executarColheitaCanaComLingua() {
        // Validates that the cane is still there before acting, since other players or growth can
        // change it.
        if (blocoAlvoSubaquatico == null || !level().getBlockState(blocoAlvoSubaquatico).is(Blocks.SUGAR_CANE)) {
            blocoAlvoSubaquatico = null; avaliarProximaPrioridadeAnfibia(); return;
        }
        double bx = blocoAlvoSubaquatico.getX() + 0.5D; double by = blocoAlvoSubaquatico.getY() + 0.5D; double bz = blocoAlvoSubaquatico.getZ() + 0.5D;
        double distSq = this.distanceToSqr(bx, by, bz);
        double alcanceMax = getAlcanceLingua();
        if (distSq > (alcanceMax * alcanceMax)) {
            moverAtePonto(bx, by, bz, 1.25D); return;
        }
        this.getNavigation().stop(); this.getLookControl().setLookAt(bx, by, bz, 40.0F, 40.0F);
        if (cooldownLingua <= 0) {
            cooldownLingua = 15;
            if (level() instanceof ServerLevel sl) {
                desenharLinguaEletrica(sl, new Vec3(bx, by, bz)); sl.playSound(null, getX(), getY(), getZ(), SoundEvents.FROG_TONGUE, SoundSource.NEUTRAL, 1.0f, 1.4f);
                BlockPos topo = blocoAlvoSubaquatico;
                while (sl.getBlockState(topo.above()).is(Blocks.SUGAR_CANE)) topo = topo.above();
                int colhidas = 0;
                while (sl.getBlockState(topo).is(Blocks.SUGAR_CANE) && sl.getBlockState(topo.below()).is(Blocks.SUGAR_CANE)) {
                    sl.destroyBlock(topo, false);
                    ItemStack dropCana = new ItemStack(Items.SUGAR_CANE);
                    if (ehItemPermitidoPeloFiltro(dropCana)) guardarItemComSeguranca(dropCana);
                    colhidas++; topo = topo.below();
                }
                sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, bx, by, bz, 6, 0.3, 0.3, 0.3, 0.05);
                adicionarXp(colhidas * 2); consumirEnergiaAcao(TipoAcao.TRABALHO); capturasAcumuladas += colhidas;
            }
            blocoAlvoSubaquatico = null;
        }
    }

    /**
     * True when the backpack holds filter-allowed cane, or kelp while kelp planting is on.
     */
    private boolean temMudasParaPlantar() {
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty()) {
                if (s.is(Items.SUGAR_CANE) && ehItemPermitidoPeloFiltro(s)) return true;
                if (s.is(Items.KELP) && isPlantarAlgas() && ehItemPermitidoPeloFiltro(s)) return true;
            }
        }
        return false;
    }

    private void executarPlantioAquatico() {
        if (!(level() instanceof ServerLevel sl)) return;
        // Without an area, it centres on itself with radius 32.
        BlockPos centro = temAreaConfigurada() ? new BlockPos((cantoMin.getX() + cantoMax.getX()) / 2, (cantoMin.getY() + cantoMax.getY()) / 2, (cantoMin.getZ() + cantoMax.getZ()) / 2) : blockPosition();
        int raio = temAreaConfigurada() ? Math.max(cantoMax.getX() - cantoMin.getX(), cantoMax.getZ() - cantoMin.getZ()) / 2 + 2 : 32;
        
        ItemStack cana = buscarItemMochila(Items.SUGAR_CANE);
        if (!cana.isEmpty() && ehItemPermitidoPeloFiltro(cana)) {
            // Cane comes first: the nearest valid spot within 8 blocks vertically, planted only
            // within 3 blocks (9 squared). The backpack stack itself is shrunk by one.
            BlockPos terraCana = BlockPos.findClosestMatch(centro, raio, 8, pos -> estaDentroDaAreaAquatica(pos) && ehSoloCana(pos)).orElse(null);
            if (terraCana != null) {
                if (this.distanceToSqr(terraCana.getX() + 0.5, terraCana.getY() + 0.5, terraCana.getZ() + 0.5) > 9.0) {
                    moverAtePonto(terraCana.getX() + 0.5, terraCana.getY() + 0.5, terraCana.getZ() + 0.5, 1.25D); return;
                }
                sl.setBlock(terraCana, Blocks.SUGAR_CANE.defaultBlockState(), 3); cana.shrink(1);
                sl.playSound(null, terraCana, SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 0.8f, 1.0f); adicionarXp(2); consumirEnergiaAcao(TipoAcao.TRABALHO); return;
            }
        }

        // Kelp is planted only with the toggle on, searching 12 blocks vertically.
        if (isPlantarAlgas()) {
            ItemStack kelp = buscarItemMochila(Items.KELP);
            if (!kelp.isEmpty() && ehItemPermitidoPeloFiltro(kelp)) {
                BlockPos fundoAgua = BlockPos.findClosestMatch(centro, raio, 12, pos -> estaDentroDaAreaAquatica(pos) && ehSoloKelp(pos)).orElse(null);
                if (fundoAgua != null) {
                    if (this.distanceToSqr(fundoAgua.getX() + 0.5, fundoAgua.getY() + 0.5, fundoAgua.getZ() + 0.5) > 9.0) {
                        moverAtePonto(fundoAgua.getX() + 0.5, fundoAgua.getY() + 0.5, fundoAgua.getZ() + 0.5, 1.25D); return;
                    }
                    sl.setBlock(fundoAgua, Blocks.KELP.defaultBlockState(), 3); kelp.shrink(1);
                    sl.playSound(null, fundoAgua, SoundEvents.WET_GRASS_PLACE, SoundSource.BLOCKS, 0.8f, 1.0f); adicionarXp(2); consumirEnergiaAcao(TipoAcao.TRABALHO); return;
                }
            }
        }
        // Nothing plantable or no spot found, so it chooses again.
        avaliarProximaPrioridadeAnfibia();
    }

    private boolean ehSoloCana(BlockPos pos) {
        // Air above dirt, sand or mud, with water or frosted ice horizontally next to that ground
        // block.
        if (!level().getBlockState(pos).isAir()) return false;
        BlockState solo = level().getBlockState(pos.below());
        if (!solo.is(BlockTags.DIRT) && !solo.is(BlockTags.SAND) && !solo.is(Blocks.MUD)) return false;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos viz = pos.below().relative(dir);
            if (level().getFluidState(viz).is(FluidTags.WATER) || level().getBlockState(viz).is(Blocks.FROSTED_ICE)) return true;
        }
        return false;
    }

    private boolean ehSoloKelp(BlockPos pos) {
        if (!level().getFluidState(pos).is(FluidTags.WATER)) return false;
        // Water fluid inside a plain water block, so waterlogged blocks are rejected.
        if (!level().getBlockState(pos).is(Blocks.WATER)) return false;
        BlockState solo = level().getBlockState(pos.below());
        return solo.is(BlockTags.DIRT) || solo.is(BlockTags.SAND) || solo.is(Blocks.GRAVEL) || solo.is(Blocks.CLAY);
    }

    private ItemStack buscarItemMochila(Item item) {
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack s = inventory.getItem(i);
            // Returns the live slot stack, so a caller's shrink changes the inventory directly.
            if (!s.isEmpty() && s.is(item)) return s;
        }
        return ItemStack.EMPTY;
    }

    private ItemStack gerarFroglightAleatorio() {
        // Each froglight colour has a 1-in-3 chance.
        int r = random.nextInt(3);
        return switch (r) {
            case 0 -> new ItemStack(Items.OCHRE_FROGLIGHT);
            case 1 -> new ItemStack(Items.VERDANT_FROGLIGHT);
            default -> new ItemStack(Items.PEARLESCENT_FROGLIGHT);
        };
    }

    private void desenharLinguaEletrica(ServerLevel sl, Vec3 destino) {
        // Draws 11 sparks at tenths of the way from its eyes to the destination.
        Vec3 inicio = this.getEyePosition(); Vec3 diferenca = destino.subtract(inicio); int passos = 10;
        for (int i = 0; i <= passos; i++) {
            double progresso = (double) i / passos;
            double px = inicio.x + (diferenca.x * progresso); double py = inicio.y + (diferenca.y * progresso); double pz = inicio.z + (diferenca.z * progresso);
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, px, py, pz, 1, 0.0, 0.0, 0.0, 0.02);
        }
    }

    private void executarMineracaoArgila() {
        // Lost or already broken clay resets the progress and chooses again.
        if (blocoAlvoSubaquatico == null || !level().getBlockState(blocoAlvoSubaquatico).is(Blocks.CLAY)) {
            blocoAlvoSubaquatico = null; progressoQuebraBloco = 0; avaliarProximaPrioridadeAnfibia(); return;
        }
        Vec3 pontoAproximacao = new Vec3(blocoAlvoSubaquatico.getX() + 0.5D, blocoAlvoSubaquatico.getY() + 1.8D, blocoAlvoSubaquatico.getZ() + 0.5D);
        Vec3 centroBloco = new Vec3(blocoAlvoSubaquatico.getX() + 0.5D, blocoAlvoSubaquatico.getY() + 0.5D, blocoAlvoSubaquatico.getZ() + 0.5D);
        // Must be within about 3.46 blocks (12 squared) of the block centre. It approaches from
        // 1.8 above so it hovers over the clay.
        if (this.position().distanceToSqr(centroBloco) > 12.0D) {
            moverAtePonto(pontoAproximacao.x, pontoAproximacao.y, pontoAproximacao.z, 1.25D); return;
        }
        this.getNavigation().stop(); this.getLookControl().setLookAt(centroBloco.x, centroBloco.y, centroBloco.z, 30.0F, 30.0F); this.swing(InteractionHand.MAIN_HAND);
        if (this.level() instanceof ServerLevel sl && tickCount % 2 == 0) {
            sl.sendParticles(ParticleTypes.BUBBLE, centroBloco.x, centroBloco.y + 0.5D, centroBloco.z, 4, 0.2D, 0.2D, 0.2D, 0.05D);
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, centroBloco.x, centroBloco.y + 0.5D, centroBloco.z, 2, 0.1D, 0.1D, 0.1D, 0.02D);
        }
        // Progress grows once per tick in range. Netherite claws break the block on the second
        // tick.
        if (++progressoQuebraBloco >= getTicksQuebraArgila()) {
            progressoQuebraBloco = 0;
            if (level() instanceof ServerLevel sl) {
                // Breaks without drops and stores 4 clay balls if the filter allows them.
                sl.destroyBlock(blocoAlvoSubaquatico, false);
                ItemStack argila = new ItemStack(Items.CLAY_BALL, 4);
                if (ehItemPermitidoPeloFiltro(argila)) guardarItemComSeguranca(argila);
                adicionarXp(3); consumirEnergiaAcao(TipoAcao.TRABALHO);
                sl.playSound(null, blocoAlvoSubaquatico, SoundEvents.GRAVEL_BREAK, SoundSource.BLOCKS, 0.8f, 1.2f);
            }
            blocoAlvoSubaquatico = null;
        }
    }

    private void executarRotinaDePesca() {
        // Searches again when there is no spot, the water is gone, or the spot is outside the
        // area. Without an area, the radius is 48.
        if (pontoPescaAgua == null || !level().getFluidState(pontoPescaAgua).is(FluidTags.WATER) || !estaDentroDaAreaAquatica(pontoPescaAgua)) {
            BlockPos centro = temAreaConfigurada() ? new BlockPos((cantoMin.getX() + cantoMax.getX()) / 2, (cantoMin.getY() + cantoMax.getY()) / 2, (cantoMin.getZ() + cantoMax.getZ()) / 2) : (estacaoVinculada != null ? estacaoVinculada : blockPosition());
            int raio = temAreaConfigurada() ? Math.max(cantoMax.getX() - cantoMin.getX(), cantoMax.getZ() - cantoMin.getZ()) / 2 + 2 : 48;
            pontoPescaAgua = BlockPos.findClosestMatch(centro, raio, 12, pos -> 
                estaDentroDaAreaAquatica(pos) && level().getFluidState(pos).is(FluidTags.WATER) && level().getBlockState(pos.above()).isAir()
            ).orElse(null);
            if (pontoPescaAgua == null) {
                if (cooldownAvisoSemAgua <= 0) { cooldownAvisoSemAgua = 300; notificarDono("§c⚠ [Triton] Nenhuma água aberta encontrada na área para pescar!", true); }
                return;
            }
        }
        double aguaX = pontoPescaAgua.getX() + 0.5D; double aguaY = pontoPescaAgua.getY(); double aguaZ = pontoPescaAgua.getZ() + 0.5D;
        double distSq = this.distanceToSqr(aguaX, aguaY, aguaZ);
        // Must be within 2 blocks (4 squared). The catch timer advances only while in range and
        // keeps its count when it moves away.
        if (distSq > 4.0D) {
            moverAtePonto(aguaX, aguaY, aguaZ, 1.2D); return;
        }
        this.getNavigation().stop(); this.getLookControl().setLookAt(aguaX, aguaY, aguaZ, 30.0F, 30.0F);
        int tempoNecessario = getTempoPescaTicks();
        if (++timerPesca >= tempoNecessario) { timerPesca = 0; pescarItemDaAgua(); } 
        else if (timerPesca % 15 == 0 && this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.BUBBLE, aguaX, aguaY + 0.5D, aguaZ, 4, 0.2D, 0.1D, 0.2D, 0.02D);
            sl.sendParticles(ParticleTypes.SPLASH, aguaX, aguaY + 0.7D, aguaZ, 2, 0.1D, 0.05D, 0.1D, 0.05D);
        }
    }

    private void pescarItemDaAgua() {
        if (!(this.level() instanceof ServerLevel sl)) return;
        double aguaX = pontoPescaAgua.getX() + 0.5D; double aguaY = pontoPescaAgua.getY(); double aguaZ = pontoPescaAgua.getZ() + 0.5D;
        int sorteDoMar = getBonusSorteDoMar();
        ItemStack visor = inventory.getItem(3);
        boolean visorNetherite = !visor.isEmpty() && visor.is(LuaAI.LUA_NETHERITE_VISOR.get());

        float roll = random.nextFloat() * 100.0F;
        // Luck 1 gives 4% treasure, 6% junk and 90% fish. Luck 2 gives 10%, 4% and 86%. Luck 3
        // gives 18%, 2% and 80%. The junk chance never drops below 2%.
        float chanceTesouro = sorteDoMar == 3 ? 18.0F : (sorteDoMar == 2 ? 10.0F : 4.0F);
        float chanceLixo = Math.max(2.0F, 8.0F - (sorteDoMar * 2.0F));
        ItemStack itemPescado;
        if (roll < chanceTesouro) itemPescado = gerarTesouroEquilibrado(sl, visorNetherite);
        else if (roll < chanceTesouro + chanceLixo) itemPescado = gerarLixoManual();
        else itemPescado = gerarPeixeManualCompativel(sl);

        // A filtered-out catch is discarded, but it still counts as a capture and still costs
        // energy.
        if (ehItemPermitidoPeloFiltro(itemPescado)) guardarItemComSeguranca(itemPescado);
        capturasAcumuladas++; adicionarXp(roll < chanceTesouro ? 12 : 3); consumirEnergiaAcao(TipoAcao.TRABALHO);
        sl.playSound(null, pontoPescaAgua, SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.NEUTRAL, 0.8f, 1.2f);
        sl.sendParticles(ParticleTypes.SPLASH, aguaX, aguaY + 0.8D, aguaZ, 18, 0.3D, 0.2D, 0.3D, 0.1D);
    }

    private ItemStack gerarTesouroEquilibrado(ServerLevel sl, boolean priorizarExclusivo) {
        // A netherite visor makes every treasure a book. Otherwise a book comes 45% of the time.
        if (priorizarExclusivo || random.nextFloat() < 0.45F) return gerarLivroEncantadoExclusivo(sl);
        // Cumulative bands on 0 to 99: shell 30%, prisma crystals 25%, prisma shards 20%, pearl
        // 13%, name tag 7%, emerald 4% and diamond 1%.
        int r = random.nextInt(100);
        if (r < 30) return new ItemStack(Items.NAUTILUS_SHELL);
        if (r < 55) return new ItemStack(Items.PRISMARINE_CRYSTALS, 2 + random.nextInt(3));
        if (r < 75) return new ItemStack(Items.PRISMARINE_SHARD, 2 + random.nextInt(3));
        if (r < 88) return new ItemStack(Items.ENDER_PEARL, 1);
        if (r < 95) return new ItemStack(Items.NAME_TAG);
        if (r < 99) return new ItemStack(Items.EMERALD, 1 + random.nextInt(2));
        return new ItemStack(Items.DIAMOND);
    }

    private ItemStack gerarLivroEncantadoExclusivo(ServerLevel sl) {
        List<ResourceKey<Enchantment>> chaves = List.of(
                LuaEnchantments.SONIC_RADAR, LuaEnchantments.THERMAL_SCANNER, LuaEnchantments.OPTIC_SAVER,
                LuaEnchantments.SHOULDER_FLIGHT, LuaEnchantments.TURBO_THRUST, LuaEnchantments.SILENT_FLIGHT, LuaEnchantments.AERO_SAVER,
                LuaEnchantments.CYBER_SLASH, LuaEnchantments.KINETIC_SHIELD, LuaEnchantments.ENERGY_SIPHON, LuaEnchantments.LUNAR_MAGNET, LuaEnchantments.NANO_REPAIR
        );

        // Picks one of the 12 keys uniformly.
        ResourceKey<Enchantment> escolhido = chaves.get(random.nextInt(chaves.size()));
        Optional<Holder.Reference<Enchantment>> holderOpt = sl.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(escolhido);

        if (holderOpt.isPresent()) {
            Holder<Enchantment> holder = holderOpt.get();
            int maxNivel = holder.value().getMaxLevel();
            // Levels are uniform from 1 to the maximum; for a maximum of 3, that is 1, 2 or 3.
            int nivelAleatorio = maxNivel > 1 ? 1 + random.nextInt(maxNivel) : 1;
            return EnchantedBookItem.createForEnchantment(new EnchantmentInstance(holder, nivelAleatorio));
        }
        // An enchantment missing from the registry yields a nautilus shell instead.
        return new ItemStack(Items.NAUTILUS_SHELL);
    }

    private ItemStack gerarLixoManual() {
        // Ten equally likely junk items.
        int tipo = random.nextInt(10);
        return switch (tipo) {
            case 0 -> new ItemStack(Items.LILY_PAD);
            case 1 -> new ItemStack(Items.LEATHER);
            case 2 -> new ItemStack(Items.BOWL);
            case 3 -> new ItemStack(Items.STICK);
            case 4 -> new ItemStack(Items.STRING, 2);
            case 5 -> new ItemStack(Items.INK_SAC, 2);
            case 6 -> new ItemStack(Items.BONE, 2);
            case 7 -> new ItemStack(Items.GLASS_BOTTLE);
            case 8 -> PotionContents.createItemStack(Items.POTION, Potions.WATER);
            default -> new ItemStack(Items.TRIPWIRE_HOOK);
        };
    }

    private ItemStack gerarPeixeManualCompativel(ServerLevel serverLevel) {
        HolderLookup.RegistryLookup<Item> regItems = serverLevel.registryAccess().lookupOrThrow(Registries.ITEM);
        Optional<HolderSet.Named<Item>> tagOpt = regItems.get(C_RAW_FISHES).or(() -> regItems.get(C_FISHES));

        // With a non-empty fish tag, there is a 35% chance of a random tag entry. An air entry
        // falls through to the vanilla table.
        if (tagOpt.isPresent() && tagOpt.get().size() > 0) {
            if (random.nextFloat() < 0.35F) {
                HolderSet.Named<Item> listaHolders = tagOpt.get();
                int index = random.nextInt(listaHolders.size());
                Item peixeMod = listaHolders.get(index).value();
                if (peixeMod != Items.AIR) return new ItemStack(peixeMod);
            }
        }

        // Vanilla split: cod 55%, salmon 25%, tropical fish 14%, pufferfish 6%.
        int r = random.nextInt(100);
        if (r < 55) return new ItemStack(Items.COD);
        if (r < 80) return new ItemStack(Items.SALMON);
        if (r < 94) return new ItemStack(Items.TROPICAL_FISH);
        return new ItemStack(Items.PUFFERFISH);
    }

    @Override
    public int getQuantidadeReserva(ItemStack stack) {
        // Flasks and kelp keep 8 aboard, which leaves kelp for replanting. The filter keeps 64.
        // Other items keep none, so unloading empties them.
        if (stack.is(LuaAI.BIOFUEL_FLASK.get())) return 8;
        if (stack.is(Items.KELP)) return 8;
        if (stack.is(LuaAI.UNIVERSAL_FILTER.get())) return 64;
        return 0;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("CapturasAcumuladas", capturasAcumuladas);
        tag.putString("EstadoTriton", estadoAtual.name());
        tag.putBoolean("PlantarAlgas", isPlantarAlgas());
        // Bounds are stored as six ints (min xyz, then max xyz), and positions as packed longs.
        if (cantoMin != null && cantoMax != null) { tag.putIntArray("AreaAquaticaBounds", new int[]{cantoMin.getX(), cantoMin.getY(), cantoMin.getZ(), cantoMax.getX(), cantoMax.getY(), cantoMax.getZ()}); }
        if (pontoPescaAgua != null) tag.putLong("PontoPescaAgua", pontoPescaAgua.asLong());
        if (blocoAlvoSubaquatico != null) tag.putLong("BlocoAlvoSubaquatico", blocoAlvoSubaquatico.asLong());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("CapturasAcumuladas")) capturasAcumuladas = tag.getInt("CapturasAcumuladas");
        if (tag.contains("PlantarAlgas")) setPlantarAlgas(tag.getBoolean("PlantarAlgas"));
        // An unknown or corrupt state name falls back to STANDBY_BASE.
        if (tag.contains("EstadoTriton")) { try { estadoAtual = EstadoTriton.valueOf(tag.getString("EstadoTriton")); } catch (Exception ignored) { estadoAtual = EstadoTriton.STANDBY_BASE; } }
        if (tag.contains("AreaAquaticaBounds")) {
            int[] b = tag.getIntArray("AreaAquaticaBounds");
            // Bounds are restored only from exactly six ints. Otherwise the area stays unset.
            if (b.length == 6) { cantoMin = new BlockPos(b[0], b[1], b[2]); cantoMax = new BlockPos(b[3], b[4], b[5]); }
        }
        if (tag.contains("PontoPescaAgua")) pontoPescaAgua = BlockPos.of(tag.getLong("PontoPescaAgua"));
        if (tag.contains("BlocoAlvoSubaquatico")) blocoAlvoSubaquatico = BlockPos.of(tag.getLong("BlocoAlvoSubaquatico"));
    }

    /**
     * No offspring; breeding yields nothing.
     */
    @Override public AgeableMob getBreedOffspring(ServerLevel sl, AgeableMob mob) { return null; }
}
