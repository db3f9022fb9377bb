// Stand-in for Minecraft's Animal: love mode from its food, breeding age checks; two in love within 8 blocks make a baby.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Animal extends AgeableMob {
    private int inLove;
    @Nullable private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public abstract boolean isFood(ItemStack stack);

    public boolean canFallInLove() { return inLove <= 0; }
    public void setInLove(@Nullable Player player) {
        inLove = 600;
        if (player != null) loveCause = player.getUUID();
    }
    public void setInLoveTime(int ticks) { inLove = ticks; }
    public int getInLoveTime() { return inLove; }
    public boolean isInLove() { return inLove > 0; }
    public void resetLove() { inLove = 0; }
    @Nullable public UUID getLoveCauseUUID() { return loveCause; }
    public boolean canMate(Animal other) { return other != this && other.getClass() == getClass() && isInLove() && other.isInLove(); }

    protected void usePlayerItem(Player player, InteractionHand hand, ItemStack stack) {
        if (!player.getAbilities().instabuild) stack.shrink(1);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (getAge() != 0) inLove = 0;
        if (inLove > 0) inLove--;
        // Breeds right here with the first mate found within 8 blocks, while in Minecraft the
        // breed goal picks the mate and walks to it first.
        if (isInLove() && level() instanceof net.minecraft.server.level.ServerLevel sl) {
            for (Animal mate : sl.getEntitiesOfClass(Animal.class, getBoundingBox().inflate(8.0), this::canMate)) {
                spawnChildFromBreeding(sl, mate);
                break;
            }
        }
    }

    /**
     * Unlike Minecraft, both parents get the 6000-tick wait and lose love even when no baby is
     * made, and no experience drops.
     */
    public void spawnChildFromBreeding(net.minecraft.server.level.ServerLevel level, Animal mate) {
        AgeableMob baby = getBreedOffspring(level, mate);
        setAge(6000);
        mate.setAge(6000);
        resetLove();
        mate.resetLove();
        if (baby == null) return;
        baby.setBaby(true);
        baby.moveTo(getX(), getY(), getZ(), 0.0F, 0.0F);
        level.addFreshEntity(baby);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isFood(stack)) {
            if (!level().isClientSide && getAge() == 0 && canFallInLove()) {
                usePlayerItem(player, hand, stack);
                setInLove(player);
                return InteractionResult.SUCCESS;
            }
            if (isBaby()) {
                usePlayerItem(player, hand, stack);
                // Always ageUp(10), while Minecraft passes a tenth of the baby's remaining growing
                // time.
                ageUp(10);
                return InteractionResult.sidedSuccess(level().isClientSide);
            }
            if (level().isClientSide) return InteractionResult.CONSUME;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("InLove", inLove);
        if (loveCause != null) tag.putUUID("LoveCause", loveCause);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inLove = tag.getInt("InLove");
        loveCause = tag.hasUUID("LoveCause") ? tag.getUUID("LoveCause") : null;
    }
}
