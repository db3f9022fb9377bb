// Stand-in for Minecraft's MenuScreens: the menu type -> screen factories the mod registers, and the opening of a menu's screen on the client side, so the mod runs without the game.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.containsKey(type)) throw new IllegalStateException("Duplicate screen registration for " + type);
        SCREENS.put(type, factory);
    }

    public static boolean hasScreen(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    /**
     * Stand-in for the client's side of opening a menu: builds the client menu from the buffer the server wrote,
     * links it to the server menu (broadcastChanges brings it the server's slots and data, here once at once),
     * builds the registered screen and shows it. Does nothing when no screen was registered for the type (no client).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen stubOpen(MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf buf,
                                  Player player, AbstractContainerMenu serverMenu) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) return null;
        Inventory inventory = player.getInventory();
        AbstractContainerMenu clientMenu = type.create(id, inventory, buf);
        serverMenu.clientCopy = clientMenu;
        serverMenu.broadcastChanges();
        Minecraft mc = Minecraft.getInstance();
        mc.gameMode.serverPlayer = player;
        Screen screen = (Screen) factory.create(clientMenu, inventory, title);
        mc.setScreen(screen);
        return screen;
    }

    /** (The screen type is bounded by Screen only here, so the mod's implicitly typed lambdas infer on JDK 17.) */
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
