package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tela Gráfica da Estação de Indução LuaAI.
 * • Fundo nativo (dispenser.png).
 * • Monitor visual em formato Sci-Fi Tablet.
 * • Barra de energia vertical no lado direito (46 pixels de altura).
 * • Tooltip de hover detalhado em FE.
 */
public class ChargingStationScreen extends AbstractContainerScreen<ChargingStationMenu> {

    /**
     * Uses the vanilla dispenser background. Its slot grid matches the menu's player slots.
     */
    private static final ResourceLocation TEXTURA_BASE =
            ResourceLocation.withDefaultNamespace("textures/gui/container/dispenser.png");

    public ChargingStationScreen(ChargingStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth  = 176;
        this.imageHeight = 166;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Sits just above the first player row at y 84.
        this.inventoryLabelY = 73;
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;

        // 1. Fundo Base mantido padrão (Dispenser texture nativo)
        gui.blit(TEXTURA_BASE, x, y, 0, 0, this.imageWidth, this.imageHeight);

        // 2. Monitor Sci-Fi Debossado - Recuado e alinhado para não sobrepor o nome do container
        gui.fill(x + 7, y + 15, x + 169, y + 73, 0xFFC6C6C6); // Moldura externa Minecraft
        gui.fill(x + 10, y + 17, x + 166, y + 71, 0xFF373737); // Borda esculpida escura
        // The next fill covers all of this except a 1-pixel strip on the right and bottom edges.
        gui.fill(x + 11, y + 18, x + 165, y + 70, 0xFF8B8B8B); // Luz superior Highlight

        // Display do container central clássico
        gui.fill(x + 11, y + 18, x + 164, y + 69, 0xFF2B2D35); // Fundo do container clássico

        // 3. Monitor de Energia de Indução Sci-Fi (Centralizado na nova área)
        int sX = x + 14, sY = y + 20, sW = 118, sH = 46;
        gui.fill(sX - 1, sY - 1, sX + sW + 1, sY + sH + 1, 0xFF14171E);
        gui.fill(sX, sY, sX + sW, sY + sH, 0xFF0A0D14);

        int energia = this.menu.getEnergia();
        // Truncated by the int cast, so 999_999 shows as 99%.
        double pct = (double) energia / ChargingStationBlockEntity.CAPACIDADE_MAXIMA * 100.0;

        int centroX = sX + sW / 2;
        gui.drawCenteredString(this.font, "§b⚡ DOCK DE INDUÇÃO", centroX, sY + 4, 0xFFFFFF);

        if (energia > 0) {
            gui.drawCenteredString(this.font, "§a" + "● SISTEMA ONLINE", centroX, sY + 15, 0xFFFFFF);
            gui.drawCenteredString(this.font, "§e-5 FE/t  §8|  §f" + (int)pct + "% Carga", centroX, sY + 25, 0xFFFFFF);
            gui.drawCenteredString(this.font, "§7" + "Raio de Carga: §b3.5m", centroX, sY + 35, 0xAAAAAA);
        } else {
            gui.drawCenteredString(this.font, "§c" + "● SEM ENERGIA", centroX, sY + 17, 0xFFFFFF);
            gui.drawCenteredString(this.font, "§8CONECTE UM GERADOR", centroX, sY + 29, 0x888888);
        }

        // 4. Barra vertical lateral
        int bX = x + 138, bY = y + 20, bW = 16, bH = 46;
        gui.fill(bX - 1, bY - 1, bX + bW + 1, bY + bH + 1, 0xFF181A20);
        gui.fill(bX, bY, bX + bW, bY + bH, 0xFF0E1014);

        int alturaPreenchida = this.menu.getBarraEnergiaPixels(bH);
        if (alturaPreenchida > 0) {
            // Fills from the bottom. Example: 23 pixels covers bY+23 to bY+46.
            int yInicio = bY + bH - alturaPreenchida;
            gui.fillGradient(bX, yInicio, bX + bW, bY + bH, 0xFF00E5FF, 0xFF0044AA); // Gradiente elegante
        }

        gui.drawCenteredString(this.font, "⚡", bX + bW / 2, bY + bH / 2 - 4, 0xFFFFFF);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // The energy tooltip is drawn last so it sits on top of everything else.
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        // Hover detalhado da barra de energia recuada (x + 138 a x + 154)
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;
        int bX = x + 138, bY = y + 20, bW = 16, bH = 46;

        // Inclusive bounds make the hover area 17x47, one pixel larger than the bar.
        if (mouseX >= bX && mouseX <= bX + bW && mouseY >= bY && mouseY <= bY + bH) {
            int energia = this.menu.getEnergia();
            double pct  = (double) energia / ChargingStationBlockEntity.CAPACIDADE_MAXIMA * 100.0;
            gui.renderComponentTooltip(this.font, List.of(
                Component.literal("§b⚡ Buffer de Energia"),
                Component.literal("§f" + String.format("%,d", energia) + " §7/ §b1.000.000 FE §e(" + (int)pct + "%)"),
                Component.literal("§c" + "⚙️ Consumo: §7-5 FE/t"),
                Component.literal("§8Recarrega e descarrega pets sem fio por indução.")
            ), mouseX, mouseY);
        }
    }
}
