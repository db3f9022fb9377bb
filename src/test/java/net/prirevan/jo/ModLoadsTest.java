/*
 * Checks that loading the mod fills the game's registries with the expected number of entries and
 * wires up its extensions. It counts item, entity, block-entity, menu and recipe-serializer
 * entries under the mod's namespace, and checks that every menu has a screen and that the mod has
 * a config screen and one config. It then checks that the battery item and a placed charging
 * station expose energy storage. Finally it checks what the creative tab lists and that a chat
 * command gets a reply.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

/** J01: the loader builds LuaAI and every registration reaches the host. */
class ModLoadsTest {

    /**
     * Counts only ids in the LuaAI.MODID namespace, so vanilla entries in the same registry never
     * change the totals asserted below.
     */
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(LuaAI.MODID)).count();
    }

    @Test
    void everyRegistrationResolves() {
        // The host is created before any registry is read, and its level and player are used for
        // the block, tab and chat checks that follow.
        TestHost host = new TestHost();
        assertEquals(100, count(BuiltInRegistries.ITEM));
        assertEquals(9, count(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(6, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(16, count(BuiltInRegistries.MENU));
        assertEquals(2, count(BuiltInRegistries.RECIPE_SERIALIZER));
        // Walks the same namespace-filtered menu ids as the count above, and names the failing id
        // in the message if a menu type has no screen registered.
        BuiltInRegistries.MENU.keySet().stream().filter(id -> id.getNamespace().equals(LuaAI.MODID))
                .forEach(id -> assertTrue(MenuScreens.hasScreen(BuiltInRegistries.MENU.get(id)), id + " has a screen"));
        // The config screen factory is looked up as an extension on the loaded mod container; it
        // is the factory that StartTest uses to open the settings screen.
        assertTrue(StandInLoader.container.getCustomExtension(IConfigScreenFactory.class).isPresent());
        assertEquals(1, StandInLoader.container.getConfigs().size());

        // The battery is checked as an item capability on a fresh stack, so a bare new item
        // already exposes energy storage.
        IEnergyStorage battery = new ItemStack(LuaAI.LUA_BATTERY.get()).getCapability(Capabilities.EnergyStorage.ITEM);
        assertNotNull(battery);
        // Flag 3 places the station like a normal world edit, and the capability is then queried
        // at that same position with a null side.
        host.level.setBlock(new net.minecraft.core.BlockPos(2, 64, 2), LuaAI.CHARGING_STATION.get().defaultBlockState(), 3);
        assertNotNull(host.level.getCapability(Capabilities.EnergyStorage.BLOCK, new net.minecraft.core.BlockPos(2, 64, 2), null));

        CreativeModeTab tab = LuaAI.LUA_TAB.get();
        // buildContents has to run first because getDisplayItems only holds what the last build
        // produced.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, host.level.registryAccess()));
        // The display items are copied into a List so the first entry can be read by index.
        List<ItemStack> shown = List.copyOf(tab.getDisplayItems());
        assertTrue(shown.get(0).is(LuaAI.LUA_GUIDE_BOOK.get()));
        // Exactly 27 enchanted books are expected in the tab, alongside the guide book that comes
        // first.
        assertEquals(27, shown.stream().filter(s -> s.is(Items.ENCHANTED_BOOK)).count());

        host.chat("silenciar pets");
        // The reply is read from the last chat message the host recorded.
        assertTrue(host.lastChat().contains("SILENCIADOS"));
        host.chat("desmutar pets");
    }
}
