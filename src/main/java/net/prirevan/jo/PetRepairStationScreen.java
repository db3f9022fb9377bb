package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Container screen for the pet repair station. It draws every panel, bar and label by hand over a
 * base texture, and adds two hover tooltips of its own.
 */
public class PetRepairStationScreen extends AbstractContainerScreen<PetRepairStationMenu> {
    private static final ResourceLocation TEXTURA_BASE = ResourceLocation.withDefaultNamespace("textures/gui/container/dispenser.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    public PetRepairStationScreen(PetRepairStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelY = 72;
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        // Centres the 176x166 panel. Every offset below is relative to this corner.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        gui.blit(TEXTURA_BASE, x, y, 0, 0, this.imageWidth, this.imageHeight);

        // Moldura interna do chassi/painel central (x+7, y+16)
        gui.fill(x + 7, y + 16, x + 169, y + 72, 0xFFC6C6C6); // Bordas do container clássico
        gui.fill(x + 10, y + 18, x + 166, y + 70, 0xFF373737); // Fundo interno do painel (chassis de reparo escuro)
        // The fill on the next line stops one pixel short on the right and bottom, so this grey
        // shows through as a 1 px edge on those two sides.
        gui.fill(x + 11, y + 19, x + 165, y + 69, 0xFF8B8B8B); // Borda interna
        gui.fill(x + 11, y + 19, x + 164, y + 68, 0xFF2B2D35); // Preenchimento do painel

        // 1. Desenha a Barra Lunar de Energia (x:16, y:22)
        int bX = x + 16;
        int bY = y + 22;
        int bW = 12;
        int bH = 43;
        gui.fill(bX - 1, bY - 1, bX + bW + 1, bY + bH + 1, 0xFF181A20); // Borda da barra de energia
        gui.fill(bX, bY, bX + bW, bY + bH, 0xFF0E1014); // Fundo escuro da barra
        
        // The bar grows upward from its bottom edge. For example, 20 px of energy starts the
        // gradient at bY + 43 - 20, which is y + 45.
        int alturaEnergia = this.menu.getBarraEnergiaPixels(bH);
        if (alturaEnergia > 0) {
            int yInicio = bY + bH - alturaEnergia;
            // Gradiente de energia Lunar (ciano para azul)
            gui.fillGradient(bX, yInicio, bX + bW, bY + bH, 0xFF00E5FF, 0xFF0044AA);
        }
        // Selo de Energia Lunar (Ícone de Raio)
        gui.drawCenteredString(this.font, "⚡", bX + bW / 2, bY + bH / 2 - 4, 0xFFFFFF);

        // 2. Desenha os slots com sprites da vanilla para Pet/Bateria e Chave
        // Slot do Pet (x:43, y:36)
        gui.blitSprite(SLOT_SPRITE, x + 43, y + 36, 18, 18);
        // Slot da Chave de Fenda (x:79, y:36)
        gui.blitSprite(SLOT_SPRITE, x + 79, y + 36, 18, 18);

        // 3. Desenha o Slot de Resultado (x:134, y:36)
        gui.fill(x + 132, y + 34, x + 154, y + 56, 0xFF373737);
        // A dark outer ring and a white inner ring give the result slot a 1 px double frame before
        // the standard slot sprite is drawn on top.
        gui.fill(x + 133, y + 35, x + 153, y + 55, 0xFFFFFFFF);
        gui.blitSprite(SLOT_SPRITE, x + 134, y + 36, 18, 18);

        // Sinal de mais (+) centralizado entre os slots
        gui.drawCenteredString(this.font, "+", x + 71, y + 41, 0x88AAAA);

        // 4. Desenha a Barra de Progresso de Reparo/Craft (x:102 a x:128, y:41)
        int pX = x + 102;
        int pY = y + 41;
        int pW = 26;
        int pH = 8;
        gui.fill(pX - 1, pY - 1, pX + pW + 1, pY + pH + 1, 0xFF181A20);
        gui.fill(pX, pY, pX + pW, pY + pH, 0xFF0E1014);
        
        // Unlike the energy bar, this bar fills left to right from pX. No fill is drawn at zero.
        int progressoPixels = this.menu.getProgressoPixels(pW);
        if (progressoPixels > 0) {
            gui.fillGradient(pX, pY, pX + progressoPixels, pY + pH, 0xFF00FF88, 0xFF008833);
        }
        // Seta de processamento (>)
        gui.drawCenteredString(this.font, "▶", pX + pW / 2, pY - 1, 0xFFFFFF);

        // Rótulos Informativos
        gui.drawCenteredString(this.font, "§bPet", x + 52, y + 24, 0xFFFFFF);
        gui.drawCenteredString(this.font, "§eChave", x + 88, y + 24, 0xFFFFFF);
        gui.drawCenteredString(this.font, "§aPronto", x + 143, y + 24, 0xFFFFFF);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, which calls renderBg, then the slots and items, then
        // come the item tooltips. The custom tooltips below come last, so they sit above
        // everything else.
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Tooltip de energia ao passar o mouse na barra de energia
        if (mouseX >= x + 16 && mouseX <= x + 28 && mouseY >= y + 22 && mouseY <= y + 65) {
            int energia = this.menu.getEnergia();
            int max = PetRepairStationBlockEntity.CAPACIDADE_ENERGIA;
            // The percentage is taken against a fixed 100000 and truncated. For example, 25000 FE
            // shows 25%.
            int pct = (int)((double)energia / max * 100.0);
            gui.renderComponentTooltip(this.font, List.of(
                    Component.literal("§b⚡ Buffer de Energia FE"),
                    Component.literal("§f" + String.format("%,d", energia) + " §7/ §b" + String.format("%,d", max) + " FE §e(" + pct + "%)"),
                    Component.literal("§aVantagens da Estação:"),
                    Component.literal("§7• Consumo da chave reduzido para §eapenas 1 uso§7!"),
                    Component.literal("§7• Recarrega a §bBateria Lunar a 100%§7!"),
                    Component.literal("§8Conecte cabos ou coloque ao lado da Estação de Carga")
            ), mouseX, mouseY);
        }

        // Tooltip no progresso de reparo
        if (mouseX >= x + 102 && mouseX <= x + 128 && mouseY >= y + 41 && mouseY <= y + 49) {
            // Passing 100 as the "pixel" width turns the menu's progress into a whole-number
            // percentage.
            int prog = this.menu.getProgressoPixels(100); // progresso escalado para porcentagem (0..100)
            int energia = this.menu.getEnergia();
            // This threshold only picks which tooltip is shown. It does not gate any logic here.
            if (energia < PetRepairStationBlockEntity.CUSTO_ENERGIA_REPARO) {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§c\u26a0\ufe0f Energia Insuficiente!"),
                        Component.literal("§7Necessário §e10.000 FE §7para iniciar o reparo.")
                ), mouseX, mouseY);
            } else {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§aProgresso de Reparo: §e" + prog + "%"),
                        Component.literal("§7Recarga elétrica e reconstrução do chassi.")
                ), mouseX, mouseY);
            }
        }
    }
}
