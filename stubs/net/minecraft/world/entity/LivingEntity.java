// Stand-in for Minecraft's LivingEntity: health, damage and death, effects, attributes, hands and plain travel.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final ItemStack[] handItems = { ItemStack.EMPTY, ItemStack.EMPTY };
    private final Map<EquipmentSlot, ItemStack> armorItems = new java.util.EnumMap<>(EquipmentSlot.class);
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float attackAnim, oAttackAnim;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int hurtTime, hurtDuration, deathTime;
    public int invulnerableTime;
    protected float lastHurt;
    protected boolean dead;
    protected boolean jumping;
    private float speed;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    @Nullable private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.setHealth(this.getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT)
                .add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.SCALE);
    }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    // ---- health ----
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth()))); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0.0F) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public boolean isBaby() { return false; }

    // ---- damage ----
    public boolean isInvulnerableTo(DamageSource source) {
        if (isRemoved()) return true;
        return isInvulnerable() && !source.is(DamageTypes.FELL_OUT_OF_WORLD);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Has no shield blocking, unlike Minecraft, which can block the hit before any damage is
        // taken.
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if ((fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE)) && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE)) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
            double dx = attacker.getX() - getX(), dz = attacker.getZ() - getZ();
            if (source.getDirectEntity() == attacker) knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Armour and Resistance reduce the damage, then health drops and NeoForge's damage events fire. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        if (!source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue();
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float effective = Math.max(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F);
            amount = amount * (1.0F - Math.min(20.0F, effective) / 25.0F);
        }
        // Only armour and Resistance lower the damage here, while Minecraft also applies
        // enchantment protection and absorption hearts.
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            amount = Math.max(amount * (1.0F - (resistance.getAmplifier() + 1) * 0.2F), 0.0F);
        }
        if (amount <= 0.0F) return;
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float dealt = pre.getNewDamage();
        if (dealt <= 0.0F) return;
        setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, dealt));
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 dir = new Vec3(x, 0.0, z);
        if (dir.lengthSqr() < 1.0E-7) return;
        Vec3 push = dir.normalize().scale(strength);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }

    public void die(DamageSource source) {
        // Removes the entity at once on the server, unlike Minecraft, whose die drops loot but
        // leaves removal to tickDeath after 20 ticks.
        if (isRemoved() || dead) return;
        dead = true;
        if (!level().isClientSide) {
            dropAllDeathLoot(source);
            remove(RemovalReason.KILLED);
        }
    }

    protected void dropAllDeathLoot(DamageSource source) {
        // Drops only standInLoot, unlike Minecraft, which rolls the loot table and also drops
        // equipment and experience.
        if (!isBaby()) for (ItemStack drop : standInLoot(getRandom())) spawnAtLocation(drop);
    }

    /** The entity's loot table, written out plainly per kind. */
    protected java.util.List<ItemStack> standInLoot(net.minecraft.util.RandomSource random) { return java.util.List.of(); }

    public boolean canAttack(LivingEntity target) {
        if (target instanceof net.minecraft.world.entity.player.Player p && (p.isCreative() || p.isSpectator())) return false;
        return target.canBeSeenAsEnemy();
    }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive() && !isSpectator(); }

    public boolean doHurtTarget(Entity target) {
        setLastHurtMob(target);
        return false;
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    @Nullable public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    public void setLastHurtMob(Entity mob) {
        if (mob instanceof LivingEntity living) { lastHurtMob = living; lastHurtMobTimestamp = tickCount; }
    }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    /**
     * Stores a copy and does nothing more: no canBeAffected check, no NeoForge effect events and
     * no attribute modifiers, unlike Minecraft.
     */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) { activeEffects.put(effect.getEffect(), new MobEffectInstance(effect)); return true; }
        return old.update(effect);
    }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
    public boolean removeAllEffects() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance inst = it.next();
            if (!level().isClientSide) inst.applyEachTick(this);
            if (!inst.tickDown()) it.remove();
        }
    }

    // ---- hands and equipment ----
    public ItemStack getItemInHand(InteractionHand hand) { return handItems[hand == InteractionHand.MAIN_HAND ? 0 : 1]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { handItems[hand == InteractionHand.MAIN_HAND ? 0 : 1] = stack; }
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return getItemInHand(InteractionHand.MAIN_HAND);
        if (slot == EquipmentSlot.OFFHAND) return getItemInHand(InteractionHand.OFF_HAND);
        return armorItems.getOrDefault(slot, ItemStack.EMPTY);
    }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) setItemInHand(InteractionHand.MAIN_HAND, stack);
        else if (slot == EquipmentSlot.OFFHAND) setItemInHand(InteractionHand.OFF_HAND, stack);
        else armorItems.put(slot, stack);
    }
    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {}

    // ---- using items (eating, drinking, drawing a bow) ----
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }
    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = usedHand;
        ItemStack result = useItem.finishUsingItem(level(), this);
        stopUsingItem();
        if (result != getItemInHand(hand)) setItemInHand(hand, result);
    }
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        // Compares the stack by identity, while Minecraft accepts any stack of the same item and
        // stops only on a different one.
        if (getItemInHand(usedHand) != useItem) { stopUsingItem(); return; }
        // Completes items that are used on release as well, which Minecraft skips and leaves to
        // releaseUsingItem.
        if (--useItemRemaining <= 0 && !level().isClientSide) completeUsingItem();
    }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public boolean isHolding(net.minecraft.world.item.Item item) { return getMainHandItem().is(item) || getOffhandItem().is(item); }
    public void swing(InteractionHand hand) { swing(hand, false); }
    public void swing(InteractionHand hand, boolean updateSelf) {
        // Ignores updateSelf and sends nothing to clients, unlike Minecraft, which broadcasts the
        // swing animation from the server.
        if (!swinging || swingTime >= 3 || swingTime < 0) { swingTime = -1; swinging = true; swingingArm = hand; }
    }

    // ---- sleeping ----
    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public void setSleepingPos(BlockPos pos) { sleepingPos = pos; }
    public void clearSleepingPos() { sleepingPos = null; }
    public boolean isSleeping() { return sleepingPos != null; }
    /**
     * Only clears the position, while Minecraft also resets the pose and the bed's occupied state.
     */
    public void stopSleeping() { clearSleepingPos(); }

    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public boolean canBeCollidedWith() { return false; }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        updatingUsingItem();
        aiStep();
        if (swinging) { swingTime++; if (swingTime >= 6) { swingTime = 0; swinging = false; } } else swingTime = 0;
        oAttackAnim = attackAnim;
        attackAnim = swinging ? swingTime / 6.0F : 0.0F;
        if (isDeadOrDying() && !isRemoved()) tickDeath();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide) remove(RemovalReason.KILLED);
    }

    public void aiStep() {
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        tickEffects();
        if (isEffectiveAi()) serverAiStep();
        travel(Vec3.ZERO);
        pushEntities();
    }

    protected void serverAiStep() {}

    /** Pushes apart from the pushable entities overlapping this one (server side). */
    protected void pushEntities() {
        if (level().isClientSide || noPhysics) return;
        // Deals no cramming damage, unlike Minecraft's maxEntityCramming rule.
        for (Entity e : level().getEntities(this, getBoundingBox(), e -> e.isPushable() && !e.noPhysics)) doPush(e);
    }

    public void doPush(Entity entity) { entity.push(this); }

    /** Moves by the current velocity, then pulls it down (gravity, unless noGravity, riding, noPhysics or in water) and slows it (air drag; ground friction too); the walk animation follows the distance moved this tick. */
    public void travel(Vec3 travelVector) {
        // Ignores travelVector, so the entity moves only by its existing velocity, and ground drag
        // is fixed; Minecraft adds the input direction scaled by speed and uses the friction of
        // the block below.
        Vec3 v = getDeltaMovement();
        if (v.lengthSqr() > 1.0E-9) {
            double y0 = getY();
            move(MoverType.SELF, v);
            checkFallDamage(getY() - y0, onGround(), level().getBlockState(getOnPos()), getOnPos());
            v = getDeltaMovement();
        }
        double drag = onGround() ? 0.546 : 0.91;
        double vy = isNoGravity() || isPassenger() || noPhysics || isInWater() ? v.y : v.y - 0.08;
        Vec3 slowed = new Vec3(v.x * drag, vy * 0.98, v.z * drag);
        setDeltaMovement(slowed.lengthSqr() < 1.0E-6 ? Vec3.ZERO : slowed);
        walkAnimation.update((float) Math.hypot(getX() - xo, getZ() - zo) * 4.0F, 0.4F);
    }

    /**
     * Always 0.42, without Minecraft's jump boost, block jump factor or sprint-jump push.
     */
    public void jumpFromGround() { setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z); }

    // ---- saving ----
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Saves fewer fields than Minecraft, which also stores absorption, death time, the hurt-by
        // timestamp and the sleeping position.
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.put("attributes", attributes.save());
        net.minecraft.nbt.ListTag effects = new net.minecraft.nbt.ListTag();
        for (MobEffectInstance inst : activeEffects.values()) effects.add(inst.save());
        if (!effects.isEmpty()) tag.put("active_effects", effects);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes", 9)) attributes.load(tag.getList("attributes", 10));
        if (tag.contains("Health", 99)) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        if (tag.contains("active_effects", 9)) {
            net.minecraft.nbt.ListTag effects = tag.getList("active_effects", 10);
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance inst = MobEffectInstance.load(effects.getCompound(i));
                if (inst != null) activeEffects.put(inst.getEffect(), inst);
            }
        }
    }
}
