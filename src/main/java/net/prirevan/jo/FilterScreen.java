package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tela do Filtro Universal: 27 slots fantasmas em cima, inventário do jogador embaixo, no tamanho
 * de um baú de 3 linhas (176 por 168).
 */
public class FilterScreen extends AbstractContainerScreen<FilterMenu> {

    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    public FilterScreen(FilterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 168;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Sits just above the player inventory slots at y 85.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // Fundo com realce e sombra, no estilo vanilla
        gui.fill(x, y, x + imageWidth, y + imageHeight, 0xFFC6C6C6);
        gui.fill(x, y, x + imageWidth, y + 2, 0xFFFFFFFF);
        gui.fill(x, y, x + 2, y + imageHeight, 0xFFFFFFFF);
        gui.fill(x, y + imageHeight - 2, x + imageWidth, y + imageHeight, 0xFF555555);
        gui.fill(x + imageWidth - 2, y, x + imageWidth, y + imageHeight, 0xFF555555);

        // Slots do filtro (uma slot ocupa 18 px, o item fica 1 px para dentro)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                gui.blitSprite(SLOT_SPRITE, x + 7 + col * 18, y + 17 + row * 18, 18, 18);
            }
        }

        // Inventário e hotbar do jogador
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                gui.blitSprite(SLOT_SPRITE, x + 7 + col * 18, y + 84 + row * 18, 18, 18);
            }
        }
        for (int col = 0; col < 9; ++col) {
            gui.blitSprite(SLOT_SPRITE, x + 7 + col * 18, y + 142, 18, 18);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics gui, int mouseX, int mouseY) {
        gui.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);
        gui.drawString(this.font, this.playerInventoryTitle, 8, this.inventoryLabelY, 0x404040, false);
        // The mode is read from the held filter each frame.
        String modo = this.menu.isListaBranca() ? "§2Modo: Lista Branca" : "§4Modo: Lista Negra";
        gui.drawString(this.font, modo, 80, this.inventoryLabelY, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        // Dica sobre um slot vazio do filtro, quando o cursor não carrega nada
        int x = this.leftPos + 7;
        int y = this.topPos + 17;
        if (this.menu.getCarried().isEmpty() && mouseX >= x && mouseX < x + 9 * 18 && mouseY >= y && mouseY < y + 3 * 18
                && this.menu.getSlot((mouseY - y) / 18 * 9 + (mouseX - x) / 18).getItem().isEmpty()) {
            gui.renderComponentTooltip(this.font, List.of(
                    Component.literal("§6🔍 Slot do Filtro"),
                    Component.literal("§7Clique com um item: §fadiciona ao filtro."),
                    Component.literal("§7Clique vazio / Shift: §fremove."),
                    Component.literal("§7Shift + Clique no inventário: §fadiciona.")
            ), mouseX, mouseY);
        }
    }
}
