/*
 * Draws the generator menu on the client over the vanilla 54-slot chest texture, covering its
 * upper slot rows with flat panels and drawing an energy bar, slot frames with placeholder icons
 * and a burning status. All state comes from the menu's getters and slot contents, so the screen
 * reflects whatever the server last synced. render lets the default pass draw slots and items,
 * then adds hover tooltips for the energy bar and an empty battery slot.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SolidFuelGeneratorScreen extends AbstractContainerScreen<SolidFuelGeneratorMenu> {

    private static final ResourceLocation TEXTURA_BASE = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    public SolidFuelGeneratorScreen(SolidFuelGeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        // Full texture height; the player rows at 140 and 198 in the menu line up with the
        // texture's own player grid, and the inventory label at 128 sits just above them.
        this.imageHeight = 222;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelY = 128;
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        // Centers the panel with integer division; a 427-wide window gives (427-176)/2 = 125.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        gui.blit(TEXTURA_BASE, x, y, 0, 0, this.imageWidth, this.imageHeight);

        // Painel superior do gerador
        gui.fill(x + 7, y + 17, x + 169, y + 71, 0xFFC6C6C6);
        gui.fill(x + 9, y + 18, x + 167, y + 70, 0xFF373737);
        gui.fill(x + 10, y + 19, x + 166, y + 69, 0xFF8B8B8B);
        gui.fill(x + 10, y + 19, x + 165, y + 68, 0xFF2B2D35);

        // BARRA DE ENERGIA
        int eX = x + 13;
        int eY = y + 23;
        int eW = 10;
        int eH = 42;

        gui.fill(eX - 1, eY - 1, eX + eW + 1, eY + eH + 1, 0xFF181A20);
        gui.fill(eX, eY, eX + eW, eY + eH, 0xFF0E1014);

        // Scaled to the 42-pixel bar height; half capacity yields 21, drawn from eY+21 down to
        // eY+42, so the bar grows upward from the bottom.
        int alturaEnergia = this.menu.getBarraEnergiaPixels(eH);
        if (alturaEnergia > 0) {
            int yInicio = eY + eH - alturaEnergia;
            gui.fillGradient(eX, yInicio, eX + eW, eY + eH, 0xFF00E5FF, 0xFF0044AA);
        }

        // Drawn after the fill so the symbol stays visible over the bar.
        gui.drawCenteredString(this.font, "⚡", eX + (eW / 2), eY + (eH / 2) - 4, 0xFFFFFF);

        // Slot 1 (Esquerda): Bateria (⚡)
        gui.blitSprite(SLOT_SPRITE, x + 37, y + 35, 18, 18);
        // The frame at 37,35 sits one pixel up and left of the slot at 38,36 because the 18-pixel
        // sprite includes its border; the hint shows only while the slot is empty.
        if (this.menu.getSlot(1).getItem().isEmpty()) {
            gui.drawCenteredString(this.font, "§b⚡", x + 46, y + 40, 0x55FFFF);
        }

        // Slot 0 (Centro): Combustível, com ícone de carvão esmaecido quando vazio
        gui.blitSprite(SLOT_SPRITE, x + 79, y + 35, 18, 18);
        if (this.menu.getSlot(0).getItem().isEmpty()) {
            gui.renderItem(new ItemStack(Items.COAL), x + 80, y + 36);
            // Must follow renderItem so the translucent fill darkens the coal icon rather than
            // being covered by it.
            gui.fill(x + 80, y + 36, x + 98, y + 54, 0xAA1E2028); // Sombra sobre o ícone de carvão
        }

        // STATUS DE COMBUSTÃO
        int fX = x + 106;
        int fY = y + 37;
        // The burning flag comes from synced data index 0, while the production rate shown is
        // fixed text, not a synced value.
        if (this.menu.isQueimando()) {
            gui.drawString(this.font, "🔥 +30 FE/t", fX, fY, 0x55FF55, false);
            gui.drawString(this.font, "§eGerando...", fX, fY + 11, 0xFFCC00, false);
        } else {
            gui.drawString(this.font, "§8♨ Inativo", fX, fY + 5, 0xAAAAAA, false);
        }

        gui.drawString(this.font, "§6Gerador a Combustão", x + 8, y + 6, 0x333333, false);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // The default pass and item tooltips are drawn first, so the custom tooltips below appear
        // on top.
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Inclusive bounds matching the bar's area, eX..eX+eW by eY..eY+eH.
        if (mouseX >= x + 13 && mouseX <= x + 23 && mouseY >= y + 23 && mouseY <= y + 65) {
            int energia = this.menu.getEnergia();
            // The same 50000 maximum as SolidFuelGeneratorMenu.getBarraEnergiaPixels.
            int max = SolidFuelGeneratorBlockEntity.CAPACIDADE_ENERGIA;
            // Truncates toward zero, so a buffer one third full shows 33.
            int pct = (int) (((double) energia / max) * 100);

            gui.renderComponentTooltip(this.font, List.of(
                    Component.literal("§b⚡ Buffer de Energia"),
                    Component.literal("§f" + String.format("%,d", energia) + " §7/ §b" + String.format("%,d", max) + " FE §e(" + pct + "%)"),
                    Component.literal("§6Produção: §e+30 FE/t"),
                    Component.literal("§aSlot ⚡: Carrega baterias diretamente"),
                    Component.literal("§7Aceita apenas carvão, madeira, gravetos e troncos.")
            ), mouseX, mouseY);
        }

        // Matches the 18-pixel battery slot frame drawn in renderBg.
        if (mouseX >= x + 37 && mouseX <= x + 55 && mouseY >= y + 35 && mouseY <= y + 53) {
            // Only while the slot is empty, so the hint never competes with the item tooltip for a
            // battery in the slot.
            if (this.menu.getSlot(1).getItem().isEmpty()) {
                gui.renderTooltip(this.font, Component.literal("§b⚡ Slot de Bateria (Coloque para carregar)"), mouseX, mouseY);
            }
        }
    }
}
