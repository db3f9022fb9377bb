/*
 * Runs a tamed fox pet that guards and manages livestock inside a configured area, driven by a
 * server-side state machine stepped from tick. Outside the shoulder and station trips, each server
 * tick applies the visor glow and checks for hostiles, which interrupt any other job and switch to
 * DEFENDENDO_AMEACA_HOSTIL. Then executarCicloDePecuariaECaca runs the current EstadoCaca, and
 * avaliarProximaAcaoDeManejo picks the next job in a fixed priority: cull surplus adults, feed
 * animals with backpack food, fetch food from the linked chest, or else go home. Gear in inventory
 * slots 0, 1, 3 and 4 scales armor, damage, detection range, jumps and on-hit effects. Slots 6 up
 * to the filter slot hold food and loot, and the universal filter and the food caps decide what
 * goes in. The area corners, chest, mode flag and states are saved to NBT, but the target
 * references are not and are found again after loading.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class HunterFoxEntity extends AbstractCyberPet {

    /**
     * Inventory slot of the universal filter. It is also the exclusive upper bound of every
     * backpack scan, so backpack slots run from 6 to at most 25.
     */
    public static final int SLOT_FILTRO = 26;
    /**
     * Number of adults of a species spared when culling. An animal is prey only while more than
     * this many adults of its type are in the area, so with 5 cows one is culled and the remaining
     * 4 are spared.
     */
    public static final int LIMITE_REPRODUTORES = 4;
    /**
     * Most backpack slots that food may occupy. coletarRacaoDoBau returns extra food stacks to the
     * chest and stops taking more once this count is reached.
     */
    public static final int MAX_SLOTS_COMIDA = 2;
    /**
     * Total count of one food item in the backpack at which loot pickup and chest collection skip
     * that item. It is also the most items extracted from one chest slot per visit.
     */
    public static final int MAX_COMIDA_POR_TIPO = 16;
    /**
     * Synced culling-mode flag, defined as true and saved as AbateAtivado. When it is false,
     * animals are never prey and only monsters are.
     */
    private static final EntityDataAccessor<Boolean> ABATE_ATIVADO = SynchedEntityData.defineId(HunterFoxEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Jobs of the livestock state machine; executarCicloDePecuariaECaca runs exactly one case per
     * server tick.
     */
    public enum EstadoCaca {
        STANDBY_BASE,
        BUSCANDO_RACAO_BAU,
        REPRODUZINDO_ANIMAIS,
        PERSEGUINDO_ALVO,
        DEFENDENDO_AMEACA_HOSTIL,
        RETORNANDO_BASE
    }

    /**
     * Inclusive block corners of the hunt area, both null when none is set. setAreaCaca stores
     * them with Y widened by 2 below and 8 above.
     */
    private BlockPos cantoMin = null;
    private BlockPos cantoMax = null;
    /**
     * Position of the food container, resolved through NexusAllayEntity.getInventoryUniversal;
     * null means no chest trips.
     */
    private BlockPos bauAlimento = null;

    private EstadoCaca estado = EstadoCaca.STANDBY_BASE;
    /**
     * State to resume after a hostile is cleared. It is set only when a non-defending state is
     * interrupted, so it never holds DEFENDENDO_AMEACA_HOSTIL from that path.
     */
    private EstadoCaca estadoAnterior = EstadoCaca.STANDBY_BASE;
    /**
     * Current prey, threat and animal to feed. These references are not saved, and the state cases
     * reacquire them when they are null or dead.
     */
    private LivingEntity alvoCaca = null;
    private LivingEntity ameacaHostil = null;
    private Animal animalParaAlimentar = null;

    /**
     * Tick countdowns decremented in tick: bites set 10, feeding attempts set 25 and the
     * supersonic pounce sets 60.
     */
    private int cooldownAtaque = 0;
    private int cooldownReproducao = 0;
    private int cooldownBoteSupersonico = 0;
    /**
     * Counts ticks spent travelling to the chest or to the base; the trip is given up after 140 or
     * 160 ticks. Both cases share this one counter.
     */
    private int watchdogNavegacao = 0;
    /**
     * Ticks since the last job evaluation while in standby.
     */
    private int timerManejoHunter = 0;
    /**
     * Ticks since the last visor scan; a scan runs every 40 ticks.
     */
    private int timerVisorTermico = 0;

    public HunterFoxEntity(EntityType<? extends AbstractCyberPet> type, Level level) {
        super(type, level);
        this.setNoGravity(false);
    }

    @Override
    public String getNomePet() {
        return "Hunter";
    }

    @Override
    public Item getCapsulaItem() {
        return LuaAI.HUNTER_CORE.get();
    }

    @Override
    public String getTagSalvaCapsula() {
        return "HunterData";
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent's synced data is defined first, then the culling flag, which starts enabled.
        super.defineSynchedData(builder);
        builder.define(ABATE_ATIVADO, true);
    }

    public boolean isAbateAtivado() {
        return this.entityData.get(ABATE_ATIVADO);
    }

    public void setAbateAtivado(boolean val) {
        this.entityData.set(ABATE_ATIVADO, val);
    }

    /**
     * Flips culling mode, tells the owner which mode is now on, and on the server plays a sniff
     * for culling or a shield block for protector mode.
     */
    public void alternarAbate() {
        boolean novo = !isAbateAtivado();
        setAbateAtivado(novo);
        notificarDono(novo ? "§a🥩 [Hunter] Manejo de Animais ATIVADO (Abate o excesso)!" : "§e🛡️ [Hunter] Modo Protetor ATIVADO (Apenas reproduz e defende)!", true);
        if (this.level() instanceof ServerLevel sl) {
            sl.playSound(null, this.getX(), this.getY(), this.getZ(), novo ? SoundEvents.FOX_SNIFF : SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.8f, 1.2f);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage from being inside a block, from entity cramming and from falling is ignored by
        // message id, so pounces and tight pens do not hurt the pet. All other sources go to the
        // parent.
        String tipo = source.getMsgId();
        if (tipo.equals("inWall") || tipo.equals("cramming") || tipo.equals("fall")) {
            return false;
        }
        return super.hurt(source, amount);
    }

    /**
     * Base attributes. Armor and attack damage are later overwritten by atualizarAtributosPorNivel
     * from level and gear, and a step height of 1.2 lets the pet walk up full blocks.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.FOLLOW_RANGE, 48.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.44D)
                .add(Attributes.ATTACK_DAMAGE, 8.0D)
                .add(Attributes.ARMOR, 2.0D)
                .add(Attributes.STEP_HEIGHT, 1.2D);
    }

    @Override
    protected void registerGoals() {
        // Movement goals in priority order: float, sit when ordered, then idle looking.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));

        // Target goals defend the owner first. The third picks visible living entities that pass
        // ehPresaValidaParaAbate, checking on average once per 10 ticks, with mustSee on and
        // mustReach off.
        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                mob -> mob != null && mob.isAlive() && ehPresaValidaParaAbate(mob)));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Ground pathing that never plans to open doors.
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        return nav;
    }

    /**
     * Rejects players, entities that eAliadoOuCyberPet flags, and baby animals; anything else
     * alive may be attacked.
     */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (target == null || !target.isAlive()) return false;
        if (target instanceof Player) return false;
        if (eAliadoOuCyberPet(target)) return false;
        if (target instanceof Animal a && a.isBaby()) return false;
        return true;
    }

    /**
     * While the pet rides the owner's shoulder, grants Strength II for 40 ticks with no particles
     * or icon, so the effect lapses unless it is applied again.
     */
    @Override
    protected void aplicarEfeitosUnicosPet(Player owner) {
        owner.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 1, false, false, false));
    }

    /**
     * Parent cleanup runs first, then the Strength effect is removed from the owner.
     */
    @Override
    public void removerEfeitosDeOmbro(Player owner) {
        super.removerEfeitosDeOmbro(owner);
        owner.removeEffect(MobEffects.DAMAGE_BOOST);
    }

    /**
     * Recomputes base armor and attack damage from level and gear. Armor is 0.5 per level above 1
     * plus a bonus for the armor in slot 0; for example, level 5 with diamond armor gives 4 × 0.5
     * + 8 = 10. Damage is a claw base of 8, 10, 11, 13 or 16 plus the level minus 1; for example,
     * level 3 with netherite claws gives 16 + 2 = 18.
     */
    @Override
    public void atualizarAtributosPorNivel() {
        super.atualizarAtributosPorNivel();
        int nvl = getNivel();
        // Slot 0 holds armor; an item that matches none of the listed armors adds no bonus.
        ItemStack armadura = inventory.getItem(0);
        double defesa = (nvl - 1) * 0.5D;
        if (!armadura.isEmpty()) {
            if (armadura.is(LuaAI.LUA_LEATHER_ARMOR.get())) defesa += 2.0D;
            else if (armadura.is(LuaAI.LUA_IRON_ARMOR.get())) defesa += 4.0D;
            else if (armadura.is(LuaAI.LUA_GOLD_ARMOR.get())) defesa += 6.0D;
            else if (armadura.is(LuaAI.LUA_DIAMOND_ARMOR.get())) defesa += 8.0D;
            else if (armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) defesa += 10.0D;
        }
        if (this.getAttribute(Attributes.ARMOR) != null) {
            this.getAttribute(Attributes.ARMOR).setBaseValue(defesa);
        }

        // Slot 1 holds claws; empty slots, unlisted items and wooden claws all leave the base of
        // 8.
        ItemStack garras = inventory.getItem(1);
        double dano = 8.0D + (nvl - 1);
        if (!garras.isEmpty()) {
            if (garras.is(LuaAI.LUA_WOODEN_CLAWS.get())) dano = 8.0D + (nvl - 1);
            else if (garras.is(LuaAI.LUA_IRON_CLAWS.get())) dano = 10.0D + (nvl - 1);
            else if (garras.is(LuaAI.LUA_GOLD_CLAWS.get())) dano = 11.0D + (nvl - 1);
            else if (garras.is(LuaAI.LUA_DIAMOND_CLAWS.get())) dano = 13.0D + (nvl - 1);
            else if (garras.is(LuaAI.LUA_NETHERITE_CLAWS.get())) dano = 16.0D + (nvl - 1);
        }
        if (this.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(dano);
        }
    }

    /**
     * Melee hit with claw and armor bonuses for living targets; the state machine calls it
     * directly during chases and defence.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        if (target instanceof LivingEntity vivoAlvo) {
            ItemStack garras = inventory.getItem(1);
            // Netherite claws execute any Monster at or below 20% of its max health. For example,
            // a 20-health zombie at 4 or less takes 9999 damage instead of a normal attack, and no
            // armor healing applies on this path.
            if (!garras.isEmpty() && garras.is(LuaAI.LUA_NETHERITE_CLAWS.get()) && vivoAlvo instanceof Monster && vivoAlvo.getHealth() <= vivoAlvo.getMaxHealth() * 0.2F) {
                vivoAlvo.hurt(this.damageSources().mobAttack(this), 9999.0F); // Execução suprema
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SONIC_BOOM, vivoAlvo.getX(), vivoAlvo.getY() + 0.5, vivoAlvo.getZ(), 1, 0, 0, 0, 0);
                    sl.playSound(null, vivoAlvo.getX(), vivoAlvo.getY(), vivoAlvo.getZ(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.NEUTRAL, 1.0f, 1.4f);
                }
                return true;
            }

            // The bonuses below apply only if the normal attack landed.
            boolean atingiu = super.doHurtTarget(target);
            if (!atingiu) return false;

            // Healing is based on the current attack damage attribute value, not on the damage
            // actually dealt after the target's armor.
            float danoTotal = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
            if (!garras.isEmpty() && (garras.is(LuaAI.LUA_GOLD_CLAWS.get()) || garras.is(LuaAI.LUA_DIAMOND_CLAWS.get()))) {
                vivoAlvo.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 0, false, true, true));
                if (this.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, vivoAlvo.getX(), vivoAlvo.getY() + 0.5, vivoAlvo.getZ(), 5, 0.2, 0.2, 0.2, 0.1);
                }
            }

            ItemStack armadura = inventory.getItem(0);
            if (!armadura.isEmpty()) {
                // Netherite armor heals the pet and a living owner each by 30% of that value; for
                // example, 18 damage heals 5.4 apiece. Gold or diamond armor heals only the pet,
                // by 15%.
                if (armadura.is(LuaAI.LUA_NETHERITE_ARMOR.get())) {
                    float cura = danoTotal * 0.3F;
                    this.heal(cura);
                    if (this.getOwner() instanceof Player owner && owner.isAlive()) {
                        owner.heal(cura);
                        if (this.level() instanceof ServerLevel sl) {
                            sl.sendParticles(ParticleTypes.HEART, owner.getX(), owner.getY() + 1.0, owner.getZ(), 3, 0.2, 0.2, 0.2, 0.05);
                        }
                    }
                } else if (armadura.is(LuaAI.LUA_GOLD_ARMOR.get()) || armadura.is(LuaAI.LUA_DIAMOND_ARMOR.get())) {
                    this.heal(danoTotal * 0.15F);
                }
            }
            return true;
        }
        // Non-living targets get the plain parent attack.
        return super.doHurtTarget(target);
    }

    /**
     * Detection radius for hostiles and for the thermal visor: 16 blocks with no visor or an
     * unlisted one in slot 3, 32 for gold or diamond, and 48 for netherite.
     */
    public double getAlcanceVisor() {
        ItemStack visor = inventory.getItem(3);
        if (visor.isEmpty()) return 16.0D;
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) return 48.0D;
        if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get()) || visor.is(LuaAI.LUA_GOLD_VISOR.get())) return 32.0D;
        return 16.0D;
    }

    /**
     * Every 40 ticks with a visor equipped, gives creatures within visor range Glowing for 60
     * ticks. Because the glow outlasts the interval, it stays on while they remain in range. The
     * timer advances only while a visor is equipped.
     */
    private void executarVisorTermico() {
        ItemStack visor = inventory.getItem(3);
        if (visor.isEmpty()) return;
        if (++timerVisorTermico < 40) return;
        timerVisorTermico = 0;

        double r = getAlcanceVisor();
        AABB area = this.getBoundingBox().inflate(r);
        // Netherite marks living monsters and animals that are not allies, but only where block
        // light is below 7; sky light is ignored.
        if (visor.is(LuaAI.LUA_NETHERITE_VISOR.get())) {
            List<LivingEntity> criaturas = this.level().getEntitiesOfClass(LivingEntity.class, area, e -> e.isAlive() && !eAliadoOuCyberPet(e) && (e instanceof Monster || e instanceof Animal));
            for (LivingEntity e : criaturas) {
                if (this.level().getBrightness(LightLayer.BLOCK, e.blockPosition()) < 7) {
                    e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, false, false, false));
                }
            }
        } else if (visor.is(LuaAI.LUA_DIAMOND_VISOR.get()) || visor.is(LuaAI.LUA_GOLD_VISOR.get())) {
            // Gold and diamond visors mark every living monster in range, whatever the light.
            List<Monster> monstros = this.level().getEntitiesOfClass(Monster.class, area, LivingEntity::isAlive);
            for (Monster m : monstros) {
                m.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, false, false, false));
            }
        }
    }

    /**
     * Movement helper called each tick while approaching a target. It chooses between a pounce, a
     * high climbing jump and a plain climbing jump.
     */
    private void tentarBoteOuSalto(LivingEntity alvo) {
        if (alvo == null || !alvo.isAlive()) return;
        double distSq = this.distanceToSqr(alvo);
        ItemStack asas = inventory.getItem(4);

        // Netherite wings pounce when the pet is on the ground, off cooldown and 2 to 7 blocks
        // away (squared 4 to 49). The pounce launches it 1.45 blocks per tick horizontally toward
        // the target with a 0.42 upward push, then starts a 60-tick cooldown.
        if (!asas.isEmpty() && asas.is(LuaAI.LUA_NETHERITE_WINGS.get()) && cooldownBoteSupersonico <= 0 && distSq <= 49.0D && distSq >= 4.0D && this.onGround()) {
            cooldownBoteSupersonico = 60;
            Vec3 dir = alvo.position().subtract(this.position()).normalize();
            this.setDeltaMovement(dir.x * 1.45D, 0.42D, dir.z * 1.45D);
            // hasImpulse marks the new velocity for sending to clients.
            this.hasImpulse = true;
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.FOX_BITE, SoundSource.NEUTRAL, 1.2f, 1.4f);
            if (this.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.SWEEP_ATTACK, this.getX(), this.getY() + 0.4, this.getZ(), 2, 0.2, 0.1, 0.2, 0.05);
            }
        } else if (!asas.isEmpty() && (asas.is(LuaAI.LUA_GOLD_WINGS.get()) || asas.is(LuaAI.LUA_DIAMOND_WINGS.get())) && this.horizontalCollision && this.onGround()) {
            // Gold or diamond wings jump 0.82 up when a wall blocks the pet on the ground, keeping
            // 130% of its horizontal speed.
            this.setDeltaMovement(this.getDeltaMovement().x * 1.3D, 0.82D, this.getDeltaMovement().z * 1.3D);
        } else if (this.horizontalCollision && this.onGround()) {
            // Without those wings, a blocked pet on the ground hops 0.65 up at 120% speed.
            this.setDeltaMovement(this.getDeltaMovement().x * 1.2, 0.65, this.getDeltaMovement().z * 1.2);
        }
    }

    public void setBauAlimento(BlockPos pos) {
        // Stores an immutable copy, so a mutable position passed in cannot move the chest later.
        this.bauAlimento = pos != null ? pos.immutable() : null;
    }

    public BlockPos getBauAlimento() {
        return this.bauAlimento;
    }

    /**
     * Turns two arbitrary corners into min and max and widens Y to 2 below and 8 above. It then
     * drops the current prey and picks a job at once. For example, corners at Y 64 and 70 are
     * stored as Y 62 to 78.
     */
    public void setAreaCaca(BlockPos canto1, BlockPos canto2) {
        int minX = Math.min(canto1.getX(), canto2.getX());
        int maxX = Math.max(canto1.getX(), canto2.getX());
        int minY = Math.min(canto1.getY(), canto2.getY()) - 2;
        int maxY = Math.max(canto1.getY(), canto2.getY()) + 8;

        int minZ = Math.min(canto1.getZ(), canto2.getZ());
        int maxZ = Math.max(canto1.getZ(), canto2.getZ());

        this.cantoMin = new BlockPos(minX, minY, minZ);
        this.cantoMax = new BlockPos(maxX, maxY, maxZ);
        this.alvoCaca = null;
        avaliarProximaAcaoDeManejo();
        notificarDono("§a🦊 [Hunter] Pecuária e Guarda Inteligente ativadas!", true);
    }

    /**
     * Clears the area and all targets and heads home; without an area, later evaluations keep
     * choosing RETORNANDO_BASE.
     */
    public void limparAreaCaca() {
        this.cantoMin = null;
        this.cantoMax = null;
        this.alvoCaca = null;
        this.ameacaHostil = null;
        this.animalParaAlimentar = null;
        this.estado = EstadoCaca.RETORNANDO_BASE;
    }

    public boolean temAreaConfigurada() {
        return this.cantoMin != null && this.cantoMax != null;
    }

    /**
     * Area membership test. With no area set, any position within 32 blocks (squared 1024) of the
     * pet counts. With an area, the stored box is widened by 1 on X and Z, 2 below and 4 above, so
     * stored Y 62 to 78 accepts 60 to 82.
     */
    public boolean estaNaAreaDeCaca(BlockPos pos) {
        if (!temAreaConfigurada()) {
            return this.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) <= 1024.0D;
        }
        return pos.getX() >= cantoMin.getX() - 1 && pos.getX() <= cantoMax.getX() + 1
                && pos.getY() >= cantoMin.getY() - 2 && pos.getY() <= cantoMax.getY() + 4
                && pos.getZ() >= cantoMin.getZ() - 1 && pos.getZ() <= cantoMax.getZ() + 1;
    }

    /**
     * Empty stacks never pass, and with no universal filter in slot 26 everything passes. The
     * filter's custom data gives whitelist mode (true by default) and a FilterItems list matched
     * by item type only. A whitelist passes only listed items, so an empty whitelist passes
     * nothing, while a blacklist passes anything unlisted.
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
            // Entries are read as compound tags; any entry that fails to parse becomes empty and
            // never matches.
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

        if (isWhitelist) return temItensCadastrados && itemEstaNoFiltro;
        return !itemEstaNoFiltro;
    }

    /**
     * Prey rule used by the target goal and encontrarProximoAlvoAbate. Inside the area, every
     * Monster or Enemy is prey. An animal is prey only in culling mode, as an adult, when its main
     * drop passes the filter and more than LIMITE_REPRODUTORES adults of its type are present.
     * Players, allies and other living types are never prey.
     */
    public boolean ehPresaValidaParaAbate(LivingEntity mob) {
        if (mob == null || !mob.isAlive()) return false;
        if (mob instanceof Player) return false;
        if (eAliadoOuCyberPet(mob)) return false;
        if (!estaNaAreaDeCaca(mob.blockPosition())) return false;
        if (mob instanceof Monster || mob instanceof Enemy) return true;

        if (mob instanceof Animal animal) {
            if (!isAbateAtivado()) return false;
            if (animal.isBaby()) return false;

            // The filter judges an animal by a representative drop, so filtering out beef spares
            // cows.
            ItemStack carneOuDrop = getDropPrincipalAnimal(animal);
            if (!ehItemPermitidoPeloFiltro(carneOuDrop)) return false;

            return contarAdultosDaEspecie(animal.getType()) > LIMITE_REPRODUTORES;
        }
        return false;
    }

    /**
     * Maps the listed species to the item the filter checks; any other animal maps to leather.
     */
    private ItemStack getDropPrincipalAnimal(Animal animal) {
        if (animal instanceof Cow) return new ItemStack(Items.BEEF);
        if (animal instanceof Pig) return new ItemStack(Items.PORKCHOP);
        if (animal instanceof Chicken) return new ItemStack(Items.CHICKEN);
        if (animal instanceof Sheep) return new ItemStack(Items.MUTTON);
        if (animal instanceof Rabbit) return new ItemStack(Items.RABBIT);
        return new ItemStack(Items.LEATHER);
    }

    /**
     * Counts living adults of one type inside the area. It is called for each candidate, so every
     * kill lowers the next count.
     */
    private int contarAdultosDaEspecie(EntityType<?> tipo) {
        AABB busca = getAABBMonitorada();
        List<Animal> animais = this.level().getEntitiesOfClass(Animal.class, busca, a -> a.isAlive() && a.getType() == tipo && !a.isBaby() && estaNaAreaDeCaca(a.blockPosition()));
        return animais.size();
    }

    /**
     * Search box for area scans: the stored corners, with the max corner grown by 1 to cover its
     * whole block, plus 2 blocks on every side. With no area set, it is 32 blocks around the pet.
     */
    private AABB getAABBMonitorada() {
        if (this.cantoMin != null && this.cantoMax != null) {
            return new AABB(this.cantoMin.getX(), this.cantoMin.getY(), this.cantoMin.getZ(), this.cantoMax.getX() + 1, this.cantoMax.getY() + 1, this.cantoMax.getZ() + 1).inflate(2.0);
        }
        return this.getBoundingBox().inflate(32.0);
    }

    /**
     * Returns the nearest living, non-allied Monster or Enemy within visor range, or null. Sorting
     * by squared distance puts the closest at index 0.
     */
    private LivingEntity detectarHostilMaisProximo() {
        double raio = getAlcanceVisor();
        AABB area = this.getBoundingBox().inflate(raio);
        List<LivingEntity> hostis = this.level().getEntitiesOfClass(LivingEntity.class, area,
                e -> e.isAlive() && !eAliadoOuCyberPet(e) && (e instanceof Monster || e instanceof Enemy));
        if (!hostis.isEmpty()) {
            hostis.sort((a, b) -> Double.compare(this.distanceToSqr(a), this.distanceToSqr(b)));
            return hostis.get(0);
        }
        return null;
    }

    /**
     * Manual rest keeps the pet at the station. Otherwise it may leave only if there is work: a
     * hostile nearby, prey to cull, loot on the ground, or an animal to breed along with food in
     * the backpack or chest.
     */
    @Override
    public boolean podeDesancorarAutomaticamente() {
        if (this.descansoManual) return false;
        if (detectarHostilMaisProximo() != null) return true;
        if (encontrarProximoAlvoAbate() != null) return true;
        if (temLootPendenteNoChao()) return true;
        if (encontrarAnimalParaReproduzir() != null && temComidaParaReproduzirDisponivel()) return true;
        return false;
    }

    /**
     * Looks for any animal food, not food suited to one animal. It checks the unlocked backpack
     * slots first, from 6 up to 6 + getSlotsDesbloqueados (8 unlocked means slots 6 to 13, capped
     * at 25), then every slot of the linked container if it resolves.
     */
    public boolean temComidaParaReproduzirDisponivel() {
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            if (ehComidaDeAnimal(inventory.getItem(i))) return true;
        }
        if (this.bauAlimento != null) {
            IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), bauAlimento);
            if (handler != null) {
                for (int slot = 0; slot < handler.getSlots(); slot++) {
                    if (ehComidaDeAnimal(handler.getStackInSlot(slot))) return true;
                }
            }
        }
        return false;
    }

    /**
     * Reserve amounts per item: Integer.MAX_VALUE for biofuel flasks and animal food, 64 for
     * universal filters and 0 for everything else.
     */
    @Override
    public int getQuantidadeReserva(ItemStack stack) {
        if (stack.is(LuaAI.BIOFUEL_FLASK.get())) return Integer.MAX_VALUE;
        if (stack.is(LuaAI.UNIVERSAL_FILTER.get())) return 64;
        if (ehComidaDeAnimal(stack)) return Integer.MAX_VALUE;
        return 0;
    }

    /**
     * The eight crops and seeds counted as breeding food; the method is static, so callers need no
     * fox instance. Food still has to pass animal.isFood before it is fed.
     */
    public static boolean ehComidaDeAnimal(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Item item = stack.getItem();
        return item == Items.WHEAT || item == Items.CARROT || item == Items.POTATO || item == Items.BEETROOT || item == Items.WHEAT_SEEDS || item == Items.BEETROOT_SEEDS || item == Items.MELON_SEEDS || item == Items.PUMPKIN_SEEDS;
    }

    /**
     * Docks on the base: cancels shoulder riding and motion, sits, and teleports to the top center
     * of the block, 1.05 above it. It then anchors and enters standby. The chunk loader update,
     * particles and sound run only on the server.
     */
    @Override
    public void iniciarTrabalhoNaBase(BlockPos base) {
        this.cooldownDocking = 0;
        this.setNoOmbro(false);
        this.noPhysics = false;
        this.setOrderedToSit(true);
        this.setInSittingPose(true);
        this.getNavigation().stop();
        this.setDeltaMovement(Vec3.ZERO);
        this.teleportTo(base.getX() + 0.5D, base.getY() + 1.05D, base.getZ() + 0.5D);
        ancorarNaEstacao(base);
        this.estado = EstadoCaca.STANDBY_BASE;
        if (this.level() instanceof ServerLevel sl) {
            atualizarChunkLoaderDinamico();
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, base.getX() + 0.5D, base.getY() + 1.1D, base.getZ() + 0.5D, 20, 0.3D, 0.3D, 0.3D, 0.05D);
            sl.playSound(null, base.getX() + 0.5D, base.getY() + 1.0D, base.getZ() + 0.5D, SoundEvents.FOX_SNIFF, SoundSource.BLOCKS, 1.0F, 1.2F);
        }
    }

    /**
     * Opens HunterFoxMenu over this pet's inventory and writes this entity's id into the extra
     * data sent when the menu opens.
     */
    @Override
    public void abrirMenuInventario(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new HunterFoxMenu(id, inv, this.inventory, this), Component.literal("Hunter AI - Pecuária & Caça")), (RegistryFriendlyByteBuf buf) -> {
            buf.writeInt(this.getId());
        });
    }

    /**
     * Sneaking with an empty hand opens the inventory for the owner and warns anyone else. The
     * server does the work, and success is reported on both sides, so the parent interaction does
     * not also run.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack itemInHand = player.getItemInHand(hand);
        if (player.isShiftKeyDown() && itemInHand.isEmpty()) {
            if (!this.level().isClientSide && player instanceof ServerPlayer serverPlayer) {
                if (this.isOwnedBy(player)) abrirMenuInventario(serverPlayer);
                else player.displayClientMessage(Component.literal("§c⚠️ Esta Raposa pertence a outro jogador!"), true);
            }
            return InteractionResult.sidedSuccess(this.level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    /**
     * Cooldowns count down on both sides. On the server, all job work is skipped while the pet is
     * on the shoulder or heading to the station.
     */
    @Override
    public void tick() {
        super.tick();
        if (cooldownAtaque > 0) cooldownAtaque--;
        if (cooldownReproducao > 0) cooldownReproducao--;
        if (cooldownBoteSupersonico > 0) cooldownBoteSupersonico--;

        // Every 10 ticks, each living creeper within 8 blocks gets swell direction -1, so its fuse
        // winds back instead of running down.
        if (!this.level().isClientSide && this.tickCount % 10 == 0) {
            AABB areaCreeper = this.getBoundingBox().inflate(8.0D);
            List<Creeper> creepers = this.level().getEntitiesOfClass(Creeper.class, areaCreeper, LivingEntity::isAlive);
            for (Creeper c : creepers) {
                c.setSwellDir(-1);
            }
        }

        if (!this.level().isClientSide) {
            if (this.isNoOmbro() || this.isIndoParaEstacao()) return;

            executarVisorTermico();

            // A hostile interrupts any job except defence itself, provided the battery is active
            // and the pet is not manually rested while anchored. The current state is kept in
            // estadoAnterior so it can be resumed.
            if (this.estado != EstadoCaca.DEFENDENDO_AMEACA_HOSTIL && temBateriaAtiva() && !(this.descansoManual && isAncorada())) {
                LivingEntity perigo = detectarHostilMaisProximo();
                if (perigo != null) {
                    this.estadoAnterior = this.estado;
                    this.ameacaHostil = perigo;
                    if (isAncorada()) desancorar();
                    setOrderedToSit(false);
                    setInSittingPose(false);
                    this.setTarget(perigo);
                    this.estado = EstadoCaca.DEFENDENDO_AMEACA_HOSTIL;
                    notificarDono("§c⚔️ [Hunter] Ameaça detectada! Pausando afazeres para eliminar: " + perigo.getType().getDescription().getString(), true);
                }
            }

            // While anchored, the pet is held seated and still, and its fall distance is cleared
            // every tick.
            if (isAncorada() && estacaoVinculada != null) {
                this.setDeltaMovement(Vec3.ZERO);
                this.getNavigation().stop();
                this.setInSittingPose(true);
                this.setOrderedToSit(true);
                this.fallDistance = 0.0f;
            }

            // An empty battery ends any job by sending the pet home.
            if (!temBateriaAtiva() && this.estado != EstadoCaca.STANDBY_BASE && this.estado != EstadoCaca.RETORNANDO_BASE) {
                this.estado = EstadoCaca.RETORNANDO_BASE;
            }

            executarCicloDePecuariaECaca();
            // Loot pickup also runs every second tick while the pet is not anchored, on top of the
            // pickups after kills and evaluations.
            if (this.tickCount % 2 == 0 && !isAncorada()) aspirarLootHunter();
        }
    }

    /**
     * Runs one step of the current job. Cases that finish or lose their target call
     * avaliarProximaAcaoDeManejo to choose the next state.
     */
    private void executarCicloDePecuariaECaca() {
        switch (this.estado) {
            case STANDBY_BASE -> {
                if (!isAncorada() && estacaoVinculada != null) {
                    ancorarNaEstacao(estacaoVinculada);
                }
                // Standby re-evaluates every 15 + tickOffset % 5 ticks, which staggers pets, but
                // only with battery and without manual rest.
                if (++timerManejoHunter >= 15 + (this.tickOffset % 5) && temBateriaAtiva() && !this.descansoManual) {
                    timerManejoHunter = 0;
                    avaliarProximaAcaoDeManejo();
                }
            }
            case BUSCANDO_RACAO_BAU -> {
                // Without a chest there is nothing to fetch.
                if (this.bauAlimento == null) {
                    this.estado = EstadoCaca.STANDBY_BASE;
                    return;
                }
                // The path to the top of the chest is re-issued every tick; the pet counts as
                // arrived within about 2.24 blocks (squared 5).
                this.getNavigation().moveTo(bauAlimento.getX() + 0.5D, bauAlimento.getY() + 1.0D, bauAlimento.getZ() + 0.5D, 1.45D);
                if (distanceToSqr(bauAlimento.getX() + 0.5D, bauAlimento.getY() + 1.0D, bauAlimento.getZ() + 0.5D) <= 5.0D) {
                    coletarRacaoDoBau();
                    // After collecting, a fresh evaluation decides whether to feed, cull or go
                    // home.
                    avaliarProximaAcaoDeManejo();
                } else {
                    // After 140 ticks without arriving, the trip is dropped and the pet heads
                    // home.
                    if (++watchdogNavegacao > 140) {
                        watchdogNavegacao = 0;
                        this.estado = EstadoCaca.RETORNANDO_BASE;
                    }
                }
            }
            case REPRODUZINDO_ANIMAIS -> {
                // A missing, dead or no longer breedable animal is replaced by the first
                // candidate; if none is left, the next job is chosen.
                if (animalParaAlimentar == null || !animalParaAlimentar.isAlive() || !animalParaAlimentar.canFallInLove()) {
                    animalParaAlimentar = encontrarAnimalParaReproduzir();
                    if (animalParaAlimentar == null) {
                        avaliarProximaAcaoDeManejo();
                        return;
                    }
                }
                tentarBoteOuSalto(animalParaAlimentar);
                this.getNavigation().moveTo(animalParaAlimentar, 1.45D);
                // Feeds within 2.8 blocks at most once per 25 ticks, and the cooldown starts
                // whether or not food is found.
                if (this.distanceTo(animalParaAlimentar) <= 2.8D && cooldownReproducao <= 0) {
                    cooldownReproducao = 25;
                    ItemStack comida = encontrarComidaAdequadaNaMochila(animalParaAlimentar);
                    if (!comida.isEmpty()) {
                        comida.shrink(1);
                        // setInLove with null starts love mode with no player credited.
                        animalParaAlimentar.setInLove(null);
                        this.level().playSound(null, animalParaAlimentar.getX(), animalParaAlimentar.getY(), animalParaAlimentar.getZ(), SoundEvents.GENERIC_EAT, SoundSource.NEUTRAL, 1.0F, 1.0F);
                        if (this.level() instanceof ServerLevel sl)
                            sl.sendParticles(ParticleTypes.HEART, animalParaAlimentar.getX(), animalParaAlimentar.getY() + 0.8D, animalParaAlimentar.getZ(), 6, 0.3D, 0.3D, 0.3D, 0.05D);
                        // Each feeding gives 4 XP and costs one work action of energy.
                        adicionarXp(4);
                        consumirEnergiaAcao(TipoAcao.TRABALHO);

                        animalParaAlimentar = null;
                        avaliarProximaAcaoDeManejo();
                    } else {
                        // With no suitable food in the backpack, the pet goes to the chest.
                        this.estado = EstadoCaca.BUSCANDO_RACAO_BAU;
                    }
                }
            }
            case PERSEGUINDO_ALVO -> {
                // Prey that died or left the area is replaced by the first valid prey in the
                // search box.
                if (alvoCaca == null || !alvoCaca.isAlive() || !estaNaAreaDeCaca(alvoCaca.blockPosition())) {
                    alvoCaca = encontrarProximoAlvoAbate();
                    if (alvoCaca == null) {
                        avaliarProximaAcaoDeManejo();
                        return;
                    }
                }
                this.setTarget(alvoCaca);
                tentarBoteOuSalto(alvoCaca);
                this.getNavigation().moveTo(alvoCaca, 1.6D);

                // Bites within 2.4 blocks every 10 ticks, spending combat energy on each bite
                // whether or not it lands.
                if (this.distanceTo(alvoCaca) <= 2.4D && cooldownAtaque <= 0) {
                    cooldownAtaque = 10;
                    doHurtTarget(alvoCaca);
                    this.swing(InteractionHand.MAIN_HAND);
                    consumirEnergiaAcao(TipoAcao.COMBATE);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.FOX_BITE, SoundSource.NEUTRAL, 1.2f, 1.2f);

                    if (!alvoCaca.isAlive()) {
                        // Kill XP is 12 plus a third of max health; for example, 20 health gives
                        // 12 + 6 = 18. Drops are vacuumed at once, and a full backpack sends the
                        // pet home.
                        adicionarXp(12 + (int) (alvoCaca.getMaxHealth() / 3.0f));
                        aspirarLootHunter();
                        alvoCaca = null;

                        if (isMochilaCheia()) {
                            notificarDono("§e📦 [Hunter] Mochila lotada de carnes e loots! Retornando para a base.", true);
                            this.estado = EstadoCaca.RETORNANDO_BASE;
                        } else {
                            avaliarProximaAcaoDeManejo();
                        }
                    }
                }
            }
            case DEFENDENDO_AMEACA_HOSTIL -> {
                // When the threat is gone, the nearest other hostile is taken. With none left, the
                // owner is told and the saved state resumes, though the evaluation right after may
                // replace it.
                if (ameacaHostil == null || !ameacaHostil.isAlive() || ameacaHostil.isRemoved()) {
                    LivingEntity proximoHostil = detectarHostilMaisProximo();
                    if (proximoHostil != null) {
                        this.ameacaHostil = proximoHostil;
                        this.setTarget(proximoHostil);
                    } else {
                        notificarDono("§a🛡️ [Hunter] Ameaça hostil eliminada! Retomando trabalho.", true);
                        ameacaHostil = null;
                        this.setTarget(null);
                        this.estado = this.estadoAnterior != null ? this.estadoAnterior : EstadoCaca.STANDBY_BASE;
                        avaliarProximaAcaoDeManejo();
                    }
                    return;
                }
                tentarBoteOuSalto(ameacaHostil);
                this.getNavigation().moveTo(ameacaHostil, 1.65D);

                // Same bite rule as hunting, at 2.5 blocks. A kill gives 15 plus a third of max
                // health, and the next hostile is picked on the following tick.
                if (this.distanceTo(ameacaHostil) <= 2.5D && cooldownAtaque <= 0) {
                    cooldownAtaque = 10;
                    doHurtTarget(ameacaHostil);
                    this.swing(InteractionHand.MAIN_HAND);
                    consumirEnergiaAcao(TipoAcao.COMBATE);
                    this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.FOX_BITE, SoundSource.NEUTRAL, 1.2f, 1.2f);

                    if (!ameacaHostil.isAlive()) {
                        adicionarXp(15 + (int) (ameacaHostil.getMaxHealth() / 3.0f));
                        aspirarLootHunter();
                        ameacaHostil = null;
                    }
                }
            }
            case RETORNANDO_BASE -> {
                // Home is the linked station, or else the area's min corner; with neither, the pet
                // stays in this state without moving.
                BlockPos base = estacaoVinculada != null ? estacaoVinculada : (cantoMin != null ? cantoMin : null);
                if (base != null) {
                    this.getNavigation().moveTo(base.getX() + 0.5D, base.getY() + 1.0D, base.getZ() + 0.5D, 1.4D);
                    // The pet counts as arrived within 2 blocks (squared 4) or after 160 ticks of
                    // trying. Either way it stops and sits, but it teleports and anchors only when
                    // a station is linked.
                    if (distanceToSqr(base.getX() + 0.5D, base.getY() + 1.0D, base.getZ() + 0.5D) <= 4.0D || ++watchdogNavegacao > 160) {
                        watchdogNavegacao = 0;
                        this.getNavigation().stop();
                        this.setDeltaMovement(Vec3.ZERO);
                        if (estacaoVinculada != null) {
                            this.teleportTo(base.getX() + 0.5D, base.getY() + 1.05D, base.getZ() + 0.5D);
                            ancorarNaEstacao(estacaoVinculada);
                        }
                        this.setOrderedToSit(true);
                        this.setInSittingPose(true);
                        // Standby then resumes its periodic evaluation.
                        this.estado = EstadoCaca.STANDBY_BASE;
                    }
                }
            }
        }
    }

    /**
     * Chooses the next job in a fixed priority, and without an area or battery it goes home.
     * Otherwise it first vacuums loot, then chases the first prey, then feeds an animal that has
     * matching backpack food, then fetches from the chest when the chest holds food that animal
     * accepts. Each chosen job leaves the station and stands the pet up first. With no job, a pet
     * in standby stays put and any other state turns to RETORNANDO_BASE.
     */
    private void avaliarProximaAcaoDeManejo() {
        if (!temAreaConfigurada() || !temBateriaAtiva()) {
            this.estado = EstadoCaca.RETORNANDO_BASE;
            return;
        }

        aspirarLootHunter();

        LivingEntity presaParaAbate = encontrarProximoAlvoAbate();
        if (presaParaAbate != null) {
            if (isAncorada()) desancorar();
            setOrderedToSit(false);
            setInSittingPose(false);
            this.alvoCaca = presaParaAbate;
            this.setTarget(presaParaAbate);
            this.estado = EstadoCaca.PERSEGUINDO_ALVO;
            return;
        }

        Animal animalApto = encontrarAnimalParaReproduzir();
        // temComidaParaReproduzirDisponivel only checks for any food; the match for this animal
        // follows.
        if (animalApto != null && temComidaParaReproduzirDisponivel()) {
            ItemStack comidaNaMochila = encontrarComidaAdequadaNaMochila(animalApto);
            if (!comidaNaMochila.isEmpty()) {
                if (isAncorada()) desancorar();
                setOrderedToSit(false);
                setInSittingPose(false);
                this.animalParaAlimentar = animalApto;
                this.estado = EstadoCaca.REPRODUZINDO_ANIMAIS;
                return;
            } else if (this.bauAlimento != null && bauTemComidaPara(animalApto)) {
                if (isAncorada()) desancorar();
                setOrderedToSit(false);
                setInSittingPose(false);
                this.estado = EstadoCaca.BUSCANDO_RACAO_BAU;
                return;
            }
        }

        if (this.estado != EstadoCaca.STANDBY_BASE) {
            this.estado = EstadoCaca.RETORNANDO_BASE;
        }
    }

    /**
     * Returns the first valid prey in the search box in the order the level lists it, not the
     * nearest, or null.
     */
    public LivingEntity encontrarProximoAlvoAbate() {
        AABB busca = getAABBMonitorada();
        List<LivingEntity> alvos = this.level().getEntitiesOfClass(LivingEntity.class, busca, this::ehPresaValidaParaAbate);
        if (!alvos.isEmpty()) return alvos.get(0);
        return null;
    }

    /**
     * Returns the first adult inside the area that can enter love mode and has no breeding
     * cooldown (age exactly 0), excluding cyber pets, or null.
     */
    public Animal encontrarAnimalParaReproduzir() {
        AABB busca = getAABBMonitorada();
        List<Animal> animais = this.level().getEntitiesOfClass(Animal.class, busca, a ->
                a.isAlive() && !(a instanceof AbstractCyberPet) && !a.isBaby() && a.canFallInLove() && a.getAge() == 0 && estaNaAreaDeCaca(a.blockPosition())
        );
        if (!animais.isEmpty()) return animais.get(0);
        return null;
    }

    /**
     * True if a living item stack that is not animal food and passes the filter lies within the
     * search box plus 3 blocks. Food on the ground alone never makes this true.
     */
    public boolean temLootPendenteNoChao() {
        AABB area = getAABBMonitorada().inflate(3.0);
        List<ItemEntity> itens = this.level().getEntitiesOfClass(ItemEntity.class, area, Entity::isAlive);
        for (ItemEntity item : itens) {
            if (!ehComidaDeAnimal(item.getItem()) && ehItemPermitidoPeloFiltro(item.getItem())) return true;
        }
        return false;
    }

    // --- MÉTODOS DE GESTÃO INTELIGENTE DE MOCHILA E BAÚS ---

    private ItemStack encontrarComidaAdequadaNaMochila(Animal animal) {
        // Scans the unlocked backpack slots in order and returns the first stack this animal
        // accepts as food, or EMPTY.
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && animal.isFood(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Resolves the chest and reports whether some slot holds animal food that this animal eats and
     * that the filter allows.
     */
    private boolean bauTemComidaPara(Animal animal) {
        IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), bauAlimento);
        // coletarRacaoDoBau takes nothing while other foods already fill the food slots.
        if (handler == null || contarSlotsOcupadosPorComida() >= MAX_SLOTS_COMIDA) return false;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack s = handler.getStackInSlot(slot);
            if (ehComidaDeAnimal(s) && animal.isFood(s) && ehItemPermitidoPeloFiltro(s)) return true;
        }
        return false;
    }

    /**
     * Consolida itens do mesmo tipo em slots duplicados dentro da mochila.
     */
    private void consolidarEOrganizarMochila() {
        // Only food stacks are merged: each one takes matching later stacks (same item and
        // components) up to its max stack size. For example, 50 wheat in slot 6 and 30 in slot 9
        // become 64 and 16. Non-food stacks stay where they are.
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);

        for (int i = 6; i < fim; i++) {
            ItemStack stackA = inventory.getItem(i);
            if (stackA.isEmpty() || !ehComidaDeAnimal(stackA)) continue;

            for (int j = i + 1; j < fim; j++) {
                ItemStack stackB = inventory.getItem(j);
                if (!stackB.isEmpty() && ItemStack.isSameItemSameComponents(stackA, stackB)) {
                    int espaco = stackA.getMaxStackSize() - stackA.getCount();
                    int transferir = Math.min(espaco, stackB.getCount());

                    if (transferir > 0) {
                        stackA.grow(transferir);
                        stackB.shrink(transferir);
                        // A drained stack is replaced by EMPTY in its slot.
                        if (stackB.isEmpty()) {
                            inventory.setItem(j, ItemStack.EMPTY);
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the backpack slots that hold any animal food; MAX_SLOTS_COMIDA is checked against
     * this count.
     */
    private int contarSlotsOcupadosPorComida() {
        int slotsComida = 0;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty() && ehComidaDeAnimal(s)) {
                slotsComida++;
            }
        }
        return slotsComida;
    }

    /**
     * Sums one item's count over the unlocked backpack slots, for the per-type cap.
     */
    private int contarTotalDeComida(Item item) {
        int total = 0;
        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);
        for (int i = 6; i < fim; i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty() && s.is(item)) total += s.getCount();
        }
        return total;
    }

    /**
     * Chest visit. It first merges food stacks, then returns food stacks from the last slot
     * backwards while more than MAX_SLOTS_COMIDA slots hold food. If fewer than that many remain,
     * it takes up to 16 items from the first chest slot whose food passes the filter and is under
     * its cap. At most one chest slot is taken per visit.
     */
    private void coletarRacaoDoBau() {
        if (bauAlimento == null) return;
        IItemHandler handler = NexusAllayEntity.getInventoryUniversal(level(), bauAlimento);
        if (handler == null) return;

        consolidarEOrganizarMochila();

        int liberados = getSlotsDesbloqueados();
        int fim = Math.min(SLOT_FILTRO, 6 + liberados);

        if (contarSlotsOcupadosPorComida() > MAX_SLOTS_COMIDA) {
            for (int i = fim - 1; i >= 6; i--) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty() && ehComidaDeAnimal(stack)) {
                    // Puts back as much as fits, stacking onto matching chest slots; the backpack
                    // slot keeps whatever did not fit.
                    ItemStack sobra = ItemHandlerHelper.insertItemStacked(handler, stack.copy(), false);
                    inventory.setItem(i, sobra);

                    // Stops as soon as the count is back at the limit, so the earliest food slots
                    // are kept.
                    if (contarSlotsOcupadosPorComida() <= MAX_SLOTS_COMIDA) {
                        break;
                    }
                }
            }
        }

        // When the food slots are full, nothing is taken.
        if (contarSlotsOcupadosPorComida() >= MAX_SLOTS_COMIDA) return;

        boolean pegou = false;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (contarSlotsOcupadosPorComida() >= MAX_SLOTS_COMIDA) break;

            ItemStack noBau = handler.getStackInSlot(slot);
            if (ehComidaDeAnimal(noBau) && ehItemPermitidoPeloFiltro(noBau) && contarTotalDeComida(noBau.getItem()) < MAX_COMIDA_POR_TIPO) {
                // The extraction is real, not simulated; whatever guardarNaMochila cannot store
                // goes back into the same chest slot.
                ItemStack extraivel = handler.extractItem(slot, MAX_COMIDA_POR_TIPO, false);
                if (!extraivel.isEmpty()) {
                    ItemStack sobra = guardarNaMochila(extraivel);
                    if (!sobra.isEmpty()) handler.insertItem(slot, sobra, false);
                    pegou = true;
                    break;
                }
            }
        }

        // Merges again so the new food joins existing stacks.
        consolidarEOrganizarMochila();

        if (pegou && this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, bauAlimento.getX() + 0.5D, bauAlimento.getY() + 1.0D, bauAlimento.getZ() + 0.5D, 12, 0.2D, 0.2D, 0.2D, 0.05D);
            sl.playSound(null, bauAlimento, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.6f, 1.3f);
        }
    }

    /**
     * Server-only pickup of item entities within the search box plus 3.5 blocks. Food is taken
     * regardless of the filter, but it is skipped once its backpack total is 16 or more; other
     * items must pass the filter. A copy is offered to guardarNaMochila and the entity keeps the
     * remainder. For example, a stack of 20 with 5 left over means 15 collected and a 5-item
     * entity left behind.
     */
    public void aspirarLootHunter() {
        if (this.level().isClientSide) return;
        // Merging first frees slots for matching loot.
        consolidarEOrganizarMochila();
        AABB area = getAABBMonitorada().inflate(3.5);
        List<ItemEntity> itens = this.level().getEntitiesOfClass(ItemEntity.class, area, Entity::isAlive);
        if (itens.isEmpty()) return;

        boolean pegouAlgo = false;
        for (ItemEntity itemEntity : itens) {
            ItemStack stack = itemEntity.getItem();
            if (stack.isEmpty()) continue;
            if (ehComidaDeAnimal(stack) && contarTotalDeComida(stack.getItem()) >= MAX_COMIDA_POR_TIPO) continue;
            if (!ehComidaDeAnimal(stack) && !ehItemPermitidoPeloFiltro(stack)) continue;

            int countAntes = stack.getCount();
            ItemStack sobra = guardarNaMochila(stack.copy());
            int coletados = countAntes - sobra.getCount();

            if (coletados > 0) {
                pegouAlgo = true;
                if (sobra.isEmpty()) itemEntity.discard();
                else itemEntity.setItem(sobra);

                if (this.level() instanceof ServerLevel sl)
                    sl.sendParticles(ParticleTypes.PORTAL, itemEntity.getX(), itemEntity.getY() + 0.2D, itemEntity.getZ(), 4, 0.1D, 0.1D, 0.1D, 0.05D);
            }
        }
        if (pegouAlgo) {
            // One pickup sound plays per call, however many entities were collected.
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL, 0.6f, 1.4f);
        }
    }

    public EstadoCaca getEstadoCaca() {
        return estado;
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel sl, AgeableMob mob) {
        return null; // Previne nascimento de mini-raposas da espécie Hunter
    }

    /**
     * Saves the mode flag, the corner and chest positions as packed longs, and both state names;
     * target references are not saved.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("AbateAtivado", isAbateAtivado());
        if (cantoMin != null) tag.putLong("AreaCacaMin", cantoMin.asLong());
        if (cantoMax != null) tag.putLong("AreaCacaMax", cantoMax.asLong());
        if (bauAlimento != null) tag.putLong("BauAlimento", bauAlimento.asLong());
        tag.putString("EstadoCaca", estado.name());
        if (estadoAnterior != null) tag.putString("EstadoAnterior", estadoAnterior.name());
    }

    /**
     * Restores only the keys that are present, so missing keys keep their defaults, and an unknown
     * state name falls back to STANDBY_BASE. After loading, the job cases find new targets because
     * the target references start null.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("AbateAtivado")) setAbateAtivado(tag.getBoolean("AbateAtivado"));
        if (tag.contains("AreaCacaMin")) cantoMin = BlockPos.of(tag.getLong("AreaCacaMin"));
        if (tag.contains("AreaCacaMax")) cantoMax = BlockPos.of(tag.getLong("AreaCacaMax"));
        if (tag.contains("BauAlimento")) bauAlimento = BlockPos.of(tag.getLong("BauAlimento"));
        if (tag.contains("EstadoCaca")) {
            try {
                estado = EstadoCaca.valueOf(tag.getString("EstadoCaca"));
            } catch (Exception ignored) {
                estado = EstadoCaca.STANDBY_BASE;
            }
        }
        if (tag.contains("EstadoAnterior")) {
            try {
                estadoAnterior = EstadoCaca.valueOf(tag.getString("EstadoAnterior"));
            } catch (Exception ignored) {
                estadoAnterior = EstadoCaca.STANDBY_BASE;
            }
        }
    }
}
