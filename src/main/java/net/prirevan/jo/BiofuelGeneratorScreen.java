/*
 * Draws the client screen for the generator menu: a vanilla chest texture as the base, a dark
 * header panel with vertical energy and fluid bars, frames and placeholder hints for generator
 * slots 0 to 2, and a title. Bar heights come from the menu's pixel helpers and the hover tooltips
 * from its raw readings. Both divide by the same capacity constants, so the bar and the percentage
 * match. render draws the vanilla layers and item tooltips first, then adds text tooltips for the
 * two bars and the empty battery slot.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class BiofuelGeneratorScreen extends AbstractContainerScreen<BiofuelGeneratorMenu> {

    private static final ResourceLocation TEXTURA_BASE = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");
    private static final ResourceLocation SLOT_FLASK_SHADER = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/biofuel_flask_shader.png");

    public BiofuelGeneratorScreen(BiofuelGeneratorMenu menu, Inventory playerInventory, net.minecraft.network.chat.Component title) {
        super(menu, playerInventory, title);
        // 176 by 222 is the area drawn from generic_54. inventoryLabelY 128 puts the inventory
        // label above the backpack slots, which the menu starts at y 140.
        this.imageWidth = 176;
        this.imageHeight = 222;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelY = 128;
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        // Top-left corner of the centered panel; render recomputes it the same way, so the hover
        // areas line up with what is drawn here.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        gui.blit(TEXTURA_BASE, x, y, 0, 0, this.imageWidth, this.imageHeight);

        // --- Cyber-Aesthetic Header Panel ---
        gui.fill(x + 7, y + 17, x + 169, y + 71, 0xFFC6C6C6);
        // Each fill is drawn over the previous one and inset, so the outer layers stay visible as
        // a border and bevel around the dark inner panel.
        gui.fill(x + 9, y + 18, x + 167, y + 70, 0xFF373737);
        gui.fill(x + 10, y + 19, x + 166, y + 69, 0xFF8B8B8B);
        gui.fill(x + 10, y + 19, x + 165, y + 68, 0xFF2B2D35);

        // --- Energy Meter (FE) ---
        int eX = x + 13;
        int eY = y + 23;
        int eW = 10;
        int eH = 42;
        // The outer fill forms a one-pixel frame around the 10 by 42 track.
        gui.fill(eX - 1, eY - 1, eX + eW + 1, eY + eH + 1, 0xFF181A20);
        gui.fill(eX, eY, eX + eW, eY + eH, 0xFF0E1014);
        int hEnergia = this.menu.getBarraEnergiaPixels(eH);
        if (hEnergia > 0) {
            // The bar grows from the bottom: with 21 of 42 pixels, the gradient spans eY + 21 to
            // eY + 42, the lower half.
            gui.fillGradient(eX, eY + eH - hEnergia, eX + eW, eY + eH, 0xFF00E5FF, 0xFF0044AA);
        }
        gui.drawCenteredString(this.font, "⚡", eX + eW / 2, eY + eH / 2 - 4, 0xFFFFFF);

        // --- Fluid Meter (mB) ---
        int fX = x + 27;
        int fY = y + 23;
        int fW = 10;
        int fH = 42;
        gui.fill(fX - 1, fY - 1, fX + fW + 1, fY + fH + 1, 0xFF181A20);
        gui.fill(fX, fY, fX + fW, fY + fH, 0xFF0E1014);
        // The fluid bar uses the same bottom-up layout but its own capacity.
        int hFluido = this.menu.getBarraFluidoPixels(fH);
        if (hFluido > 0) {
            gui.fillGradient(fX, fY + fH - hFluido, fX + fW, fY + fH, 0xFF00FF66, 0xFF006622);
        }
        gui.drawCenteredString(this.font, "🧪", fX + fW / 2, fY + fH / 2 - 4, 0xFFFFFF);

        // --- Top Container Slots (0, 1, 2) ---
        gui.blitSprite(SLOT_SPRITE, x + 54, y + 35, 18, 18);
        // The flask hint is drawn only while the slot is empty, so it never covers an item.
        if (this.menu.getSlot(0).getItem().isEmpty()) {
            // Draws the whole 16 by 16 texture at full size.
            gui.blit(SLOT_FLASK_SHADER, x + 55, y + 36, 16, 16, 0f, 0f, 16, 16, 16, 16);
        }
        gui.drawCenteredString(this.font, "➔", x + 87, y + 39, 0x00FF88);
        
        gui.blitSprite(SLOT_SPRITE, x + 104, y + 35, 18, 18);
        if (this.menu.getSlot(1).getItem().isEmpty()) {
            gui.blit(SLOT_FLASK_SHADER, x + 105, y + 36, 16, 16, 0f, 0f, 16, 16, 16, 16);
        }

        gui.blitSprite(SLOT_SPRITE, x + 137, y + 35, 18, 18);
        // When empty, the battery slot shows a lightning glyph instead of a texture.
        if (this.menu.getSlot(2).getItem().isEmpty()) {
            gui.drawCenteredString(this.font, "§b⚡", x + 146, y + 40, 0x55FFFF);
        }

        gui.drawString(this.font, "§aGerador a Biocombustível", x + 8, y + 6, 0x333333, false);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Draws the background, slots and items before the tooltips, so the tooltips are drawn on
        // top of the slots.
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        // Same corner math as in renderBg.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Tooltip Energia
        if (mouseX >= x + 13 && mouseX <= x + 23 && mouseY >= y + 23 && mouseY <= y + 65) {
            int energia = this.menu.getEnergia();
            // The same divisor as getBarraEnergiaPixels, so the text and the bar agree.
            int max = BiofuelGeneratorBlockEntity.CAPACIDADE_ENERGIA;
            // The percentage truncates: 999 of a 1000 capacity gives 99.9, which shows as 99.
            int pct = (int) (((double) energia / max) * 100);

            // The %,d format groups thousands by locale, so 12345 becomes 12,345 in English.
            gui.renderComponentTooltip(this.font, List.of(
                net.minecraft.network.chat.Component.literal("§b⚡ Buffer de Energia FE"),
                net.minecraft.network.chat.Component.literal("§f" + String.format("%,d", energia) + " §7/ §b" + String.format("%,d", max) + " FE §e(" + pct + "%)"),
                net.minecraft.network.chat.Component.literal("§6Geração: §e+120 FE/t"),
                net.minecraft.network.chat.Component.literal("§8Exporta até 250 FE/t pelos lados.")
            ), mouseX, mouseY);
        }
        // Tooltip Fluido
        if (mouseX >= x + 27 && mouseX <= x + 37 && mouseY >= y + 23 && mouseY <= y + 65) {
            int fluido = this.menu.getFluido();
            // The same divisor as getBarraFluidoPixels.
            int max = BiofuelGeneratorBlockEntity.CAPACIDADE_FLUIDO_MAX;
            // Truncated the same way as the energy percentage.
            int pct = (int) (((double) fluido / max) * 100);

            gui.renderComponentTooltip(this.font, List.of(
                net.minecraft.network.chat.Component.literal("§a🧪 Tanque de Biocombustível"),
                net.minecraft.network.chat.Component.literal("§f" + String.format("%,d", fluido) + " §7/ §a" + String.format("%,d", max) + " mB §e(" + pct + "%)"),
                net.minecraft.network.chat.Component.literal("§7• Consome 1 mB por tick"),
                net.minecraft.network.chat.Component.literal("§7• Cada frasco fornece 1.000 mB (50s)")
            ), mouseX, mouseY);
        }

        // Tooltip Slot da Bateria
        if (mouseX >= x + 137 && mouseX <= x + 155 && mouseY >= y + 35 && mouseY <= y + 53) {
            if (this.menu.getSlot(2).getItem().isEmpty()) {
                gui.renderTooltip(this.font, net.minecraft.network.chat.Component.literal("§b⚡ Slot de Bateria (Coloque para carregar)"), mouseX, mouseY);
            }
        }
    }
}
