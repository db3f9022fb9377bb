// Stand-in for Minecraft's VillagerTrades: the shape of a trade listing and the per-profession table by level that
// NeoForge's VillagerTradingManager fills on server start (the vanilla listings themselves are not rebuilt).
package net.minecraft.world.entity.npc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;
import org.jetbrains.annotations.Nullable;

public final class VillagerTrades {
    public static final Map<VillagerProfession, Map<Integer, List<ItemListing>>> TRADES = new HashMap<>();

    private VillagerTrades() {}

    public interface ItemListing {
        @Nullable MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
