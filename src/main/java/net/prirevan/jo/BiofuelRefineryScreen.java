/*
 * Draws the refinery menu on the client as a vanilla chest background with a custom panel on top.
 * The panel holds energy and fluid gauges, flask and seed input slots, an output slot and a
 * progress bar. Gauge and bar lengths come from the menu's pixel helpers, and hovering a gauge
 * shows the exact value read from the menu against the block entity's capacity constants.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class BiofuelRefineryScreen extends AbstractContainerScreen<BiofuelRefineryMenu> {

    private static final ResourceLocation TEXTURA_BASE = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    private static final ResourceLocation SLOT_FLASK_SHADER = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/biofuel_flask_shader.png");
    private static final ResourceLocation SLOT_SEED_SHADER = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/seed_shader.png");

    public BiofuelRefineryScreen(BiofuelRefineryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        // 176 by 222 is the size of the large-chest texture used as the background, and an
        // inventory label Y of 128 equals imageHeight - 94, the offset vanilla containers use for
        // that label.
        this.imageHeight = 222;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelY = 128;
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        // Centres the panel; render recomputes the same origin for its hover checks, so both must
        // change together.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // Fundo Base
        gui.blit(TEXTURA_BASE, x, y, 0, 0, imageWidth, imageHeight);

        // Moldura do Painel
        gui.fill(x + 7, y + 17, x + 169, y + 71, 0xFFC6C6C6);
        // Each fill is drawn over the previous one and inset by a pixel or two, leaving light,
        // dark and grey edges around the dark face; the last fill stops one pixel short on the
        // right and bottom, so the grey shows only there.
        gui.fill(x + 9, y + 18, x + 167, y + 70, 0xFF373737);
        gui.fill(x + 10, y + 19, x + 166, y + 69, 0xFF8B8B8B);
        gui.fill(x + 10, y + 19, x + 165, y + 68, 0xFF2B2D35);

        // Barra de Energia
        int eX = x + 13, eY = y + 23, eW = 10, eH = 42;
        gui.fill(eX - 1, eY - 1, eX + eW + 1, eY + eH + 1, 0xFF181A20);
        gui.fill(eX, eY, eX + eW, eY + eH, 0xFF0E1014);
        int hEnergia = this.menu.getBarraEnergiaPixels(eH);
        // The gauge fills upward: its top is eY + eH - hEnergia, so 21 of 42 pixels fill the lower
        // half.
        if (hEnergia > 0) { gui.fillGradient(eX, eY + eH - hEnergia, eX + eW, eY + eH, 0xFF00E5FF, 0xFF0044AA); }
        gui.drawCenteredString(font, "⚡", eX + eW/2, eY + eH/2 - 4, 0xFFFFFF);

        // Barra do Tanque Líquido
        int fX = x + 27, fY = y + 23, fW = 10, fH = 42;
        gui.fill(fX - 1, fY - 1, fX + fW + 1, fY + fH + 1, 0xFF181A20);
        gui.fill(fX, fY, fX + fW, fY + fH, 0xFF0E1014);
        int hFluido = this.menu.getBarraFluidoPixels(fH);
        // The fluid gauge uses the same bottom-up rule with its own height from the menu.
        if (hFluido > 0) { gui.fillGradient(fX, fY + fH - hFluido, fX + fW, fY + fH, 0xFF00FF66, 0xFF006622); }
        gui.drawCenteredString(font, "🧪", fX + fW/2, fY + fH/2 - 4, 0xFFFFFF);

        // Slots de Entrada Usando o Sprite Vanilla
        gui.blitSprite(SLOT_SPRITE, x + 43, y + 35, 18, 18);
        gui.blitSprite(SLOT_SPRITE, x + 73, y + 35, 18, 18);
        gui.drawCenteredString(font, "+", x + 66, y + 40, 0x88AAAA);

        // Slot de Saída
        gui.fill(x + 131, y + 33, x + 153, y + 55, 0xFF373737);
        gui.fill(x + 132, y + 34, x + 152, y + 54, 0xFFFFFFFF);
        gui.blitSprite(SLOT_SPRITE, x + 133, y + 35, 18, 18);

        // Sombras dos slots de entrada vazios
        if (this.menu.getSlot(0).getItem().isEmpty()) {
            // The ghost images appear only while menu slots 0 and 1 are empty, and sit one pixel
            // inside the slot frame to cover the 16-pixel item area.
            gui.blit(SLOT_FLASK_SHADER, x + 44, y + 36, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(1).getItem().isEmpty()) {
            gui.blit(SLOT_SEED_SHADER, x + 74, y + 36, 16, 16, 0.0F, 0.0F, 16, 16, 16, 16);
        }

        // Progresso
        int pX = x + 97, pY = y + 40, pW = 28, pH = 8;
        gui.fill(pX - 1, pY - 1, pX + pW + 1, pY + pH + 1, 0xFF181A20);
        gui.fill(pX, pY, pX + pW, pY + pH, 0xFF0E1014);
        int progressoPixels = this.menu.getProgressoPixels(pW);
        // Progress fills left to right from pX, up to the 28-pixel bar width.
        if (progressoPixels > 0) { gui.fillGradient(pX, pY, pX + progressoPixels, pY + pH, 0xFF00FF88, 0xFF008833); }
        gui.drawCenteredString(font, "▶", pX + pW/2, pY - 1, 0xFFFFFF);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // The custom tooltips are drawn after super.render so they appear over slots and items.
        super.render(gui, mouseX, mouseY, partialTick);
        renderTooltip(gui, mouseX, mouseY);

        int x = (width - imageWidth) / 2; int y = (height - imageHeight) / 2;

        // Hover bounds are inclusive, so they take in one column and row past the drawn gauge,
        // which covers x+13 to x+22 and y+23 to y+64.
        if (mouseX >= x + 13 && mouseX <= x + 23 && mouseY >= y + 23 && mouseY <= y + 65) {
            int energia = this.menu.getEnergia();
            int max = BiofuelRefineryBlockEntity.CAPACIDADE_ENERGIA;
            // The cast truncates, so 99,999 of 100,000 FE shows 99%, and only a full buffer shows
            // 100%.
            int pct = (int) (((double)energia/max)*100.0);
            gui.renderComponentTooltip(font, List.of(Component.literal("§b⚡ Buffer de Energia FE"), Component.literal("§f" + String.format("%,d", energia) + " §7/ §b" + String.format("%,d", max) + " FE §e(" + pct + "%)")), mouseX, mouseY);
        }

        if (mouseX >= x + 27 && mouseX <= x + 37 && mouseY >= y + 23 && mouseY <= y + 65) {
            int fluido = this.menu.getFluido();
            int max = BiofuelRefineryBlockEntity.CAPACIDADE_FLUIDO_MAX;
            // Truncates the same way: 9,999 of 10,000 mB shows 99%.
            int pct = (int) (((double)fluido/max)*100.0);
            // The seed line is built from FLUIDO_POR_SEMENTE, but the flask line is fixed text, so
            // changing FLUIDO_POR_FRASCO does not change this tooltip.
            gui.renderComponentTooltip(font, List.of(Component.literal("§a🧪 Tanque de Biocombustível Líquido"), Component.literal("§f" + String.format("%,d", fluido) + " §7/ §a" + String.format("%,d", max) + " mB §e(" + pct + "%)"), Component.literal("§7• 1 Semente de Girassol = §e+" + BiofuelRefineryBlockEntity.FLUIDO_POR_SEMENTE + " mB"), Component.literal("§7• 1 Frasco Vazio = §b1.000 mB")), mouseX, mouseY);
        }
    }
}
