/*
 * Draws the generator screen from filled rectangles and slot sprites: a status panel with an
 * energy bar filled from the bottom, a battery slot and the player's inventory grid, plus text
 * labels and hover tooltips. Every figure is read from the menu, so the screen only displays
 * synced state. renderBg, renderLabels and render must agree on pixel positions, because the bar
 * and battery slot coordinates are repeated by hand in render's hover checks.
 */
package net.prirevan.jo;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class LunarGeneratorScreen extends AbstractContainerScreen<LunarGeneratorMenu> {
private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

public LunarGeneratorScreen(LunarGeneratorMenu menu, Inventory playerInventory, Component title) {
super(menu, playerInventory, title);
// Wider than the usual 176 to fit the panel; the inventory label at y 72 sits just above the grid
// drawn from y 83.
this.imageWidth = 192;
this.imageHeight = 166;
this.titleLabelX = 8;
this.titleLabelY = 6;
this.inventoryLabelY = 72;
}

@Override
protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
int left = this.leftPos;
int top = this.topPos;
int w = this.imageWidth;
int h = this.imageHeight;

// Fundo da GUI
guiGraphics.fill(left, top, left + w, top + h, 0xFFC6C6C6);

// Bordas com realce e sombra
guiGraphics.fill(left, top, left + w, top + 2, 0xFFFFFFFF); // Highlight topo
guiGraphics.fill(left, top, left + 2, top + h, 0xFFFFFFFF); // Highlight esquerda
guiGraphics.fill(left, top + h - 2, left + w, top + h, 0xFF555555); // Sombra baixo
guiGraphics.fill(left + w - 2, top, left + w, top + h, 0xFF555555); // Sombra direita

// Painel central escuro de exibição de status
int panelX = left + 6;
int panelY = top + 18;
int panelW = w - 12;
int panelH = 50;
guiGraphics.fill(panelX - 1, panelY - 1, panelX + panelW + 1, panelY + panelH + 1, 0xFF141518);
guiGraphics.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xFF28292E);

// Barra de Energia
int barX = panelX + 6;
int barY = panelY + 6;
int barW = 12;
int barH = 38;

guiGraphics.fill(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF0D0E11); // Bordas da barra
guiGraphics.fill(barX, barY, barX + barW, barY + barH, 0xFF181B22); // Fundo escuro da barra

// Preenchimento sincronizado
int energia = this.menu.getEnergia();
int maxEnergia = this.menu.getMaxEnergia();
// The bar height is energy's share of 38 pixels, computed in long before dividing. 2,500,000 of
// 5,000,000 fills 19 pixels, and since the division rounds down, a small nonzero amount fills
// nothing.
int alturaPreenchida = (int) ((long) energia * barH / maxEnergia);

if (alturaPreenchida > 0) {
// Desenha o preenchimento de baixo para cima
int yPreenchido = barY + (barH - alturaPreenchida);
// Gradiente de ciano para azul
guiGraphics.fillGradient(barX, yPreenchido, barX + barW, barY + barH, 0xFF00E5FF, 0xFF0052FF);
}

// Ícone de raio sobre a barra
guiGraphics.drawCenteredString(this.font, "⚡", barX + barW / 2, barY + barH / 2 - 4, 0xFFFFFF);

// --- SLOT DE BATERIA ---
int slotBatX = left + 157;
int slotBatY = top + 35;
guiGraphics.blitSprite(SLOT_SPRITE, slotBatX, slotBatY, 18, 18);
// Ícone de fundo para o slot vazio de bateria (raio ciano)
if (this.menu.getSlot(LunarGeneratorBlockEntity.SLOT_BATERIA).getItem().isEmpty()) {
guiGraphics.drawCenteredString(this.font, "§b⚡", slotBatX + 9, slotBatY + 5, 0x55FFFF);
}

// Slots do inventário do jogador
for (int row = 0; row < 3; ++row) {
for (int col = 0; col < 9; ++col) {
guiGraphics.blitSprite(SLOT_SPRITE, left + 15 + col * 18, top + 83 + row * 18, 18, 18);
}
}
for (int col = 0; col < 9; ++col) {
guiGraphics.blitSprite(SLOT_SPRITE, left + 15 + col * 18, top + 141, 18, 18);
}
}

@Override
protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
// Título em laranja
guiGraphics.drawString(this.font, this.title, 8, 6, 0xFFAA00, false);
guiGraphics.drawString(this.font, this.playerInventoryTitle, 16, 72, 0x404040, false);

// Dados do gerador sincronizados
int energia = this.menu.getEnergia();
int maxEnergia = this.menu.getMaxEnergia();
int geracao = this.menu.getGerandoAgora();
boolean ceuLivre = this.menu.isCeuLivre();
boolean bufferCheio = energia >= maxEnergia;
ClientLevel level = Minecraft.getInstance().level;

// Status visual do Gerador
String statusTexto;
int statusCor;

// Checked in priority order: a blocked sky wins over a full buffer, which wins over the day or
// night text. If the client level is null, the daytime text is shown.
if (!ceuLivre) {
statusTexto = "⚠ Céu Obstruído";
statusCor = 0xFF5555; // Vermelho
} else if (bufferCheio) {
statusTexto = "✔ Buffer Cheio";
statusCor = 0x55FF55; // Verde
} else if (level != null && level.isNight()) {
statusTexto = "✦ Luz Lunar Ativa";
statusCor = 0x55FFFF; // Cyan Pastel
} else {
statusTexto = "☼ Luz Solar (Baixa)";
statusCor = 0xFFDD44; // Amarelo Sol
}

guiGraphics.drawString(this.font, statusTexto, 30, 24, statusCor, false);

// Taxa de produção
String taxaTexto = geracao > 0 ? "+" + NumberFormat.getNumberInstance(Locale.US).format(geracao) + " FE/t" : "0 FE/t";
// Green while producing or when the buffer is full and grey otherwise, so a full buffer shows a
// green 0 FE/t.
guiGraphics.drawString(this.font, taxaTexto, 30, 36, geracao > 0 ? 0x55FF55 : (bufferCheio ? 0x55FF55 : 0xAAAAAA), false);

// Energia atual / máxima
String energyTexto = formatarNumero(energia) + " / 5M FE";
guiGraphics.drawString(this.font, "§7Buffer: §f" + energyTexto, 30, 48, 0xFFFFFF, false);
}

@Override
public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
// Item tooltips are drawn first, so the custom tooltips below are drawn over them.
super.render(guiGraphics, mouseX, mouseY, partialTick);
this.renderTooltip(guiGraphics, mouseX, mouseY);

// Tooltip detalhado da barra de energia
int barX = this.leftPos + 12;
int barY = this.topPos + 24;

if (mouseX >= barX && mouseX <= barX + 12 && mouseY >= barY && mouseY <= barY + 38) {
guiGraphics.renderComponentTooltip(this.font, List.of(
Component.literal("§b⚡ Buffer de Energia"),
Component.literal("§f" + NumberFormat.getNumberInstance(Locale.US).format(this.menu.getEnergia()) + " §7/ §b5.000.000 FE"),
Component.literal("§6Exportação: §e25.000 FE/t"),
Component.literal("§aRecarga de Bateria: §b500 FE/t")
), mouseX, mouseY);
}

// Tooltip Slot de Bateria
int slotBatX = this.leftPos + 157;
int slotBatY = this.topPos + 35;
if (mouseX >= slotBatX && mouseX <= slotBatX + 18 && mouseY >= slotBatY && mouseY <= slotBatY + 18) {
// The hint appears only while the slot is empty; when it holds an item, the item's own tooltip is
// shown instead.
if (this.menu.getSlot(LunarGeneratorBlockEntity.SLOT_BATERIA).getItem().isEmpty()) {
guiGraphics.renderTooltip(this.font, Component.literal("§b⚡ Slot de Bateria (Recarga Ultra-Rápida)"), mouseX, mouseY);
}
}
}

/**
 * Abbreviates with fixed decimals: 1,234,567 gives 1.23M, 45,600 gives 45.6k and 999 stays 999.
 */
private String formatarNumero(int valor) {
if (valor >= 1_000_000) {
return String.format(Locale.US, "%.2fM", valor / 1_000_000.0);
} else if (valor >= 1000) {
return String.format(Locale.US, "%.1fk", valor / 1000.0);
}
return String.valueOf(valor);
}
}
