// Stand-in for Minecraft's Entity: position, movement, synced data, naming, saving and removal, kept plain (landing is the only collision).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /**
     * Vanilla takes damage sources from the entity's level, which builds them over that level's
     * registries; here every entity shares this one static instance.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean shouldDestroy() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    public int tickCount;
    public boolean noPhysics;
    public float fallDistance;
    public boolean horizontalCollision, verticalCollision;
    public boolean hasImpulse;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private int remainingFireTicks;
    @Nullable private Component customName;
    private boolean customNameVisible;
    @Nullable private RemovalReason removalReason;
    @Nullable private Entity vehicle;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public SynchedEntityData getEntityData() { return entityData; }
    public RandomSource getRandom() { return random; }
    @Nullable public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return DAMAGE_SOURCES; }
    public boolean isEffectiveAi() { return level != null && !level.isClientSide; }

    // ---- position ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double heightFraction) { return position.y + getBbHeight() * heightFraction; }
    public int getBlockX() { return (int) Math.floor(position.x); }
    public int getBlockY() { return (int) Math.floor(position.y); }
    public int getBlockZ() { return (int) Math.floor(position.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setPosRaw(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z); xo = x; yo = y; zo = z; setYRot(yRot); setXRot(xRot);
    }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    public void absMoveTo(double x, double y, double z) { moveTo(x, y, z); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); fallDistance = 0; }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float rot) {}

    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.fromYRot(getYRot()); }

    /** The first non-air block along the view line within the distance (the block face entered), or a miss at the end. */
    public net.minecraft.world.phys.HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(), dir = getViewVector(partialTick);
        BlockPos prev = BlockPos.containing(from.x, from.y, from.z);
        // Vanilla traces exact block shapes through Level.clip; here the line is sampled 20 times
        // per block of distance (distance 5 gives 100 samples 0.05 apart), any non-air block
        // counts as a full cube, and the hit point is the sample, not the point on the face.
        int steps = (int) Math.ceil(distance * 20);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(dir.scale(distance * i / steps));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (bp.equals(prev)) continue;
            BlockState state = level.getBlockState(bp);
            if (!state.isAir() && (hitFluids || !state.liquid())) {
                net.minecraft.core.Direction face = bp.getX() != prev.getX() ? (bp.getX() > prev.getX() ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST)
                        : bp.getY() != prev.getY() ? (bp.getY() > prev.getY() ? net.minecraft.core.Direction.DOWN : net.minecraft.core.Direction.UP)
                        : (bp.getZ() > prev.getZ() ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH);
                return new net.minecraft.world.phys.BlockHitResult(p, face, bp, false);
            }
            prev = bp;
        }
        Vec3 end = from.add(dir.scale(distance));
        return net.minecraft.world.phys.BlockHitResult.miss(end, net.minecraft.core.Direction.getNearest(dir.x, dir.y, dir.z), BlockPos.containing(end.x, end.y, end.z));
    }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * Vanilla blends the previous and current position by partialTick; here it is ignored, as
     * getViewVector also ignores it for rotation.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }

    /** Unit vector of where the entity faces, from its yaw and pitch in degrees. */
    public Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cosP = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosP, -Math.sin(pitch), Math.cos(yaw) * cosP);
    }
    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public boolean closerThan(Entity other, double dist) { return distanceToSqr(other) < dist * dist; }

    // ---- movement ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 v) { this.deltaMovement = deltaMovement.add(v); }
    public void push(double x, double y, double z) { this.deltaMovement = deltaMovement.add(x, y, z); }
    public void push(Entity other) {
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        // Vanilla also multiplies by min(1, 1/sqrt(d)) and skips noPhysics entities and those
        // carrying riders; here at d = 4 each side moves 0.025·dx, where vanilla gives 0.0125·dx.
        d = Math.sqrt(d);
        dx = dx / d * 0.05; dz = dz / d * 0.05;
        if (isPushable()) push(-dx, 0, -dz);
        if (other.isPushable()) other.push(dx, 0, dz);
    }
    public boolean isPushable() { return false; }
    public boolean isPushedByFluid() { return true; }
    public boolean canBeCollidedWith() { return false; }
    public boolean canCollideWith(Entity other) { return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other); }
    public boolean isPassengerOfSameVehicle(Entity other) { return vehicle != null && vehicle == other.vehicle; }

    /** Moves by the given offset; the only block collision in the stand-in is landing on the first motion-blocking block below. */
    public void move(MoverType type, Vec3 delta) {
        if (delta.lengthSqr() == 0) return;
        double y = getY() + delta.y;
        if (delta.y < 0 && !noPhysics && level != null) {
            // Scans whole blocks downward from the one under the feet: at y 64.3 falling by 1.0
            // the target is 63.3, so only block 63 is checked, and if it blocks motion the entity
            // stops at 64; vanilla clips motion against collision shapes on every axis.
            for (int by = (int) Math.floor(getY()) - 1; by + 1 >= y; by--) {
                if (level.getBlockState(BlockPos.containing(getX() + delta.x, by, getZ() + delta.z)).blocksMotion()) {
                    y = by + 1;
                    deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
                    break;
                }
            }
        }
        setPos(getX() + delta.x, y, getZ() + delta.z);
        horizontalCollision = false;
        if (!noPhysics) updateOnGround();
    }
    protected void updateOnGround() {
        if (level == null) return;
        BlockState below = level.getBlockState(BlockPos.containing(getX(), getY() - 0.05, getZ()));
        // Vanilla sets onGround when downward motion is stopped by a collision; here any non-air
        // block under the feet, water included, counts within 0.1 above a whole-block height.
        setOnGround(!below.isAir() && getY() - Math.floor(getY()) < 0.1);
    }
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(Math.toRadians(getYRot())), cos = Math.cos(Math.toRadians(getYRot()));
        setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Vanilla passes the fall distance to the block's fallOn on landing, which applies fall
        // damage; here the distance is only reset.
        if (onGround) fallDistance = 0; else if (y < 0) fallDistance -= (float) y;
    }
    public boolean isInWater() {
        // Vanilla tracks water anywhere in the bounding box, waterlogged blocks included; here
        // only a water block at the feet counts, and isInWaterOrBubble ignores bubble columns.
        return level != null && level.getBlockState(blockPosition()).is(Blocks.WATER);
    }
    public boolean isInWaterOrBubble() { return isInWater(); }
    public boolean isUnderWater() { return level != null && level.getBlockState(BlockPos.containing(getX(), getEyeY(), getZ())).is(Blocks.WATER); }
    public boolean isInLava() { return level != null && level.getBlockState(blockPosition()).is(Blocks.LAVA); }

    // ---- fire ----
    public void igniteForSeconds(float seconds) { setRemainingFireTicks(Math.max(remainingFireTicks, (int) (seconds * 20))); }
    public void igniteForTicks(int ticks) { setRemainingFireTicks(Math.max(remainingFireTicks, ticks)); }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean fireImmune() { return type.fireImmune(); }

    // ---- state flags ----
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isSpectator() { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isPassenger() { return vehicle != null; }
    @Nullable public Entity getVehicle() { return vehicle; }
    public void stopRiding() { vehicle = null; }

    // ---- names ----
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getDisplayName() { return getName(); }

    // ---- damage (living entities override) ----
    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isAttackable() { return true; }
    public void kill() { remove(RemovalReason.KILLED); }

    // ---- life ----
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    /**
     * Vanilla also stops riding on destroying reasons, unseats passengers and notifies the level's
     * entity callback; here only the first reason is kept.
     */
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void unsetRemoved() { removalReason = null; }

    public void tick() { baseTick(); }

    public void baseTick() {
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = getYRot(); xRotO = getXRot();
        if (remainingFireTicks > 0) {
            // Vanilla takes 4 ticks off a fire-immune entity each tick and skips this hurt while
            // in lava; here every entity loses 1.
            if (!fireImmune() && remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
            if (isInWater()) remainingFireTicks = 0;
        }
        if (level != null && getY() < level.getMinBuildHeight() - 64) onBelowWorld();
        tickCount++;
    }

    protected void onBelowWorld() { discard(); }

    /**
     * Moves this entity to another level as the portal code would. A player carries on as the same
     * object; any other entity is copied into the new level through restoreFrom and this one is removed.
     */
    @Nullable public Entity changeDimension(DimensionTransition transition) {
        ServerLevel target = transition.newLevel();
        Entity moved = this;
        if (target != level) {
            if (!(this instanceof net.minecraft.world.entity.player.Player)) {
                moved = type.create(target);
                if (moved == null) return null;
                moved.restoreFrom(this);
                setRemoved(RemovalReason.CHANGED_DIMENSION);
            }
            if (level != null) level.stubRemoveEntity(this);
            target.addFreshEntity(moved);
        }
        moved.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        moved.setDeltaMovement(transition.speed());
        return moved;
    }

    /** Takes over another entity's saved state, as the copy made on a dimension change does. */
    public void restoreFrom(Entity other) {
        load(other.saveWithoutId(new CompoundTag()));
    }

    // ---- drops ----
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level == null || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }
    @Nullable public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(new ItemStack(item)); }

    // ---- saving ----
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX())); pos.add(DoubleTag.valueOf(getY())); pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x)); motion.add(DoubleTag.valueOf(deltaMovement.y)); motion.add(DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(getYRot())); rot.add(FloatTag.valueOf(getXRot()));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        // Vanilla writes the name as JSON component text; here only the plain string is kept and
        // read back as a literal, and the invulnerable flag is not saved.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public boolean save(CompoundTag tag) {
        // Vanilla still saves an entity removed by chunk unloading, as that reason is marked for
        // saving; here any removal reason refuses.
        if (isRemoved()) return false;
        saveWithoutId(tag);
        String id = EntityType.getKey(type).toString();
        tag.putString("id", id);
        return true;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        if (pos.size() == 3) moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        ListTag motion = tag.getList("Motion", 6);
        // Vanilla zeroes any saved motion component larger than 10 in size; here it loads as
        // stored.
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        ListTag rot = tag.getList("Rotation", 5);
        if (rot.size() == 2) { setYRot(rot.getFloat(0)); setXRot(rot.getFloat(1)); }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        customNameVisible = tag.getBoolean("CustomNameVisible");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX()) + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }
}
