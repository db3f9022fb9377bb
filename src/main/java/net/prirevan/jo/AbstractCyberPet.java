/*
 * Base class for a tamed pet entity whose behaviour is driven by one 27-slot container: slots 0–5
 * hold armour, claw, battery, visor, wings and AI chip, and the chip decides how many backpack
 * slots from 6 upward are usable. On the server, tick runs void rescue, anti-loss teleport,
 * dynamic chunk forcing, XP and energy bookkeeping, refinery refuelling, return-to-station when
 * the battery is low or the backpack full, docking, and self-healing from biofuel flasks. Docking
 * and travel state lives in nullable BlockPos fields, where null means "none", while level, XP,
 * shoulder flag and combat mode are synced entity data. A server-side death or a sneak-use with
 * the capsule item packs the pet's full save data into a capsule ItemStack and removes the entity.
 * Subclasses supply the name, capsule item, capsule tag key, menu and base-work hooks.
 */
package net.prirevan.jo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractCyberPet extends TamableAnimal {
    /**
     * Static and mutable, so one assignment mutes every pet at once; notificarDono checks it
     * before anything else.
     */
    public static boolean SILENCIADO_GLOBAL = false;

    /**
     * Slot layout used throughout: 0 armour, 1 claw, 2 battery, 3 visor, 4 wings, 5 chip, then
     * backpack slots 6 to 5+getSlotsDesbloqueados(). The largest unlock is 20, covering slots
     * 6–25, so no backpack loop here reaches slot 26.
     */
    public final SimpleContainer inventory = new SimpleContainer(27);

    /**
     * Level, XP and the shoulder flag are synced so the client can read them; isCustomNameVisible,
     * for example, checks NO_OMBRO on the client.
     */
    private static final EntityDataAccessor<Integer> NIVEL_PET = SynchedEntityData.defineId(AbstractCyberPet.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> XP_ATUAL_PET = SynchedEntityData.defineId(AbstractCyberPet.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> NO_OMBRO = SynchedEntityData.defineId(AbstractCyberPet.class, EntityDataSerializers.BOOLEAN);

    /**
     * Combat mode values; setModoCombate clamps any input into the 0–2 range.
     */
    public static final int COMBATE_PASSIVO = 0;
    public static final int COMBATE_DEFENSIVO = 1;
    public static final int COMBATE_AGRESSIVO = 2;
    /**
     * Synced so both sides agree on the mode; canAttack refuses every target while it is
     * COMBATE_PASSIVO.
     */
    private static final EntityDataAccessor<Integer> MODO_COMBATE = SynchedEntityData.defineId(AbstractCyberPet.class, EntityDataSerializers.INT);

    /**
     * Action kinds that are priced in battery units by getConsumoPorAcao.
     */
    public enum TipoAcao {
        REPOUSO,
        MOVIMENTO,
        COMBATE,
        TRABALHO
    }

    /**
     * XP taken from ground orbs is held here, not given right away; it is paid out to the owner
     * while the pet sits on their shoulder, and it is saved in NBT.
     */
    protected int xpArmazenadoParaODono = 0;

    /**
     * Linked station: the centre of refinery searches, the first void-rescue target and a chunk to
     * keep forced; unlike the two fields below it persists until changed.
     */
    protected BlockPos estacaoVinculada = null;
    /**
     * Non-null exactly while the pet is docked; isAncorada is just this null check, and it is
     * saved in NBT.
     */
    protected BlockPos estacaoAcoplada = null;
    /**
     * Non-null while flying to a station; tick steers toward it and docks on arrival or when
     * timerNavegacaoEstacao runs out.
     */
    protected BlockPos destinoEstacao = null;
    /**
     * Tick budget for the station flight, set to 180 by voarAteEstacao and decremented once per
     * tick.
     */
    protected int timerNavegacaoEstacao = 0;

    /**
     * Set to 80 on undocking and counted down each tick; podeAcoplar reports true only once it
     * reaches 0, and every explicit docking call resets it to 0.
     */
    protected int cooldownDocking = 0;

    /**
     * Refinery trip target plus its 180-tick budget; neither is saved, so a reload cancels a trip
     * in progress.
     */
    protected BlockPos destinoRefinaria = null;
    protected int timerNavegacaoRefinaria = 0;

    /**
     * Counts ticks only while health is below max; every 30th tick one flask dose is spent.
     */
    private int timerAutoCura = 0;
    /**
     * Guard so the emergency capsule is produced at most once per entity instance; it is never
     * reset.
     */
    private boolean jaEjetouEmergencia = false;
    /**
     * Counts ticks of noticeable movement; it is not reset when the pet stops, so separate short
     * moves add up toward the 40-tick charge.
     */
    private int ticksMovimento = 0;
    /**
     * Player-set rest flag, saved in NBT; while true podeDesancorarAutomaticamente returns false.
     */
    protected boolean descansoManual = false;

    /**
     * Chunks this pet has forced; every forced chunk must be listed here so
     * descarregarTodosOsChunks can release it on removal, death or capsule storage.
     */
    private final Set<ChunkPos> chunksCarregados = new HashSet<>();

    // Spreads periodic work of different pets across ticks
    protected final int tickOffset = Math.abs(this.getUUID().hashCode()) % 20;

    public AbstractCyberPet(EntityType<? extends TamableAnimal> type, Level w) { super(type, w); }

    /**
     * Defaults for a new pet: level 1, 0 XP, off the shoulder, defensive combat mode.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(NIVEL_PET, 1);
        b.define(XP_ATUAL_PET, 0);
        b.define(NO_OMBRO, false);
        b.define(MODO_COMBATE, COMBATE_DEFENSIVO);
    }

    public abstract String getNomePet();
    public abstract Item getCapsulaItem();
    /**
     * Key under which the pet's save data is nested inside the capsule item's custom data.
     */
    public abstract String getTagSalvaCapsula();
    public abstract void abrirMenuInventario(ServerPlayer p);
    public abstract void iniciarTrabalhoNaBase(BlockPos p);

    /**
     * Off by default, which makes verificarTeleporteAntiPerda return at once unless a subclass
     * overrides this.
     */
    public boolean deveTeleportarAteODono() { return false; }

    /**
     * The name tag is never shown while the pet rides the owner's shoulder.
     */
    @Override public boolean isCustomNameVisible() {
        if (this.isNoOmbro()) return false;
        return super.isCustomNameVisible();
    }

    public boolean isDescansoManual() { return descansoManual; }
    public void setDescansoManual(boolean m) { this.descansoManual = m; }

    public int getModoCombate() { return this.entityData.get(MODO_COMBATE); }

    /**
     * Clamps before storing, for example 5 becomes 2 and -1 becomes 0, then reads the stored value
     * back to build the message. The owner is notified on every call, including the call from
     * readAdditionalSaveData while loading.
     */
    public void setModoCombate(int m) {
        this.entityData.set(MODO_COMBATE, Math.max(COMBATE_PASSIVO, Math.min(COMBATE_AGRESSIVO, m)));
        String modoStr = switch(getModoCombate()) { case COMBATE_PASSIVO -> "§ePASSIVO (Foco em Trabalho)"; case COMBATE_DEFENSIVO -> "§bDEFENSIVO (Proteção ao Dono)"; default -> "§cAGRESSIVO (Patrulha Ativa)"; };
        notificarDono("§6[Modo de Combate] §f" + modoStr, true);
    }

    /**
     * Cost table: rest 0, movement 1, combat 2, work 1 battery unit.
     */
    public int getConsumoPorAcao(TipoAcao a) { return switch(a) { case REPOUSO -> 0; case MOVIMENTO -> 1; case COMBATE -> 2; case TRABALHO -> 1; }; }

    /**
     * Zero-cost actions succeed without looking at the battery; otherwise the result is false when
     * slot 2 holds no battery item, and in every other case it is whatever descarregar returns for
     * the cost.
     */
    public boolean consumirEnergiaAcao(TipoAcao a) {
        int c = getConsumoPorAcao(a); if (c <= 0) return true;
        ItemStack bat = inventory.getItem(2);
        if (bat.isEmpty() || !(bat.getItem() instanceof LuaBatteryItem)) return false;
        return LuaBatteryItem.descarregar(bat, c);
    }

    /**
     * Capability flags read by hurt and verificarSaltoDoVoid; only void immunity is on by default.
     */
    public boolean ehImuneAFogo() { return false; }
    public boolean ehAnfibio() { return false; }
    public boolean ehImuneAoVoid() { return true; }

    /**
     * Returning false here drops the hit completely: fire, burning and lava for fire-immune pets
     * and drowning for amphibious ones; anything else goes to the normal damage handling.
     */
    @Override public boolean hurt(net.minecraft.world.damagesource.DamageSource s, float d) {
        if (ehImuneAFogo() && (s.is(net.minecraft.world.damagesource.DamageTypes.IN_FIRE) || s.is(net.minecraft.world.damagesource.DamageTypes.ON_FIRE) || s.is(net.minecraft.world.damagesource.DamageTypes.LAVA))) return false;
        if (ehAnfibio() && s.is(net.minecraft.world.damagesource.DamageTypes.DROWN)) return false;
        return super.hurt(s, d);
    }

    /**
     * Compared against squared distance, so the default triggers beyond 64² = 4096 squared blocks.
     */
    public double getDistanciaMaximaDono() { return 64.0; }

    /**
     * Skipped when docked, flying to a station, on the shoulder, or when the owner is missing,
     * dead or in another dimension. A teleport also needs battery charge, and it costs one
     * movement unit after the move.
     */
    protected void verificarTeleporteAntiPerda() {
        if (!deveTeleportarAteODono()) return;

        if (level().isClientSide || isAncorada() || isIndoParaEstacao() || isNoOmbro()) return;

        LivingEntity dono = getOwner();
        if (dono == null || !dono.isAlive() || dono.level() != level()) return;

        double distSq = this.distanceToSqr(dono);
        double distMax = getDistanciaMaximaDono();

        if (distSq > distMax * distMax) {
            if (temBateriaAtiva()) {
                // getLookAngle is a unit vector, so scaling by -1.5 puts the pet 1.5 blocks behind
                // the owner's view direction and 0.5 blocks up; an owner looking along +X sends
                // the pet to X−1.5.
                Vec3 atrasDono = dono.position().add(dono.getLookAngle().scale(-1.5)).add(0, 0.5, 0);
                this.teleportTo(atrasDono.x, atrasDono.y, atrasDono.z);
                this.getNavigation().stop(); this.setDeltaMovement(Vec3.ZERO);
                consumirEnergiaAcao(TipoAcao.MOVIMENTO);

                if (level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 0.5, getZ(), 20, 0.3, 0.3, 0.3, 0.1);
                    sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1.0F, 1.2F);
                }
                notificarDono("§b🌀 [" + getNomePet() + "] Teleporte anti-perda executado!", true);
            }
        }
    }

    /**
     * Fires once Y drops more than 10 below the world's minimum build height, e.g. below -74 when
     * that height is -64. It prefers the linked station over the owner's position and does nothing
     * if both are missing.
     */
    protected void verificarSaltoDoVoid() {
        if (!ehImuneAoVoid() || level().isClientSide) return;
        if (this.getY() < level().getMinBuildHeight() - 10) {
            net.minecraft.core.BlockPos destino = (estacaoVinculada != null) ? estacaoVinculada : (getOwner() != null ? getOwner().blockPosition() : null);
            if (destino != null) {
                this.teleportTo(destino.getX() + 0.5, destino.getY() + 1.2, destino.getZ() + 0.5);
                // Resetting fallDistance keeps the long fall from dealing damage after the
                // teleport.
                this.setDeltaMovement(0, 0, 0); this.getNavigation().stop(); this.fallDistance = 0;

                if (level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 0.5, getZ(), 30, 0.4, 0.4, 0.4, 0.1);
                    sl.playSound(null, getX(), getY(), getZ(), SoundEvents.BEACON_ACTIVATE, SoundSource.NEUTRAL, 1.0F, 1.5F);
                }
                notificarDono("§c🚨 [" + getNomePet() + "] Resgatado do Void por salto de emergência!", false);
            }
        }
    }

    /**
     * Either the static flag or the config option mutes messages; any exception while reading the
     * config is swallowed and the message still goes out. Delivery needs the server side and an
     * owner who is an online ServerPlayer, and naActionBar picks the action bar over chat.
     */
    public void notificarDono(String mensagem, boolean naActionBar) {
        if (SILENCIADO_GLOBAL) return;
        try { if (Config.SILENCIAR_PETS != null && Config.SILENCIAR_PETS.get()) return; } catch (Exception ignored) {}
        if (!level().isClientSide && getOwner() instanceof ServerPlayer sp) sp.displayClientMessage(Component.literal(mensagem), naActionBar);
    }

    /**
     * Allies are any AbstractCyberPet, whoever owns it, the owner, and tamed animals whose owner
     * UUID equals this pet's; when this pet has no owner UUID that last comparison is false.
     */
    public boolean eAliadoOuCyberPet(LivingEntity entity) {
        if (entity == null) return false;
        if (entity instanceof AbstractCyberPet) return true;
        if (entity == this.getOwner()) return true;
        if (entity instanceof TamableAnimal tamable) if (tamable.isTame() && tamable.getOwnerUUID() != null) return tamable.getOwnerUUID().equals(this.getOwnerUUID());
        return false;
    }

    /**
     * Passive mode refuses every target, and allies are excluded before the inherited checks run.
     */
    @Override public boolean canAttack(LivingEntity target) {
        if (this.getModoCombate() == COMBATE_PASSIVO) return false;
        if (eAliadoOuCyberPet(target)) return false;
        return super.canAttack(target);
    }

    /**
     * A full flask counts as 1; an empty flask and every other item count as 0.
     */
    public int getQuantidadeReserva(ItemStack stack) { if (stack.is(LuaAI.BIOFUEL_FLASK.get())) return 1; if (stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) return 0; return 0; }
    @Override public boolean isFood(ItemStack stack) { return stack.is(LuaAI.BIOFUEL_FLASK.get()); }

    /**
     * Manual rest always blocks automatic undocking; otherwise it is allowed.
     */
    public boolean podeDesancorarAutomaticamente() { if (descansoManual) return false; return true; }
    public boolean deveConsumirBateriaPassiva() { return true; }
    public boolean deveRetornarPorBateriaBaixa() { return true; }

    /**
     * Counts flask items, not doses, and only inside the unlocked backpack slots; locked slots are
     * ignored even if they hold flasks.
     */
    public int contarFrascosBiofuelNaMochila() {
        int total = 0; int liberados = getSlotsDesbloqueados();
        for (int i = 6; i < 6 + liberados; i++) { ItemStack stack = inventory.getItem(i); if (!stack.isEmpty() && stack.is(LuaAI.BIOFUEL_FLASK.get())) total += stack.getCount(); }
        return total;
    }

    public boolean temBiofuelNaMochila() { return contarFrascosBiofuelNaMochila() > 0; }

    /**
     * Centred on the linked station when there is one, else on the pet; the radius is truncated to
     * an int horizontal range with a fixed vertical range of 16, and the result is null when no
     * refinery block is found.
     */
    public BlockPos encontrarRefinariaMaisProxima(double raioMaximo) {
        net.minecraft.core.BlockPos centro = (estacaoVinculada != null) ? estacaoVinculada : this.blockPosition();
        return net.minecraft.core.BlockPos.findClosestMatch(centro, (int)raioMaximo, 16, pos -> level().getBlockState(pos).is(LuaAI.BIOFUEL_REFINERY.get())).orElse(null);
    }

    /**
     * Gives 180 ticks to reach the refinery; after that, tick tries a refill from it anyway.
     */
    public void voarAteRefinaria(BlockPos pos) { this.setTarget(null); this.destinoRefinaria = pos.immutable(); this.timerNavegacaoRefinaria = 180; this.getNavigation().moveTo(pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 1.6); }

    /**
     * Returns true only when exactly one flask moved into the backpack. It uses the trip target if
     * set, else the nearest refinery within 24 blocks, and refuses while the backpack already
     * holds a flask. The storage loop stops at the first flask; if none is found, saida ends on a
     * non-flask stack and the check below fails.
     */
    public boolean reabastecerDaRefinariaProxima() {
        BlockPos refinariaPos = destinoRefinaria != null ? destinoRefinaria : encontrarRefinariaMaisProxima(24.0);
        if (refinariaPos == null) return false;
        BlockEntity be = level().getBlockEntity(refinariaPos);
        if (be instanceof BiofuelRefineryBlockEntity refinery) {
            int atual = contarFrascosBiofuelNaMochila(); if (atual >= 1) return false;
            ItemStack saida = refinery.items.get(2);
            for (int s = BiofuelRefineryBlockEntity.INICIO_STORAGE; s < BiofuelRefineryBlockEntity.FIM_STORAGE && !saida.is(LuaAI.BIOFUEL_FLASK.get()); s++) saida = refinery.items.get(s);
            if (!saida.isEmpty() && saida.is(LuaAI.BIOFUEL_FLASK.get())) {
                // Takes one flask from the refinery output, slot 2, or else from its storage, where
                // the refinery moves finished flasks. If the backpack refuses it,
                // grow(1) puts it back, so the refinery loses nothing.
                ItemStack umFrasco = saida.split(1); ItemStack sobra = guardarNaMochila(umFrasco);
                // setChanged marks the refinery's block entity as modified after its stack shrank.
                if (sobra.isEmpty()) { refinery.setChanged(); level().playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 0.6F, 1.4F); notificarDono("§a🧪 [" + getNomePet() + "] Reabasteceu 1 Frasco de Biocombustível na refinaria!", true); return true; } else saida.grow(1);
            }
            return false;
        }
        return false;
    }

    /**
     * On the server the normal death is replaced: the capsule is ejected and the entity discarded,
     * so the inherited die logic only runs on the client.
     */
    @Override public void die(net.minecraft.world.damagesource.DamageSource damageSource) {
        if (!level().isClientSide) { recolherQuebradoParaDono(); discard(); return; }
        super.die(damageSource);
    }

    /**
     * Releases forced chunks, clears the shoulder state and owner flight, then saves the full NBT
     * into a new capsule marked broken with health 0. An online owner gets it in their inventory,
     * or dropped at their feet if it is full; with no online owner it drops where the pet is.
     */
    public void recolherQuebradoParaDono() {
        if (level().isClientSide || jaEjetouEmergencia) return;
        jaEjetouEmergencia = true;
        if (level() instanceof ServerLevel sl) descarregarTodosOsChunks(sl);
        if (isNoOmbro()) { if (getOwner() instanceof Player owner) { if (!owner.isCreative() && !owner.isSpectator()) { owner.getAbilities().mayfly = false; owner.getAbilities().flying = false; owner.onUpdateAbilities(); } removerEfeitosDeOmbro(owner); } setNoOmbro(false); this.noPhysics = false; }

        ItemStack capsulaSalva = new ItemStack(getCapsulaItem());
        // The health key is the pet name plus "Health", so a name of "X" writes "XHealth";
        // "Quebrado" is written here and again at the top level of the custom data.
        CompoundTag tagDados = new CompoundTag(); addAdditionalSaveData(tagDados); tagDados.putFloat(getNomePet() + "Health", 0.0F); tagDados.putBoolean("Quebrado", true);
        net.minecraft.world.item.component.CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, capsulaSalva, tag -> { tag.put(getTagSalvaCapsula(), tagDados); tag.putBoolean("Quebrado", true); });

        UUID ownerUUID = getOwnerUUID();
        ServerPlayer donoNoServidor = null;
        if (ownerUUID != null && getServer() != null) donoNoServidor = getServer().getPlayerList().getPlayer(ownerUUID);

        if (donoNoServidor != null) {
            if (!donoNoServidor.getInventory().add(capsulaSalva)) donoNoServidor.drop(capsulaSalva, false);
            donoNoServidor.level().playSound(null, donoNoServidor.getX(), donoNoServidor.getY(), donoNoServidor.getZ(), SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.0F, 0.7F);
            donoNoServidor.sendSystemMessage(Component.literal("§c🚨 [" + getNomePet() + "] Danos críticos sofridos! O núcleo de emergência foi ejetado para o seu inventário."));
            donoNoServidor.sendSystemMessage(Component.literal("§e🔧 Repare a cápsula na Bancada de Trabalho ou na Estação de Reparo antes de reativá-la."));
        } else spawnAtLocation(capsulaSalva);
    }

    /**
     * Docking state is read only from the nullable BlockPos fields and the cooldown.
     */
    public boolean podeAcoplar() { return cooldownDocking <= 0; }
    public boolean isAncoradaNaEstacao() { return isAncorada(); }
    public boolean isAncorada() { return estacaoAcoplada != null; }
    public boolean isIndoParaEstacao() { return destinoEstacao != null; }

    public void setEstacaoVinculada(BlockPos pos) { this.estacaoVinculada = (pos != null) ? pos.immutable() : null; }
    public BlockPos getEstacaoVinculada() { return estacaoVinculada; }
    public BlockPos getEstacaoAcoplada() { return estacaoAcoplada; }

    /**
     * Clears the attack target and cooldown, then gives the flight a 180-tick budget at speed 1.5;
     * tick repeats moveTo every tick and docks when the pet is close or the budget is spent.
     */
    public void voarAteEstacao(BlockPos pos) { this.setTarget(null); this.cooldownDocking = 0; this.destinoEstacao = pos.immutable(); this.timerNavegacaoEstacao = 180; this.getNavigation().moveTo(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 1.5); }

    /**
     * Docking cancels travel and targeting, sits the pet, snaps it to one block above the
     * station's centre and zeroes its motion. The message is only sent while the battery has
     * charge.
     */
    public void ancorarNaEstacao(BlockPos pos) {
        this.cooldownDocking = 0; this.destinoEstacao = null; this.setTarget(null); this.estacaoAcoplada = pos.immutable(); this.setOrderedToSit(true); this.teleportTo(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5); this.setDeltaMovement(0, 0, 0); this.getNavigation().stop();
        level().playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.BLOCKS, 1.0F, 1.0F);
        if (temBateriaAtiva()) notificarDono("§b🔋 [" + getNomePet() + "] Acoplado na Estação de Carga.", true);
    }

    /**
     * The travel target is always cleared, but the undock effects only run when the pet is docked:
     * 80-tick cooldown, stand up, lift 0.5 blocks, and a push of 0.3 in a random horizontal
     * direction plus 0.35 up.
     */
    public void desancorar() {
        this.destinoEstacao = null;
        if (this.estacaoAcoplada != null) {
            this.estacaoAcoplada = null; this.cooldownDocking = 80; this.setOrderedToSit(false); this.teleportTo(getX(), getY() + 0.5, getZ());
            double angulo = this.random.nextDouble() * Math.PI * 2.0; this.setDeltaMovement(Math.cos(angulo) * 0.3, 0.35, Math.sin(angulo) * 0.3);
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.BAT_TAKEOFF, SoundSource.NEUTRAL, 1.0F, 1.2F);
            notificarDono("§b⚡ [" + getNomePet() + "] Desacoplado da base!", true);
        }
    }

    /**
     * Keeps the linked station while its block is still a charging station; otherwise it searches
     * 128 blocks horizontally and 32 vertically around the pet. If nothing is found no flight
     * starts, so callers that check isIndoParaEstacao will try again later.
     */
    public void procurarEstacaoMaisProxima() {
        net.minecraft.core.BlockPos estacao = this.estacaoVinculada;
        if (estacao == null || !level().getBlockState(estacao).is(LuaAI.CHARGING_STATION.get())) estacao = net.minecraft.core.BlockPos.findClosestMatch(this.blockPosition(), 128, 32, pos -> level().getBlockState(pos).is(LuaAI.CHARGING_STATION.get())).orElse(null);
        if (estacao != null) { this.cooldownDocking = 0; voarAteEstacao(estacao); }
    }

    /**
     * Full only when every unlocked slot is non-empty and at max stack size; five slots of 64
     * cobblestone count as full, but a single empty slot or a stack of 63 does not.
     */
    public boolean isMochilaCheia() {
        int liberados = getSlotsDesbloqueados(); if (liberados <= 0) return true;
        for (int i = 6; i < 6 + liberados; i++) { ItemStack stack = inventory.getItem(i); if (stack.isEmpty()) return false; if (stack.getCount() < stack.getMaxStackSize()) return false; }
        return true;
    }

    /**
     * Backpack size by chip in slot 5: diamond 20, gold 15, iron 10, anything else or empty 5.
     */
    public int getSlotsDesbloqueados() { ItemStack chip = inventory.getItem(5); if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) return 20; if (chip.is(LuaAI.GOLD_AI_CHIP.get())) return 15; if (chip.is(LuaAI.IRON_AI_CHIP.get())) return 10; return 5; }

    /**
     * Active means slot 2 holds a battery item whose charge is above 0.
     */
    public boolean temBateriaAtiva() { ItemStack bateria = inventory.getItem(2); return !bateria.isEmpty() && bateria.getItem() instanceof LuaBatteryItem && LuaBatteryItem.getCarga(bateria) > 0; }
    public ItemStack getBateriaStack() { return inventory.getItem(2); }

    public int getNivel() { return this.entityData.get(NIVEL_PET); }
    public void setNivel(int nivel) { this.entityData.set(NIVEL_PET, Math.max(1, nivel)); }
    public int getXpAtual() { return this.entityData.get(XP_ATUAL_PET); }
    public void setXpAtual(int xp) { this.entityData.set(XP_ATUAL_PET, Math.max(0, xp)); }
    /**
     * 150 + 150(n−1) + 25(n−1)²: level 1 needs 150, level 2 needs 325, level 3 needs 550.
     */
    public int getXpNecessario() { int nvl = getNivel(); return 150 + (nvl - 1) * 150 + (nvl - 1) * (nvl - 1) * 25; }

    /**
     * Repeats the getXpNecessario formula inline, so the two must stay in step. Example: level 1
     * with 100 XP gains 400 → 500; subtract 150 → level 2 with 350; subtract 325 → level 3 with
     * 25, below 550, so it stops. Each step raises max health before healing 5.
     */
    public void adicionarXp(int quantidade) {
        if (level().isClientSide) return; int xp = getXpAtual() + quantidade; int nvl = getNivel();
        while (xp >= 150 + (nvl - 1) * 150 + (nvl - 1) * (nvl - 1) * 25) {
            xp -= 150 + (nvl - 1) * 150 + (nvl - 1) * (nvl - 1) * 25; nvl++; setNivel(nvl); atualizarAtributosPorNivel();
            this.heal(5.0F);
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.NEUTRAL, 1.0F, 1.2F);
            notificarDono("§e⭐ [" + getNomePet() + "] Evoluiu para o Nível " + nvl + "! §a(+5 Vida, +1 Dano, +Defesa e +Velocidade)", true);
        }
        setNivel(nvl); setXpAtual(xp);
    }

    /**
     * Base values from level n: health 20+5(n−1), damage 5+(n−1)+claw bonus, armour
     * 0.5(n−1)+armour-item defence, speed factor 1+0.02(n−1). Level 3 gives 30 health, 7 damage
     * plus claw, 1.0 armour plus item, factor 1.04. Tick calls this every 20 ticks, so equipment
     * swaps show up within that time.
     */
    public void atualizarAtributosPorNivel() {
        int nvl = getNivel();
        // Each attribute is null-checked because the entity type may not register it.
        double novaVidaMax = 20.0 + (nvl - 1) * 5.0; if (this.getAttribute(Attributes.MAX_HEALTH) != null) this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(novaVidaMax);

        ItemStack arma = inventory.getItem(1); double bonusDano = !arma.isEmpty() && arma.getItem() instanceof LuaClawItem c ? c.getAttackDamage() : 0.0;
        if (this.getAttribute(Attributes.ATTACK_DAMAGE) != null) this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(5.0 + (nvl - 1) + bonusDano);

        ItemStack armadura = inventory.getItem(0); double defesaItem = !armadura.isEmpty() && armadura.getItem() instanceof LuaArmorItem a ? a.getDefense() : 0.0;
        if (this.getAttribute(Attributes.ARMOR) != null) this.getAttribute(Attributes.ARMOR).setBaseValue(((nvl - 1) * 0.5) + defesaItem);

        double fatorAgilidade = 1.0 + (nvl - 1) * 0.02; ItemStack asas = inventory.getItem(4); double bonusAsas = !asas.isEmpty() && asas.getItem() instanceof LuaWingsItem w ? w.getSpeedBonus() : 0.0;
        // Wings count double for flight: a wings bonus of 0.25 at level 1 gives (1.5 + 0.5) × 1.0
        // = 2.0.
        if (this.getAttribute(Attributes.FLYING_SPEED) != null) this.getAttribute(Attributes.FLYING_SPEED).setBaseValue((1.5 + (bonusAsas * 2.0)) * fatorAgilidade);
        if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.30 * fatorAgilidade);
    }

    /**
     * Uses the same chip radii as loot pickup (6, 9, 12 or 16 blocks around the bounding box). Orb
     * values go into xpArmazenadoParaODono and the orbs are discarded; the owner only gets this XP
     * later.
     */
    public void aspirarXpDoChao() {
        if (level().isClientSide) return; ItemStack chip = inventory.getItem(5); double raio = 6.0;
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) raio = 16.0; else if (chip.is(LuaAI.GOLD_AI_CHIP.get())) raio = 12.0; else if (chip.is(LuaAI.IRON_AI_CHIP.get())) raio = 9.0;
        AABB area = this.getBoundingBox().inflate(raio);
        List<ExperienceOrb> orbes = level().getEntitiesOfClass(ExperienceOrb.class, area, Entity::isAlive); if (orbes.isEmpty()) return;

        for (ExperienceOrb orb : orbes) {
            xpArmazenadoParaODono += orb.getValue();
            if (level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, orb.getX(), orb.getY() + 0.2, orb.getZ(), 2, 0.1, 0.1, 0.1, 0.05);
            orb.discard();
        }
    }

    public boolean isNoOmbro() { return this.entityData.get(NO_OMBRO); }
    public void setNoOmbro(boolean val) { this.entityData.set(NO_OMBRO, val); }

    /**
     * Called when the pet lands on the shoulder and every 20 ticks afterwards, and drops all
     * effects once the battery is empty. The 40-tick effects outlast the 20-tick refresh, and
     * night vision lasts 220 ticks; all are applied without particles or icons.
     */
    public void aplicarEfeitosDeOmbro(Player owner) {
        if (!temBateriaAtiva()) { removerEfeitosDeOmbro(owner); return; }

        ItemStack armadura = inventory.getItem(0);
        if (!armadura.isEmpty() && armadura.getItem() instanceof LuaArmorItem)
            owner.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, false, false, false));

        ItemStack garras = inventory.getItem(1);
        if (!garras.isEmpty() && garras.getItem() instanceof LuaClawItem)
            owner.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 0, false, false, false));

        ItemStack visor = inventory.getItem(3);
        if (!visor.isEmpty() && visor.getItem() instanceof LuaVisorItem)
            owner.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 220, 0, false, false, false));

        ItemStack asas = inventory.getItem(4);
        if (!asas.isEmpty() && asas.getItem() instanceof LuaWingsItem) {
            int nivelVoo = LuaEnchantments.getNivel(level(), asas, LuaEnchantments.SHOULDER_FLIGHT);
            // Shoulder-flight level 2 or higher allows real flight; lower levels only give slow
            // falling.
            if (nivelVoo >= 2) {
                if (!owner.getAbilities().mayfly) { owner.getAbilities().mayfly = true; owner.onUpdateAbilities(); }
            } else {
                owner.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false, false));
            }
        }

        aplicarEfeitosUnicosPet(owner);
    }

    /**
     * Extra effects hook for subclasses; the default adds nothing.
     */
    protected void aplicarEfeitosUnicosPet(Player owner) {}

    /**
     * Flight is only revoked outside creative and spectator, so those modes keep it; the four
     * effect types are removed whatever applied them.
     */
    public void removerEfeitosDeOmbro(Player owner) {
        if (!owner.isCreative() && !owner.isSpectator()) { owner.getAbilities().mayfly = false; owner.getAbilities().flying = false; owner.onUpdateAbilities(); }
        owner.removeEffect(MobEffects.SLOW_FALLING);
        owner.removeEffect(MobEffects.NIGHT_VISION);
        owner.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        owner.removeEffect(MobEffects.DAMAGE_BOOST);
    }

    /**
     * Runs on both sides each tick while on the shoulder. On the server, crouching dismounts the
     * pet; otherwise stored XP is paid out and effects are refreshed every 20 ticks. The pet is
     * then pinned with physics off, so it neither collides nor keeps its own velocity.
     */
    protected void atualizarMovimentoOmbro() {
        if (!isNoOmbro()) return; Entity ownerEntity = this.getOwner();
        if (ownerEntity instanceof Player owner && owner.isAlive()) {
            if (owner.isCrouching()) {
                if (!level().isClientSide) { removerEfeitosDeOmbro(owner); setNoOmbro(false); this.noPhysics = false; } return;
            }

            if (!level().isClientSide && xpArmazenadoParaODono > 0) {
                int totalXp = xpArmazenadoParaODono; xpArmazenadoParaODono = 0;
                owner.giveExperiencePoints(totalXp); owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6F, 1.2F);
                notificarDono("§a✨ [" + getNomePet() + "] Entregou +" + totalXp + " XP acumulados para você!", true);
                if (level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, owner.getX(), owner.getY() + 1.0, owner.getZ(), 15, 0.3, 0.3, 0.3, 0.1);
            }

            if (!level().isClientSide && this.tickCount % 20 == 0) aplicarEfeitosDeOmbro(owner);

            this.noPhysics = true; this.setDeltaMovement(Vec3.ZERO);
            float cameraYaw = owner.getYRot(); double rad = Math.toRadians(cameraYaw + 90.0F); double lateralDist = 0.46;
            // The offset is the vector (−sin, cos) of yaw+90° scaled by 0.46: with yaw 0 that is X
            // −0.46, Z 0, so the pet keeps the same side of the owner as they turn.
            double offsetX = -Math.sin(rad) * lateralDist; double offsetZ = Math.cos(rad) * lateralDist;
            double alturaOmbro = owner.isCrouching() ? 0.88 : 1.12;
            this.setPos(owner.getX() + offsetX, owner.getY() + alturaOmbro, owner.getZ() + offsetZ);
            this.setYRot(cameraYaw); this.yHeadRot = cameraYaw; this.yBodyRot = owner.yBodyRot;
        }
    }

    /**
     * Called every 100 ticks from tick. With no battery charge and not docked, every forced chunk
     * is released. Otherwise the wanted set is the pet's chunk plus the linked station's chunk if
     * that chunk is loaded. Only the difference is applied, so moving from chunk A to B unforces A
     * and forces B.
     */
    protected void atualizarChunkLoaderDinamico() {
        if (level().isClientSide || !(level() instanceof ServerLevel sl)) return;
        if (!temBateriaAtiva() && !isAncorada()) { descarregarTodosOsChunks(sl); return; }

        Set<ChunkPos> novosChunks = new HashSet<>();
        if (estacaoVinculada != null && sl.hasChunkAt(estacaoVinculada)) novosChunks.add(new ChunkPos(estacaoVinculada));
        novosChunks.add(this.chunkPosition());

        Set<ChunkPos> paraLiberar = new HashSet<>();
        for (ChunkPos antigo : chunksCarregados) {
            if (!novosChunks.contains(antigo)) { sl.setChunkForced(antigo.x, antigo.z, false); paraLiberar.add(antigo); }
        }
        chunksCarregados.removeAll(paraLiberar);

        for (ChunkPos novo : novosChunks) {
            if (!chunksCarregados.contains(novo)) { sl.setChunkForced(novo.x, novo.z, true); chunksCarregados.add(novo); }
        }
    }

    /**
     * Releases every chunk this pet forced and forgets them; used on death, capsule storage,
     * removal and when the battery runs out.
     */
    public void descarregarTodosOsChunks(ServerLevel sl) {
        for (ChunkPos c : chunksCarregados) sl.setChunkForced(c.x, c.z, false); chunksCarregados.clear();
    }

    /**
     * Every removal reason releases the forced chunks before the entity goes away.
     */
    @Override public void remove(net.minecraft.world.entity.Entity.RemovalReason reason) {
        if (!level().isClientSide && level() instanceof ServerLevel sl) descarregarTodosOsChunks(sl);
        super.remove(reason);
    }

    @Override
    public void tick() {
        // Vanilla tick runs first; everything below layers pet logic on top of it.
        super.tick();
        if (cooldownDocking > 0) cooldownDocking--;

        // Runs on both sides so the client also places the pet on the shoulder.
        atualizarMovimentoOmbro();
        if (!level().isClientSide) {
            verificarSaltoDoVoid();
            verificarTeleporteAntiPerda();

            // tickOffset staggers this 100-tick work so different pets don't all do it on the same
            // tick.
            if ((this.tickCount + tickOffset) % 100 == 0) atualizarChunkLoaderDinamico();

            if (isAlive() && !isNoOmbro() && !isAncorada()) aspirarXpDoChao();

            // lengthSqr above 0.005 means moving faster than about 0.07 blocks per tick; 40 such
            // ticks cost one movement unit.
            if (!isAncorada() && !isNoOmbro() && getDeltaMovement().lengthSqr() > 0.005) {
                ticksMovimento++;
                if (ticksMovimento >= 40) { ticksMovimento = 0; consumirEnergiaAcao(TipoAcao.MOVIMENTO); }
            }

            // A docked pet with no flask in the backpack tries its refinery every 40 ticks.
            if (isAncorada() && (this.tickCount + tickOffset) % 40 == 0) if (contarFrascosBiofuelNaMochila() == 0) reabastecerDaRefinariaProxima();

            // A free-roaming pet with charge but no flask and no current trip looks for a refinery
            // within 48 blocks of its centre.
            if ((this.tickCount + tickOffset) % 40 == 0 && !isAncorada() && !isIndoParaEstacao() && !isNoOmbro() && temBateriaAtiva()) {
                if (contarFrascosBiofuelNaMochila() == 0 && destinoRefinaria == null) {
                    BlockPos refinaria = encontrarRefinariaMaisProxima(48.0);
                    if (refinaria != null) { voarAteRefinaria(refinaria); notificarDono("§e🧪 [" + getNomePet() + "] Sem biocombustível! Voando até a refinaria.", true); }
                }
            }

            // The trip ends within 2 blocks (distSq ≤ 4) or when the 180-tick budget is spent;
            // either way one refuel is tried and the target is cleared, so a failed attempt does
            // not loop.
            if (destinoRefinaria != null) {
                double distSq = this.distanceToSqr(destinoRefinaria.getX() + 0.5, destinoRefinaria.getY() + 1.0, destinoRefinaria.getZ() + 0.5);
                if (distSq <= 4.0) { reabastecerDaRefinariaProxima(); destinoRefinaria = null; }
                else { this.getNavigation().moveTo(destinoRefinaria.getX() + 0.5, destinoRefinaria.getY() + 1.2, destinoRefinaria.getZ() + 0.5, 1.6); timerNavegacaoRefinaria--; if (timerNavegacaoRefinaria <= 0) { reabastecerDaRefinariaProxima(); destinoRefinaria = null; } }
            }

            // Every 20 ticks while free: low means charge ≤ max(30, 15% of max damage), e.g. 150
            // for 1000 and 30 for 100; a missing battery counts as low. A full backpack also
            // triggers the return. If no station is found, the message and the search repeat 20
            // ticks later.
            if (deveRetornarPorBateriaBaixa()) {
                if ((this.tickCount + tickOffset) % 20 == 0) {
                    if (!isAncorada() && !isIndoParaEstacao()) {
                        boolean bateriaBaixa = false; ItemStack bat = inventory.getItem(2);
                        if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) { if (LuaBatteryItem.getCarga(bat) <= Math.max(30, (int)(bat.getMaxDamage() * 0.15f))) bateriaBaixa = true; } else bateriaBaixa = true;
                        boolean semSlotsLivres = isMochilaCheia();
                        if (bateriaBaixa || semSlotsLivres) {
                            // Leaves the shoulder first, because procurarEstacaoMaisProxima is
                            // asked to fly the pet back.
                            if (isNoOmbro()) { if (getOwner() instanceof Player p) removerEfeitosDeOmbro(p); setNoOmbro(false); this.noPhysics = false; }
                            this.setOrderedToSit(false);
                            if (semSlotsLivres) notificarDono("§e📦 [" + getNomePet() + "] Mochila lotada! Retornando para descarregar na base.", true);
                            else notificarDono("§c🔋 [" + getNomePet() + "] Bateria crítica! Retornando para recarga.", true);
                            procurarEstacaoMaisProxima();
                        }
                    }
                }
            }

            // Keeps attributes in line with level and equipment once per second.
            if ((this.tickCount + tickOffset) % 20 == 0) atualizarAtributosPorNivel();

            // While heading to a station the cooldown stays 0. The pet docks within distSq 3.5
            // (about 1.87 blocks) or when the budget runs out. Meanwhile velocity is blended as
            // 0.7×current + 0.35×unit direction toward a point 1.2 above the block, on top of the
            // navigation path.
            if (isIndoParaEstacao() && destinoEstacao != null) {
                cooldownDocking = 0; double distSq = this.distanceToSqr(destinoEstacao.getX() + 0.5, destinoEstacao.getY() + 1.0, destinoEstacao.getZ() + 0.5);
                if (distSq <= 3.5) ancorarNaEstacao(destinoEstacao);
                else {
                    this.getNavigation().moveTo(destinoEstacao.getX() + 0.5, destinoEstacao.getY() + 1.0, destinoEstacao.getZ() + 0.5, 1.5);
                    Vec3 dirBase = (new Vec3(destinoEstacao.getX() + 0.5, destinoEstacao.getY() + 1.2, destinoEstacao.getZ() + 0.5)).subtract(this.position()).normalize();
                    this.setDeltaMovement(this.getDeltaMovement().scale(0.7).add(dirBase.scale(0.35))); timerNavegacaoEstacao--;
                    if (timerNavegacaoEstacao <= 0) ancorarNaEstacao(destinoEstacao);
                }
            }

            // Passive drain of one unit every 20 ticks away from the station and off the shoulder;
            // the descarregar result is ignored.
            if (deveConsumirBateriaPassiva() && (this.tickCount + tickOffset) % 20 == 0) {
                if (!isAncorada() && !isNoOmbro()) { ItemStack bat = inventory.getItem(2); if (!bat.isEmpty() && bat.getItem() instanceof LuaBatteryItem) LuaBatteryItem.descarregar(bat, 1); }
            }

            // Every 30 ticks while hurt, one dose is taken from the first flask in the unlocked
            // backpack, healing 4. A flask with 3 doses drops to 2; with 1 dose, one flask leaves
            // the stack and an empty flask takes the emptied slot, or goes elsewhere in the
            // backpack or onto the ground.
            if (isAlive() && getHealth() < getMaxHealth()) {
                timerAutoCura++;
                if (timerAutoCura >= 30) {
                    timerAutoCura = 0; int liberados = getSlotsDesbloqueados(); int slotAlvo = -1;
                    for (int i = 6; i < 6 + liberados; i++) { ItemStack item = inventory.getItem(i); if (!item.isEmpty() && item.is(LuaAI.BIOFUEL_FLASK.get())) { slotAlvo = i; break; } }
                    if (slotAlvo != -1) {
                        ItemStack stackAlvo = inventory.getItem(slotAlvo); int dosesAtuais = BiofuelFlaskItem.getDoses(stackAlvo) - 1;
                        if (dosesAtuais <= 0) {
                            stackAlvo.shrink(1); ItemStack vazio = new ItemStack(LuaAI.EMPTY_BIOFUEL_FLASK.get());
                            if (stackAlvo.isEmpty()) inventory.setItem(slotAlvo, vazio); else { ItemStack sobraVazio = guardarNaMochila(vazio); if (!sobraVazio.isEmpty()) spawnAtLocation(sobraVazio); }
                        } else BiofuelFlaskItem.setDoses(stackAlvo, dosesAtuais);
                        this.heal(4.0F); level().playSound(null, getX(), getY(), getZ(), SoundEvents.BREWING_STAND_BREW, SoundSource.NEUTRAL, 0.6F, 1.6F);
                        if (level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 0.4, getZ(), 4, 0.2, 0.2, 0.2, 0.05);
                    }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: command wand in either hand passes; owner with a flask while
     * hurt feeds; owner sneaking with the capsule item stores the pet; owner sneaking opens the
     * menu. Next, anyone is told there is no battery; then, on the server, the owner undocks it or
     * puts it on the shoulder. Everything else falls through to the inherited handling.
     */
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (player.getItemInHand(InteractionHand.MAIN_HAND).is(LuaAI.COMMAND_WAND.get()) || player.getItemInHand(InteractionHand.OFF_HAND).is(LuaAI.COMMAND_WAND.get())) return InteractionResult.PASS;
        ItemStack itemstack = player.getItemInHand(hand);

        if (this.isOwnedBy(player) && itemstack.is(LuaAI.BIOFUEL_FLASK.get()) && this.getHealth() < this.getMaxHealth()) {
            if (!level().isClientSide) {
                int doses = BiofuelFlaskItem.getDoses(itemstack) - 1;
                // Same dose rule as self-healing; the empty flask goes into the player's inventory
                // or is dropped at their feet.
                if (doses <= 0) { itemstack.shrink(1); ItemStack vazio = new ItemStack(LuaAI.EMPTY_BIOFUEL_FLASK.get()); if (!player.getInventory().add(vazio)) player.drop(vazio, false); } else BiofuelFlaskItem.setDoses(itemstack, doses);
                this.heal(4.0F); level().playSound(null, getX(), getY(), getZ(), SoundEvents.BREWING_STAND_BREW, SoundSource.NEUTRAL, 0.8F, 1.4F);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        // Storing uses one held capsule item and creates a new capsule carrying the full save data
        // and current health; chunks are released before the entity is discarded.
        if (this.isOwnedBy(player) && player.isShiftKeyDown() && itemstack.is(getCapsulaItem())) {
            if (!level().isClientSide) {
                if (level() instanceof ServerLevel sl) descarregarTodosOsChunks(sl);
                ItemStack capsulaSalva = new ItemStack(getCapsulaItem());
                CompoundTag tagDados = new CompoundTag(); addAdditionalSaveData(tagDados); tagDados.putFloat(getNomePet() + "Health", this.getHealth());
                net.minecraft.world.item.component.CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, capsulaSalva, tag -> tag.put(getTagSalvaCapsula(), tagDados));
                itemstack.shrink(1); if (!player.getInventory().add(capsulaSalva)) player.drop(capsulaSalva, false);
                this.discard(); notificarDono("§b🎒 [" + getNomePet() + "] Recolhido para a cápsula!", true);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        if (this.isOwnedBy(player) && player.isShiftKeyDown()) {
            if (!level().isClientSide && player instanceof ServerPlayer sp) abrirMenuInventario(sp); return InteractionResult.sidedSuccess(level().isClientSide);
        }

        // Reached by any player, not only the owner, and consumes the interaction so nothing else
        // runs.
        if (!temBateriaAtiva()) { notificarDono("§c🪫 [" + getNomePet() + "] Sem bateria! Insira uma Bateria Lunar (Shift + Botão Direito).", true); return InteractionResult.sidedSuccess(level().isClientSide); }

        if (this.isOwnedBy(player) && !level().isClientSide) {
            if (isAncorada()) { desancorar(); return InteractionResult.sidedSuccess(level().isClientSide); }
            if (!isNoOmbro()) {
                this.setOrderedToSit(false); setNoOmbro(true); this.noPhysics = true; aplicarEfeitosDeOmbro(player);
                notificarDono("§b🐾 [" + getNomePet() + "] Pousou no seu ombro!", true); return InteractionResult.sidedSuccess(level().isClientSide);
            }
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Returns what did not fit. It first tops up stacks with the same item and components, then
     * puts the remainder in the first empty unlocked slot. Example: adding 40 cobblestone when a
     * slot holds 60 moves 4 and places 36 in an empty slot. The passed stack is shrunk during
     * merging.
     */
    public ItemStack guardarNaMochila(ItemStack stack) {
        int liberados = getSlotsDesbloqueados(); if (liberados <= 0) return stack; int fim = 6 + liberados;
        for (int i = 6; i < fim; i++) {
            ItemStack slot = inventory.getItem(i);
            if (ItemStack.isSameItemSameComponents(slot, stack)) {
                int espaco = slot.getMaxStackSize() - slot.getCount(); int transferir = Math.min(espaco, stack.getCount());
                if (transferir > 0) { slot.grow(transferir); stack.shrink(transferir); if (stack.isEmpty()) return ItemStack.EMPTY; }
            }
        }
        // The stack is copied rather than shrunk here, so callers must rely on the returned EMPTY,
        // not on the original's count.
        for (int i = 6; i < fim; i++) { if (inventory.getItem(i).isEmpty()) { inventory.setItem(i, stack.copy()); return ItemStack.EMPTY; } }
        return stack;
    }

    /**
     * Uses the chip radius and skips items still in pickup delay. Fully stored item entities are
     * discarded; partly stored ones keep the remainder, and when the backpack is then full the pet
     * heads for a station and stops scanning. One pickup sound plays if anything was taken.
     */
    public void aspirarLootDoChao() {
        if (isMochilaCheia()) return; ItemStack chip = inventory.getItem(5); double raio = 6.0;
        if (chip.is(LuaAI.DIAMOND_AI_CHIP.get())) raio = 16.0; else if (chip.is(LuaAI.GOLD_AI_CHIP.get())) raio = 12.0; else if (chip.is(LuaAI.IRON_AI_CHIP.get())) raio = 9.0;
        AABB area = this.getBoundingBox().inflate(raio); List<ItemEntity> itens = level().getEntitiesOfClass(ItemEntity.class, area, e -> e.isAlive() && !e.hasPickUpDelay());
        boolean pegou = false;
        for (ItemEntity item : itens) {
            ItemStack original = item.getItem(); int qtdAntes = original.getCount(); ItemStack rest = guardarNaMochila(original);
            if (rest.getCount() < qtdAntes) pegou = true;
            if (rest.isEmpty()) item.discard(); else { item.setItem(rest); if (isMochilaCheia() && !isIndoParaEstacao() && !isAncorada()) { procurarEstacaoMaisProxima(); break; } }
        }
        if (pegou) level().playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 0.4F, 1.4F);
    }

    /**
     * Only non-empty slots are written, each tagged with its slot byte; stations are packed as
     * longs. Travel targets, timers and cooldowns are not written, so they start fresh after
     * loading.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag invTag = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) { CompoundTag itemTag = new CompoundTag(); itemTag.putByte("Slot", (byte) i); invTag.add(stack.save(registryAccess(), itemTag)); }
        }
        tag.put("PetInventory", invTag);
        if (estacaoAcoplada != null) tag.putLong("EstacaoAcoplada", estacaoAcoplada.asLong());
        if (estacaoVinculada != null) tag.putLong("EstacaoVinculada", estacaoVinculada.asLong());
        tag.putInt("PetNivel", getNivel());
        tag.putInt("PetXp", getXpAtual());
        tag.putBoolean("NoOmbro", isNoOmbro());
        tag.putInt("XpArmazenadoDono", xpArmazenadoParaODono);
        tag.putInt("ModoCombate", getModoCombate());
        tag.putBoolean("DescansoManual", descansoManual);
    }

    /**
     * The inventory is cleared first so leftover items can't survive a reload. Tag type 9 is a
     * list and 10 a compound; & 255 reads the slot byte as unsigned, and out-of-range slots are
     * skipped.
     */
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.clearContent();
        if (tag.contains("PetInventory", 9)) {
            ListTag invTag = tag.getList("PetInventory", 10);
            for (int i = 0; i < invTag.size(); i++) {
                CompoundTag itemTag = invTag.getCompound(i); int slot = itemTag.getByte("Slot") & 255;
                if (slot < inventory.getContainerSize()) ItemStack.parse(registryAccess(), itemTag).ifPresent(s -> inventory.setItem(slot, s));
            }
        } else {
            NonNullList<ItemStack> lista = NonNullList.withSize(inventory.getContainerSize(), ItemStack.EMPTY);
            ContainerHelper.loadAllItems(tag, lista, registryAccess());
            for (int i = 0; i < lista.size(); i++) if (!lista.get(i).isEmpty()) inventory.setItem(i, lista.get(i));
        }
        if (tag.contains("EstacaoAcoplada")) estacaoAcoplada = BlockPos.of(tag.getLong("EstacaoAcoplada"));
        if (tag.contains("EstacaoVinculada")) estacaoVinculada = BlockPos.of(tag.getLong("EstacaoVinculada"));
        if (tag.contains("PetNivel")) setNivel(tag.getInt("PetNivel"));
        if (tag.contains("PetXp")) setXpAtual(tag.getInt("PetXp"));
        if (tag.contains("NoOmbro")) setNoOmbro(tag.getBoolean("NoOmbro"));
        if (tag.contains("XpArmazenadoDono")) xpArmazenadoParaODono = tag.getInt("XpArmazenadoDono");
        if (tag.contains("ModoCombate")) setModoCombate(tag.getInt("ModoCombate"));
        if (tag.contains("DescansoManual")) descansoManual = tag.getBoolean("DescansoManual");
        // Recomputed after loading so the restored level and equipment take effect at once.
        atualizarAtributosPorNivel();
    }
}
