// Stand-in for Minecraft's ProjectileUtil: the arrow a mob shoots, and the first entity a line hits.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** An arrow owned by the mob at its eyes, not yet added to the level (the caller shoots and adds it). */
    public static AbstractArrow getMobArrow(LivingEntity shooter, ItemStack arrowStack, float velocity, @Nullable ItemStack weapon) {
        Arrow arrow = new Arrow(shooter.level(), shooter, arrowStack.copyWithCount(1), weapon);
        return arrow;
    }

    /** The entity in the box, passing the filter, whose (0.3-inflated) box the segment start→end crosses nearest to start. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter) {
        return getEntityHitResult(level, shooter, start, end, box, filter, 0.3F);
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity e : level.getEntities(shooter, box, filter)) {
            AABB bb = e.getBoundingBox().inflate(margin);
            Optional<Vec3> clip = bb.clip(start, end);
            if (bb.contains(start)) { hit = e; hitPos = start; best = 0; continue; }
            if (clip.isPresent()) {
                double d = start.distanceToSqr(clip.get());
                if (d < best) { best = d; hit = e; hitPos = clip.get(); }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }
}
