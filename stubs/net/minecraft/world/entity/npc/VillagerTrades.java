// Stand-in for Minecraft's VillagerTrades: the shape of a trade listing (the vanilla trade tables are not rebuilt).
package net.minecraft.world.entity.npc;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;
import org.jetbrains.annotations.Nullable;

public final class VillagerTrades {
    private VillagerTrades() {}

    public interface ItemListing {
        @Nullable MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
