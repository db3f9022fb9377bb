// Stand-in for NeoForge's VillagerTradingManager: on server start each profession's trade lists (levels 1-5) are posted as
// VillagerTradesEvent and the result becomes VillagerTrades.TRADES.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

public final class VillagerTradingManager {
    private static final List<VillagerProfession> PROFESSIONS = List.of(VillagerProfession.ARMORER, VillagerProfession.BUTCHER,
            VillagerProfession.CARTOGRAPHER, VillagerProfession.CLERIC, VillagerProfession.FARMER, VillagerProfession.FISHERMAN,
            VillagerProfession.FLETCHER, VillagerProfession.LEATHERWORKER, VillagerProfession.LIBRARIAN, VillagerProfession.MASON,
            VillagerProfession.SHEPHERD, VillagerProfession.TOOLSMITH, VillagerProfession.WEAPONSMITH);

    private VillagerTradingManager() {}

    public static void loadTrades() {
        VillagerTrades.TRADES.clear();
        for (VillagerProfession profession : PROFESSIONS) {
            Map<Integer, List<VillagerTrades.ItemListing>> byLevel = new HashMap<>();
            // Lists start empty, so only trades added by listeners remain; NeoForge fills them
            // with the vanilla trades before posting the event.
            for (int level = 1; level <= 5; level++) byLevel.put(level, new ArrayList<>());
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(byLevel, profession));
            VillagerTrades.TRADES.put(profession, byLevel);
        }
    }
}
