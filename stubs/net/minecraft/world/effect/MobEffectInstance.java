// Stand-in for Minecraft's MobEffectInstance: an effect with duration, amplifier and display flags, counting down each tick.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) { this(effect, 0, 0); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }
    public boolean is(Holder<MobEffect> other) { return effect.equals(other); }

    /** Takes the stronger amplifier, or the longer duration at equal strength; true if anything changed. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        // Vanilla keeps the weaker but longer effect as a hidden effect that returns when the
        // stronger one ends; this stub drops it.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier; duration = other.duration; changed = true;
        } else if (other.amplifier == amplifier && (other.isInfiniteDuration() || (!isInfiniteDuration() && other.duration > duration))) {
            duration = other.duration; changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient; visible = other.visible; showIcon = other.showIcon; changed = true;
        }
        return changed;
    }

    /** Runs the effect's action when due. */
    public void applyEachTick(LivingEntity entity) {
        MobEffect e = effect.value();
        if (e.shouldApplyEffectTickThisTick(duration, amplifier) && !e.applyEffectTick(entity, amplifier)) duration = 0;
    }

    /** Counts down one tick; false once the effect has run out. */
    public boolean tickDown() {
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        tag.putString("id", id == null ? "" : id.toString());
        tag.putByte("amplifier", (byte) amplifier);
        tag.putInt("duration", duration);
        tag.putBoolean("ambient", ambient);
        tag.putBoolean("show_particles", visible);
        tag.putBoolean("show_icon", showIcon);
        return tag;
    }

    @Nullable
    public static MobEffectInstance load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null) return null;
        return BuiltInRegistries.MOB_EFFECT.getHolder(id).map(h -> new MobEffectInstance(h, tag.getInt("duration"), tag.getByte("amplifier"),
                tag.getBoolean("ambient"), tag.getBoolean("show_particles"), tag.getBoolean("show_icon"))).orElse(null);
    }

    @Override
    public int compareTo(MobEffectInstance o) { return Integer.compare(o.duration, duration); }

    @Override
    public String toString() { return "MobEffectInstance[" + BuiltInRegistries.MOB_EFFECT.getKey(effect.value()) + " x " + (amplifier + 1) + ", " + duration + "]"; }
}
