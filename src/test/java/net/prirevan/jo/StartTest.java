/*
 * Tests what a player meets first: the mod's settings screen, the guide book handed out at first
 * login, and paging through the guide book. Each test reads screen results from the widgets in
 * renderables and from the text recorded by a test GuiGraphics. The settings test saves every
 * config value first and restores and saves them afterwards. closeScreen clears the client screen
 * after each test so the next one starts without a screen open.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J02 settings screen, J03 starter manual on first login, J04 the guide book's pages. */
class StartTest {
    /**
     * The shared client instance; screens opened in one test stay on it until closeScreen clears
     * them.
     */
    private final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void closeScreen() {
        mc.setScreen(null);
    }

    /**
     * TestHost.boot is called before the mod container is used, and a host world is never created.
     */
    @Test
    void configScreenCyclesProvidersAndSalvarSavesTheSpec() throws Exception {
        TestHost.boot();
        Map<ModConfigSpec.ConfigValue<?>, Object> before = new HashMap<>();
        // Records the current value of every spec entry so the finally block can put them back,
        // whichever assertion fails.
        Config.SPEC.getValues().forEach(v -> before.put(v, v.get()));
        try {
            Config.AI_PROVIDER.set("OFFLINE");
            Screen modList = new Screen(Component.literal("Mods")) {};
            mc.setScreen(StandInLoader.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                    .createScreen(StandInLoader.container, modList));
            Screen screen = mc.screen;
            assertInstanceOf(LuaConfigScreen.class, screen);
            Button provider = button(screen, "Provedor");
            EditBox key = (EditBox) screen.renderables.stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
            assertFalse(key.isEditable(), "OFFLINE shows a read-only box");
            // Each provider click moves one step along the cycle OFFLINE → Groq → Gemini → Ollama
            // → Desativado and back to Groq.
            click(screen, provider);
            assertTrue(provider.getMessage().getString().contains("Groq"));
            // Key edits are made while their provider is selected; the key box follows the
            // selected provider, and each edit must be kept as the cycle moves on.
            key.setValue("gsk_novo");
            click(screen, provider);
            assertTrue(provider.getMessage().getString().contains("Gemini"));
            key.setValue("gem_novo");
            click(screen, provider);
            assertTrue(provider.getMessage().getString().contains("Ollama"));
            click(screen, provider);
            assertTrue(provider.getMessage().getString().contains("Desativado"));
            // The two clicks from Desativado go to Groq and then Gemini, so saving stores GEMINI.
            click(screen, provider);
            click(screen, provider);
            click(screen, button(screen, "Salvar"));

            assertSame(modList, mc.screen, "Salvar goes back to the mod list");
            assertEquals("GEMINI", Config.AI_PROVIDER.get());
            assertEquals("gsk_novo", Config.GROQ_API_KEY.get(), "an edit survives cycling on");
            assertEquals("gem_novo", Config.GEMINI_API_KEY.get());
            // The saved file is read back from disk, so the check covers the written spec file and
            // not only the values in memory.
            String saved = Files.readString(StandInLoader.container.getConfigs().get(0).getFullPath());
            assertTrue(saved.contains("aiProvider = \"GEMINI\""), saved);
            assertTrue(saved.contains("groqApiKey = \"gsk_novo\""), saved);
            assertTrue(saved.contains("geminiApiKey = \"gem_novo\""), saved);
        } finally {
            // The generic helper restores each value with its own type, then save writes the
            // restored values back to the file.
            before.forEach((value, old) -> restore(value, old));
            Config.SPEC.save();
        }
    }

    @Test
    void firstLoginGivesTheManualOnce() {
        TestHost host = new TestHost();
        // A new player gets exactly one manual and a chat message naming it.
        assertEquals(1, books(host.player));
        assertTrue(host.lastChat().contains("Manual Tático Lunar"));

        StandInLoader.leave(host.player);
        // The same player rejoins under the same name. The persisted data still marks the first
        // login, so there is no second book and no chat message.
        ServerPlayer again = StandInLoader.join(host.server, "Steve", 0.5, 64, 0.5);
        assertEquals(1, books(again), "the book from the first login, no second one");
        assertTrue(again.receivedChat.isEmpty());

        // A player from before the mod (no mark) with a full inventory: the book lands at their feet.
        again.getPersistentData().remove("PlayerPersisted");
        // Every main inventory slot is filled with 64 stone, so the book cannot go into the
        // inventory.
        for (int i = 0; i < again.getInventory().items.size(); i++) again.getInventory().items.set(i, new ItemStack(Items.STONE, 64));
        StandInLoader.leave(again);
        ServerPlayer full = StandInLoader.join(host.server, "Steve", 0.5, 64, 0.5);
        assertEquals(0, books(full));
        // After 40 ticks exactly one guide-book item entity must lie on the ground at y 64, the
        // player's feet, and the player gets a single chat message.
        host.tick(40);
        assertEquals(List.of(64.0), host.level.stubEntities().stream()
                .filter(e -> e instanceof ItemEntity item && item.getItem().is(LuaAI.LUA_GUIDE_BOOK.get())).map(e -> e.getY()).toList(), "one book, on the ground");
        assertEquals(1, full.receivedChat.size());
    }

    @Test
    void guideBookOpensAndPagesThroughAllPages() {
        new TestHost();
        Player player = mc.player;
        ItemStack book = new ItemStack(LuaAI.LUA_GUIDE_BOOK.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, book);
        book.use(mc.level, player, InteractionHand.MAIN_HAND);
        Screen screen = mc.screen;
        assertInstanceOf(LuaGuideBookScreen.class, screen);
        // The page counter reads current / total, and the book opens on page 1 of 43.
        assertTrue(drawn(screen).contains("§71 / 43"));

        Button previous = button(screen, "Anterior");
        Button next = button(screen, "Próxima");
        assertFalse(previous.active);
        click(screen, next);
        assertTrue(drawn(screen).contains("§72 / 43"));
        click(screen, previous);
        assertTrue(drawn(screen).contains("§71 / 43"));
        // 45 clicks are more than enough to reach the end from page 1; paging stops at 43, and the
        // last page's title contains "43.".
        for (int i = 0; i < 45; i++) click(screen, next);
        List<String> last = drawn(screen);
        assertTrue(last.contains("§743 / 43"), last.toString());
        assertTrue(last.stream().anyMatch(t -> t.contains("43.")), "the last page's title");
        assertFalse(next.active);
    }

    /**
     * The unchecked cast is sound only because each old value was read from the same ConfigValue
     * it is written back into.
     */
    @SuppressWarnings("unchecked")
    private static <T> void restore(ModConfigSpec.ConfigValue<T> value, Object old) {
        value.set((T) old);
    }

    /**
     * Adds up counts across every main inventory slot, so a stack of two books counts as 2.
     */
    private static int books(Player player) {
        return player.getInventory().items.stream().filter(s -> s.is(LuaAI.LUA_GUIDE_BOOK.get())).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Returns the first Button whose label contains the text, and throws if there is none.
     */
    private static Button button(Screen screen, String label) {
        return (Button) screen.renderables.stream()
                .filter(w -> w instanceof Button && w.getMessage().getString().contains(label)).findFirst().orElseThrow();
    }

    /** A left click where the player sees the widget. */
    private static void click(Screen screen, AbstractWidget widget) {
        // Clicks one pixel inside the widget's top-left corner, so the screen's own hit test
        // decides which widget gets the click.
        screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    private static List<String> drawn(Screen screen) {
        // A fresh GuiGraphics records only this render's text, so each call reads the screen as it
        // is now.
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.drawnText;
    }
}
