// Stand-in for Minecraft's MultiPlayerGameMode: the client's menu clicks, handed straight to the server player's open menu (no network), so the mod runs without the game.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import org.jetbrains.annotations.Nullable;

public class MultiPlayerGameMode {
    /** Stand-in: the server-side player the clicks act for (set when a menu is opened, or by the loader). */
    @Nullable public Player serverPlayer;

    @Nullable
    private AbstractContainerMenu openMenu(int containerId) {
        if (serverPlayer == null || serverPlayer.containerMenu == null) return null;
        return serverPlayer.containerMenu.containerId == containerId ? serverPlayer.containerMenu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu != null && menu.clickMenuButton(serverPlayer, buttonId)) menu.broadcastChanges();
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu menu = openMenu(containerId);
        if (menu == null) return;
        menu.clicked(slotId, button, clickType, serverPlayer);
        menu.broadcastChanges();
    }
}
