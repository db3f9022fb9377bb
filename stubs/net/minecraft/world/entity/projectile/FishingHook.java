// Stand-in for Minecraft's FishingHook: the bobber a rod casts onto the block looked at; resting in water a fish bites after a
// short random wait, and reeling in while it bites posts ItemFishedEvent, then the catch is dropped at the angler.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Projectile {
    private int timeUntilBite;
    private int biteTime;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) { super(type, level); }

    public FishingHook(Player player, Level level) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        HitResult hit = player.pick(16.0, 0.0F, true);
        Vec3 at = hit.getLocation();
        setPos(at.x, at.y, at.z);
        timeUntilBite = 20 + random.nextInt(60);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    public Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }

    @Override
    public void tick() {
        super.tick();
        Player owner = getPlayerOwner();
        if (owner == null || owner.isRemoved() || owner.fishing != this) { discard(); return; }
        if (!isInWater()) return;
        if (biteTime > 0) {
            if (--biteTime == 0) timeUntilBite = 20 + random.nextInt(60);
        } else if (--timeUntilBite <= 0) {
            biteTime = 20;
        }
    }

    public boolean isBiting() { return biteTime > 0; }

    /** Reels in: while a fish bites the catch goes to the angler (unless the event is cancelled); returns the rod damage. */
    public int retrieve(ItemStack rod) {
        Player owner = getPlayerOwner();
        int damage = 0;
        if (owner != null && !level().isClientSide && isBiting()) {
            List<ItemStack> drops = List.of(new ItemStack(Items.COD));
            ItemFishedEvent event = NeoForge.EVENT_BUS.post(new ItemFishedEvent(drops, 1, owner));
            damage = event.getRodDamage();
            if (!event.isCanceled()) {
                for (ItemStack caught : drops) {
                    level().addFreshEntity(new ItemEntity(level(), owner.getX(), owner.getY(), owner.getZ(), caught));
                }
                owner.giveExperiencePoints(1 + random.nextInt(6));
            }
        }
        if (owner != null) owner.fishing = null;
        discard();
        return damage;
    }
}
