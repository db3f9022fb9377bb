// Stand-in for Minecraft's Mob: goal and target selectors that really run, a straight-line navigation, look/move controls and a target.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector;
    public final GoalSelector targetSelector;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private final Map<PathType, Float> pathfindingMalus = new HashMap<>();

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.goalSelector = new GoalSelector();
        this.targetSelector = new GoalSelector();
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    protected void registerGoals() {}

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public void setPathfindingMalus(PathType type, float malus) { pathfindingMalus.put(type, malus); }
    /**
     * Unset types give 0 here, while Minecraft falls back to the PathType's own default malus.
     */
    public float getPathfindingMalus(PathType type) { return pathfindingMalus.getOrDefault(type, 0.0F); }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return noAi; }
    public int getMaxHeadYRot() { return 75; }
    public int getMaxHeadXRot() { return 40; }
    public int getHeadRotSpeed() { return 10; }

    @Override public boolean isEffectiveAi() { return super.isEffectiveAi() && !noAi; }

    /** Goals, then navigation and controls; a tick of the mob's brain. */
    @Override
    protected void serverAiStep() {
        // Minecraft also ticks sensing, a customServerAiStep hook and the jump control, and on
        // about every other tick only updates goals already running; this stub runs both selectors
        // fully every tick and has none of those.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = target.hurt(damageSources().mobAttack(this), damage);
        if (hurt) {
            float kb = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (kb > 0 && target instanceof LivingEntity living) {
                // No weapon or enchantment bonus is applied, and the mob's own motion is not
                // slowed after the knockback as it is in Minecraft.
                living.knockback(kb * 0.5F, Math.sin(Math.toRadians(getYRot())), -Math.cos(Math.toRadians(getYRot())));
            }
            setLastHurtMob(target);
        }
        return hurt;
    }

    /** What a player's right-click on this mob does; the host calls this for interactions. */
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) tag.putBoolean("NoAI", true);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
    }
}
