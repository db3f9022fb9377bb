package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * ════════════════════════════════════════════════════════════
 * TRITON FROG SCREEN — Menu visual do Triton
 * ════════════════════════════════════════════════════════════
 *
 * Janela 176x188 baseada no horse.png vanilla.
 *
 *  ── PAINEL ESQUERDO (Equipamentos) ──────────────────────────
 *  2 colunas × 3 linhas:
 *        Armadura   Visor
 *        Espada     Asas
 *        Bateria    Chip
 *        [Botão Algas] [Filtro (slot 26)]
 *
 *  Botão Algas: clique envia o botão 0 do menu ao servidor.
 *  Ícone: KELP = ativado | DEAD_BUSH = desativado.
 *
 *  ── CENTRO ───────────────────────────────────────────────────
 *  Pré-visualização do Triton.
 *
 *  ── PAINEL DIREITO (Inventário / Mochila) ────────────────────
 *  5 colunas × 4 linhas = 20 slots.
 *  Grid em x+79, y+17; slots além dos desbloqueados
 *  aparecem escurecidos.
 *
 *  ── HEADER (y+5) ─────────────────────────────────────────────
 *  Barra de XP progressiva (xpAtual / xpNecessário).
 *
 *  ── STATS (y+93) ─────────────────────────────────────────────
 *  ⭐ Nível | ❤ Vida | 🌿 Plantar On/Off
 *
 * ════════════════════════════════════════════════════════════
 */
public class TritonFrogScreen extends AbstractContainerScreen<TritonFrogMenu> {

    private static final ResourceLocation TEXTURA_GUI = ResourceLocation.withDefaultNamespace(
            "textures/gui/container/horse.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    // Texturas silhuetas de slots vazios
    private static final ResourceLocation SILHUETA_ARMOR = ResourceLocation.fromNamespaceAndPath("luaai",
            "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD = ResourceLocation.fromNamespaceAndPath("luaai",
            "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY = ResourceLocation.fromNamespaceAndPath("luaai",
            "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR = ResourceLocation.fromNamespaceAndPath("luaai",
            "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS = ResourceLocation.fromNamespaceAndPath("luaai",
            "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP = ResourceLocation.fromNamespaceAndPath("luaai",
            "textures/item/empty_slot_chip.png");
    private static final ResourceLocation SILHUETA_FILT = ResourceLocation.fromNamespaceAndPath("luaai",
            "textures/item/empty_slot_filter.png");

    public TritonFrogScreen(TritonFrogMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 188;
        // Both labels are pushed far below the window so the inherited label drawing never shows
        // on screen. The header text is drawn in renderBg instead.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    /**
     * Detecta clique no botão Algas (x+7, y+71) do painel esquerdo.
     * Envia o clique do botão 0 do menu para o servidor.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // This hit box is inclusive, x+7..x+25 by y+71..y+89, so it spans 19 pixels each way. The
        // hover glow in renderBg and the tooltip in render test the same box, so keep all three in
        // step.
        if (button == 0 && mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                // This sends button id 0 to the server, where the menu's button handler reacts to
                // it. Returning true stops super from also treating the click as a slot click.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                this.minecraft.getSoundManager()
                        .play(SimpleSoundInstance.forUI(
                                SoundEvents.UI_BUTTON_CLICK, 1.0F));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // ─── HEADER HORSE.PNG (Topo: y=0, Altura=72) ──────
        gui.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);

        // Faixa de separação do Horse.png (72 a 104)
        gui.fill(x + 1, y + 72, x + 175, y + 104, 0xFFC6C6C6);

        // ─── PARTE INFERIOR HORSE.PNG (Base: y=104, Altura=83) ─
        // Esta parte cobre 104 até 187 (exatamente o fim de imageHeight=188)
        gui.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);

        // Pequenas linhas de borda nas laterais da faixa
        gui.fill(x, y + 72, x + 1, y + 104, 0xFFFFFFFF); // Borda esquerda clara
        gui.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737); // Borda direita escura

        // ─── FUNDO DA PRÉ-VISUALIZAÇÃO DO TRITON ──────
        gui.fill(x + 43, y + 16, x + 79, y + 89, 0xFF373737);
        gui.fill(x + 44, y + 17, x + 78, y + 88, 0xFF000000);

        // The leading § code sets the colour of this text, whatever value is passed as the colour
        // argument.
        gui.drawString(this.font, "§8Triton AI", x + 42, y + 6, 0x333333, false);
        gui.drawString(this.font, "Equip.", x + 8, y + 6, 0x555555, false);

        // Coluna 1 (x+7): armadura / espada / bateria
        // Coluna 2 (x+25): visor / asas / chip
        for (int c = 0; c < 2; c++) {
            for (int r = 0; r < 3; r++) {
                // c=0 gives x+7 and c=1 gives x+25. Rows land at y+17, y+35 and y+53.
                int sx = x + 7 + c * 18;
                int sy = y + 17 + r * 18;
                gui.blitSprite(SLOT_SPRITE, sx, sy, 18, 18);
            }
        }

        // ─── BOTÃO ALGAS (slot abaixo da coluna 1 — y+71) ────────────────────
        gui.blitSprite(SLOT_SPRITE, x + 7, y + 71, 18, 18);
        // Renderiza o slot do Filtro de Coleta (x+25, y+71)
        gui.blitSprite(SLOT_SPRITE, x + 25, y + 71, 18, 18);

        // Ícone dinâmico baseado no estado atual do Triton
        TritonFrogEntity triton = this.menu.getTritonEntity();
        // With no entity, the button shows the disabled icon.
        boolean plantarAlgas = triton != null && triton.isPlantarAlgas();

        if (plantarAlgas) {
            // Ativado: kelp
            gui.renderItem(new ItemStack(Items.KELP), x + 8, y + 72);
        } else {
            // Desativado: arbusto morto
            gui.renderItem(new ItemStack(Items.DEAD_BUSH), x + 8, y + 72);
        }

        // Brilho ao passar o mouse
        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            // This is drawn after the item icon so the translucent white lies on top of it.
            gui.fillGradient(x + 8, y + 72, x + 24, y + 88, 0x66FFFFFF, 0x66FFFFFF);
        }

        // ─── SILHUETAS DE SLOTS VAZIOS DOS EQUIPAMENTOS ──────────────────────
        // Texturas 16x16 inteiras
        // Slot 0: Armadura
        if (this.menu.getSlot(TritonFrogMenu.SLOT_ARMOR).getItem().isEmpty()) {
            // Each slot frame is 18x18, and the 16x16 icon sits 1 pixel inside it, hence x+8/y+18
            // for a frame at x+7/y+17. Slot indices 0..5 must match the menu's order: column 1 is
            // 0,1,2 and column 2 is 3,4,5.
            gui.blit(SILHUETA_ARMOR, x + 8, y + 18, 0, 0, 16, 16, 16, 16);
        }
        // Slot 1: Espada
        if (this.menu.getSlot(TritonFrogMenu.SLOT_WEAPON).getItem().isEmpty()) {
            gui.blit(SILHUETA_SWORD, x + 8, y + 36, 0, 0, 16, 16, 16, 16);
        }
        // Slot 2: Bateria
        if (this.menu.getSlot(TritonFrogMenu.SLOT_BATTERY).getItem().isEmpty()) {
            gui.blit(SILHUETA_BATTERY, x + 8, y + 54, 0, 0, 16, 16, 16, 16);
        }
        // Slot 3: Visor
        if (this.menu.getSlot(TritonFrogMenu.SLOT_VISOR).getItem().isEmpty()) {
            gui.blit(SILHUETA_VISOR, x + 26, y + 18, 0, 0, 16, 16, 16, 16);
        }
        // Slot 4: Asas
        if (this.menu.getSlot(TritonFrogMenu.SLOT_WINGS).getItem().isEmpty()) {
            gui.blit(SILHUETA_WINGS, x + 26, y + 36, 0, 0, 16, 16, 16, 16);
        }
        // Slot 5: Chip
        if (this.menu.getSlot(TritonFrogMenu.SLOT_CHIP).getItem().isEmpty()) {
            gui.blit(SILHUETA_CHIP, x + 26, y + 54, 0, 0, 16, 16, 16, 16);
        }
        // Slot 26: Filtro de Coleta
        if (this.menu.getSlot(TritonFrogMenu.SLOT_FILTRO).getItem().isEmpty()) {
            // getSlot(TritonFrogMenu.SLOT_FILTRO) requires the menu to hold at least 27 slots.
            gui.blit(SILHUETA_FILT, x + 26, y + 72, 0, 0, 16, 16, 16, 16);
        }

        // ─── PAINEL DO INVENTÁRIO (Mochila - direita) ────────────────────────
        // 5 colunas × 4 linhas de slots
        int liberados = this.menu.getSlotsDesbloqueados();

        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                int sx = x + 79 + col * 18; // Coluna inicial: x + 79
                int sy = y + 17 + row * 18;
                gui.blitSprite(SLOT_SPRITE, sx, sy, 18, 18);
                // Slot bloqueado (ainda não desbloqueado)
                if (col + row * 5 >= liberados) {
                    gui.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x99181818);
                }
            }
        }

        // ─── BARRA DE XP NO HEADER ───────────────────────────────────
        int xpX = x + 112;
        int xpY = y + 5;
        int xpLargura = 56;
        int xpAltura = 9;

        if (triton != null) {
            int xpAtual = triton.getXpAtual();
            int xpMax = triton.getXpNecessario();
            // Float division clamped to 0..1. For example, 30/120 gives 0.25, which fills 14 of
            // the 56 pixels. If xpMax is 0, then 0/0 is NaN and the int cast makes it 0, so the
            // bar stays empty. A positive value over 0 is Infinity, which clamps to 1 and fills
            // the bar.
            float progresso = Math.min(1.0f, Math.max(0.0f, (float) xpAtual / xpMax));
            int preenchimento = (int) (progresso * xpLargura);

            // Moldura de borda 1px
            gui.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C);
            gui.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212);

            if (preenchimento > 0) {
                // Barra de preenchimento horizontal com gradiente (verde para azul)
                gui.fillGradient(xpX, xpY, xpX + preenchimento, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
            }

            // Texto centralizado de progresso XP
            String txtXp = xpAtual + "/" + xpMax;
            gui.drawCenteredString(this.font, txtXp, xpX + xpLargura / 2, xpY + 1, 0xFFFFFF);

            // ─── RENDERIZAÇÃO DO TRITON ──────
            Component nomeAntigo = triton.getCustomName();
            boolean nomeVisivelAntigo = triton.isCustomNameVisible();

            // Oculta o nome durante a renderização
            triton.setCustomName(null);
            // The preview draws the live client entity, so the nameplate is hidden only for this
            // call. The name is put back right after rendering.
            triton.setCustomNameVisible(false);

            // Rotação com leve inclinação de visualização
            Quaternionf rotationQuat = new Quaternionf()
                    .rotationZ(3.1415927f) // 180 graus
                    .rotateY((float) (Math.PI - Math.toRadians(25)))
                    .rotateX((float) Math.toRadians(12));

            // The centre x+61 is the middle of the dark frame (x+43..x+79). Scale 26 fits the
            // model inside the 71-pixel-tall frame.
            InventoryScreen.renderEntityInInventory(
                    gui, x + 61, y + 62, 26, new Vector3f(0f, 0f, 0f), rotationQuat, null, triton);

            // Restaura o nome e a visibilidade anterior
            triton.setCustomName(nomeAntigo);
            triton.setCustomNameVisible(nomeVisivelAntigo);

            String txtNivel = "§6⭐" + triton.getNivel();
            // Health is rounded up, so 0.5 hearts of health still shows 1 instead of 0.
            String txtVida = "§c❤" + (int) Math.ceil(triton.getHealth());
            String statusPlantio = plantarAlgas ? "§a🌿 Plantar On" : "§c🚫 Plantar Off";

            gui.drawString(this.font, txtNivel, x + 8, y + 93, 0x404040, false);
            gui.drawString(this.font, txtVida, x + 34, y + 93, 0x404040, false);
            gui.drawString(this.font, statusPlantio, x + 72, y + 93, 0x404040, false);
        }
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background (including renderBg), slots and items, then the
        // custom tooltips, so those tooltips sit above everything.
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        // ─── TOOLTIP DO BOTÃO DE ALGAS ──────────────────────────────────────
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            TritonFrogEntity triton = this.menu.getTritonEntity();
            boolean plantarAlgas = triton != null && triton.isPlantarAlgas();

            if (plantarAlgas) {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§a🌿 Plantio de Algas: ATIVADO"),
                        Component.literal("§7O Triton irá replantar as algas marinhas"),
                        Component.literal("§7no fundo da água quando colher ou tiver mudas."),
                        Component.literal("§e👉 Clique para desativar o plantio.")), mouseX,
                        mouseY);
            } else {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§c🚫 Plantio de Algas: DESATIVADO"),
                        Component.literal("§7O Triton não plantará algas marinhas."),
                        Component.literal("§7Ele apenas as colherá e guardará na mochila."),
                        Component.literal("§a👉 Clique para ativar o plantio.")), mouseX,
                        mouseY);
            }
        }

        // Tooltip do slot de Filtro Universal
        if (isHovering(25, 71, 18, 18, mouseX, mouseY)) {
            gui.renderComponentTooltip(this.font, List.of(
                    Component.literal("§6🔍 Módulo de Filtro Universal"),
                    Component.literal("§7Insira o §eFiltro Universal§7 para definir"),
                    Component.literal("§7o que o Triton deve pescar ou coletar."),
                    Component.literal("§8(Ex: Bloquear argila, filtrar peixes específicos)"),
                    Component.literal("§8Shift + Clique no Filtro para equipar direto.")),
                    mouseX, mouseY);
        }
    }
}
