package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Screen for NexusAllayMenu. It draws six equipment slots, a 5x4 storage grid with locked cells
 * dimmed, an XP bar, the drone model and a status line.
 */
public class NexusAllayScreen extends AbstractContainerScreen<NexusAllayMenu> {
    // Utilizaremos a textura padrão de inventário do cavalo (176px de largura)
    private static final ResourceLocation TEXTURA_GUI = ResourceLocation.withDefaultNamespace("textures/gui/container/horse.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    // Sprites customizadas para slots vazios (silhuetas 16x16)
    private static final ResourceLocation SILHUETA_ARMOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_chip.png");

    public NexusAllayScreen(NexusAllayMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 188;
        // Moving the built-in labels to y 10000 puts them off screen, so only the labels drawn in
        // renderBg appear.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the panel. The XP hover box in render uses offsets from this same origin.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // 1. Desenhar a parte SUPERIOR do baú de cavalo (onde fica o inventário do Allay, limitado a 20 baias)
        guiGraphics.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);

        // Preenchemos a faixa intermediária com o cinza de fundo do baú
        guiGraphics.fill(x, y + 72, x + 176, y + 104, 0xFFC6C6C6);

        // 2. Desenhar o INVENTÁRIO INFERIOR do jogador (rodapé padronizado de Minecraft)
        guiGraphics.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);

        // DESENHAR FRONTEIRAS LATERAIS ESQUERDA E DIREITA para fechar o contorno do baú sem buracos
        guiGraphics.fill(x, y + 72, x + 1, y + 104, 0xFFFFFFFF); // Borda esquerda branca
        guiGraphics.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737); // Borda direita escura (reflexo de sombra)

        // Fundo preto da área onde o drone é desenhado
        guiGraphics.fill(x + 44, y + 17, x + 78, y + 89, 0xFF000000);

        // The §8 code sets this text's colour, overriding the colour argument.
        guiGraphics.drawString(this.font, "§8Nexus AI", x + 42, y + 6, 0x333333, false);
        guiGraphics.drawString(this.font, "Equip.", x + 8, y + 6, 0x555555, false);

        // Desenhar as molduras oficiais de slots em 6 espaços do Allay
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7, y + 17, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7, y + 35, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7, y + 53, 18, 18);

        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 17, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 35, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 53, 18, 18);

        // Desenhar as silhuetas dos slots de equipamento vazios
        if (this.menu.getSlot(NexusAllayMenu.SLOT_ARMOR).getItem().isEmpty()) {
            guiGraphics.blit(SILHUETA_ARMOR, x + 8, y + 18, 0.0F, 0.0F, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(NexusAllayMenu.SLOT_WEAPON).getItem().isEmpty()) {
            guiGraphics.blit(SILHUETA_SWORD, x + 8, y + 36, 0.0F, 0.0F, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(NexusAllayMenu.SLOT_BATTERY).getItem().isEmpty()) {
            guiGraphics.blit(SILHUETA_BATTERY, x + 8, y + 54, 0.0F, 0.0F, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(NexusAllayMenu.SLOT_VISOR).getItem().isEmpty()) {
            guiGraphics.blit(SILHUETA_VISOR, x + 26, y + 18, 0.0F, 0.0F, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(NexusAllayMenu.SLOT_WINGS).getItem().isEmpty()) {
            guiGraphics.blit(SILHUETA_WINGS, x + 26, y + 36, 0.0F, 0.0F, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(NexusAllayMenu.SLOT_CHIP).getItem().isEmpty()) {
            guiGraphics.blit(SILHUETA_CHIP, x + 26, y + 54, 0.0F, 0.0F, 16, 16, 16, 16);
        }

        // Grid cells with an index at or above this value are dimmed. A value of 20 or more dims
        // none, and 0 or less dims all.
        int liberados = this.menu.getSlotsDesbloqueados();

        // Desenhar os 20 slots principais da Nexus Allay em Grade 5x4
        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                // The grid spans x+79 to x+169 (5 x 18 = 90px), inside the 176px panel.
                int sx = x + 79 + col * 18;
                int sy = y + 17 + row * 18;
                guiGraphics.blitSprite(SLOT_SPRITE, sx, sy, 18, 18);
                
                // Cells are numbered row by row, so row 1, col 2 is index 7.
                int gridIndex = col + row * 5;
                if (gridIndex >= liberados) {
                    // Escurecer os slots ainda bloqueados com uma camada translúcida
                    guiGraphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x99181818);
                }
            }
        }

        // Customização e Exibição de Dados do Drone / Barra de XP
        int xpX = x + 112;
        int xpY = y + 5;
        int xpLargura = 56;
        int xpAltura = 9;

        NexusAllayEntity nexus = this.menu.getNexusEntity();
        if (nexus != null) {
            int xpAtual = nexus.getXpAtual();
            int xpMax = nexus.getXpNecessario();
            // Example: 30/120 gives 0.25, which fills 14 of 56px. With xpMax 0, a current XP of 0
            // gives NaN and an empty bar, while a positive value clamps to a full bar.
            float progresso = Math.min(1.0F, Math.max(0.0F, (float) xpAtual / xpMax));
            int preenchimento = (int) (progresso * xpLargura);

            // Borda da barra
            guiGraphics.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C);
            // Fundo escuro
            guiGraphics.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212);
            // Preenchimento ciano/verde neon
            if (preenchimento > 0) {
                // Vertical gradient, green at the top and blue at the bottom.
                guiGraphics.fillGradient(xpX, xpY, xpX + preenchimento, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
            }

            // Texto centralizado sobre a barra
            guiGraphics.drawCenteredString(this.font, xpAtual + "/" + xpMax, xpX + xpLargura / 2, xpY + 1, 0xFFFFFF);

            // Desenhar o modelo do drone no painel de inventário
            Component nomeAntigo = nexus.getCustomName();
            boolean visivelAntigo = nexus.isCustomNameVisible();
            // The name and its visibility are saved and restored around the render so no nameplate
            // is drawn inside the black box.
            nexus.setCustomName(null); // Remove o tag temporariamente para não desenhar dentro da caixa
            nexus.setCustomNameVisible(false);

            // Rotação para que o desenho fique de frente para o jogador
            Quaternionf rotationQuat = new Quaternionf()
                    .rotationZ((float) Math.PI)
                    .rotateY((float) (Math.PI - Math.toRadians(20)))
                    .rotateX((float) Math.toRadians(10));

            // x+61 is the horizontal centre of the black box, which runs from x+44 to x+78.
            InventoryScreen.renderEntityInInventory(guiGraphics, x + 61, y + 58, 25.0F, new Vector3f(0.0F, 0.0F, 0.0F), rotationQuat, null, nexus);
            nexus.setCustomName(nomeAntigo);
            nexus.setCustomNameVisible(visivelAntigo);

            // Rounding up shows 0.5 health as 1, not 0. Max health is truncated.
            int vidaAtual = (int) Math.ceil(nexus.getHealth());
            int vidaMax = (int) nexus.getMaxHealth();
            guiGraphics.drawString(this.font, "§e⭐" + nexus.getNivel(), x + 6, y + 93, 0xFFFFFF, false);
            guiGraphics.drawString(this.font, "§c❤" + vidaAtual + "/" + vidaMax, x + 26, y + 93, 0xFFFFFF, false);

            int qtdOrigens = nexus.getBausOrigem().size();
            // The plural "s" appears only for more than one origin. The origin count is shown
            // whenever routes are configured, even if it is 0.
            String statusRota = nexus.temRotasConfiguradas() ? "§a📦 " + qtdOrigens + " Coleta" + (qtdOrigens > 1 ? "s" : "") : "§7⏸ Sem Rota";
            guiGraphics.drawString(this.font, statusRota, x + 72, y + 93, 0xFFFFFF, false);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: background, then the panel and slots, then item tooltips. The XP tooltip
        // is drawn last so it sits on top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
        
        // Desenhar Tooltip dinâmica ao passar o mouse em cima da barra de progresso
        int xpX = 112;
        int xpY = 5;
        int xpLargura = 56;
        int xpAltura = 9;
        if (this.isHovering(xpX, xpY, xpLargura, xpAltura, mouseX, mouseY)) {
            NexusAllayEntity nexus = this.menu.getNexusEntity();
            if (nexus != null) {
                int xpAtual = nexus.getXpAtual();
                int xpMax = nexus.getXpNecessario();
                // Not clamped, so XP above the requirement shows over 100%. Example: 30/120 gives
                // 25.
                int pct = (int) (((float) xpAtual / xpMax) * 100);
                guiGraphics.renderComponentTooltip(this.font, List.of(
                    Component.literal("§e⭐ Progresso de Nível do Nexus"),
                    Component.literal("§aXP: §f" + xpAtual + " §7/ §a" + xpMax + " §e(" + pct + "%)"),
                    Component.literal("§7Entregas concluídas concedem +5 XP."),
                    Component.literal("§a+5 Vida Máxima por nível!")
                ), mouseX, mouseY);
            }
        }
    }
}
