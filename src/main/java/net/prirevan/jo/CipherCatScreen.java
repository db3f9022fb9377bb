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

// ============================================================
// CIPHER CAT SCREEN — tela de Atributos com XP, Equipamentos, Horse-style
// ============================================================

public class CipherCatScreen extends AbstractContainerScreen<CipherCatMenu> {

    // ── Texturas e Sprites ────────────────────────────────────
    private static final ResourceLocation TEXTURA_GUI =
            ResourceLocation.withDefaultNamespace("textures/gui/container/horse.png");

    // Sprite base de slots do MC (sem placeholder embutido — usamos o nosso)
    private static final ResourceLocation SLOT_SPRITE =
            ResourceLocation.withDefaultNamespace("container/slot");

    // Silhuetas customizadas (sprites próprios do mod, não da Mojang)
    private static final ResourceLocation SILHUETA_ARMOR   =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD   =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR   =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS   =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP    =
            ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_chip.png");

    public CipherCatScreen(CipherCatMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth  = 176;
        this.imageHeight = 188;
        // Both default labels are pushed far below the window so they never draw; renderBg draws
        // its own title text instead.
        this.titleLabelY     = 10000; // esconde o label padrão do jogador
        this.inventoryLabelY = 10000;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        // Top-left corner of the centred panel. Offsets below are relative to it and must match
        // the slot positions set in CipherCatMenu.
        int y = (this.height - this.imageHeight) / 2;

        // ── Topo: apenas a parte de cima da textura do horse ──
        // Pegamos da linha 0 até a linha 72 da textura do horse (sem o rodapé de inventário)
        guiGraphics.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);

        // ── Fundo intermediário plano (cinza claro sólido) ──
        guiGraphics.fill(x, y + 72, x + 176, y + 104, 0xFFC6C6C6);

        // ── Parte de baixo da textura (inventário do jogador) ──
        // No horse.png, o inventário do jogador começa em v=83 e tem 83px de altura
        guiGraphics.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);

        // ── Borda lateral esquerda e direita do fundo intermediário ──
        guiGraphics.fill(x,           y + 72, x + 1,   y + 104, 0xFFFFFFFF);
        // Rows 72..104 are a plain fill, not texture, so the white left edge and dark right edge
        // are drawn by hand. The bottom texture starts at y+104 and is 83 rows tall, so it ends at
        // y+187, inside imageHeight 188.
        guiGraphics.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737);

        // ── Janela de visualização 3D do Cipher Cat ──
        int tx = x + 44;
        int ty = y + 17;
        int tw = 34;
        int th = 72;
        guiGraphics.fill(tx, ty, tx + tw, ty + th, 0xFF000000);

        // ── Título ──
        guiGraphics.drawString(font, "§8Cipher AI", x + 42, y + 6, 0x333333, false);
        guiGraphics.drawString(font, "Equip.", x + 8, y + 6, 0x555555, false);

        // ── Slots de equipamento ──
        // Coluna esquerda (x=8)  → Armor, Weapon, Battery
        // Coluna direita  (x=26) → Visor, Asas, Chip Cerebral
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7,  y + 17, 18, 18);
        // Each sprite sits 1 px up and left of its slot position (8,18 and so on) because the
        // sprite includes the slot border.
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7,  y + 35, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7,  y + 53, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 17, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 35, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 53, 18, 18);

        // Silhuetas coloridas quando slot vazio
        if (this.menu.getSlot(CipherCatMenu.SLOT_ARMOR).getItem().isEmpty())
            guiGraphics.blit(SILHUETA_ARMOR,   x + 8, y + 18, 0f, 0f, 16, 16, 16, 16);
        if (this.menu.getSlot(CipherCatMenu.SLOT_WEAPON).getItem().isEmpty())
            guiGraphics.blit(SILHUETA_SWORD,   x + 8, y + 36, 0f, 0f, 16, 16, 16, 16);
        if (this.menu.getSlot(CipherCatMenu.SLOT_BATTERY).getItem().isEmpty())
            guiGraphics.blit(SILHUETA_BATTERY, x + 8, y + 54, 0f, 0f, 16, 16, 16, 16);
        if (this.menu.getSlot(CipherCatMenu.SLOT_VISOR).getItem().isEmpty())
            guiGraphics.blit(SILHUETA_VISOR,   x + 26, y + 18, 0f, 0f, 16, 16, 16, 16);
        if (this.menu.getSlot(CipherCatMenu.SLOT_WINGS).getItem().isEmpty())
            guiGraphics.blit(SILHUETA_WINGS,   x + 26, y + 36, 0f, 0f, 16, 16, 16, 16);
        if (this.menu.getSlot(CipherCatMenu.SLOT_CHIP).getItem().isEmpty())
            guiGraphics.blit(SILHUETA_CHIP,    x + 26, y + 54, 0f, 0f, 16, 16, 16, 16);

        // ── Mochila dinâmica: 5 colunas x 4 linhas (80, 17) ─────
        int liberados = this.menu.getSlotsDesbloqueados();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                int sx = x + 79 + col * 18;
                int sy = y + 17 + row * 18;
                guiGraphics.blitSprite(SLOT_SPRITE, sx, sy, 18, 18);
                // This uses the same unlocked count as the menu, so the dark overlay covers
                // exactly the slots the menu disables.
                if ((col + row * 5) >= liberados) {
                    // Mochila travada: pintando com um cinza escuro translúcido por cima
                    guiGraphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x99181818);
                }
            }
        }

        // ── Barra de XP (canto superior direito) ──
        int xpX = x + 112;
        int xpY = y + 5;
        int xpLargura = 56;
        int xpAltura  = 9;

        CipherCatEntity cat = this.menu.getCatEntity();
        if (cat != null) {
            int xpAtual  = cat.getXpAtual();
            int xpMax    = cat.getXpNecessario();
            // The ratio is clamped to 0..1 so excess XP cannot overdraw the bar; e.g. 75/150 gives
            // 0.5 and fills 28 of the 56 px.
            float ratio  = Math.min(1f, Math.max(0f, (float) xpAtual / xpMax));
            int preenchido = (int)(ratio * xpLargura);

            // Borda e fundo da barra
            guiGraphics.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C);
            guiGraphics.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212);

            // Preenchimento gradiente (verde → azul claro)
            if (preenchido > 0) {
                guiGraphics.fillGradient(xpX, xpY, xpX + preenchido, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
            }

            // Numerador/Denominador centralizado
            String txtXp = xpAtual + "/" + xpMax;
            guiGraphics.drawCenteredString(font, txtXp, xpX + xpLargura / 2, xpY + 1, 0xFFFFFF);

            // ── Renderiza o personagem 3D do Cipher Cat ──
            // Esconde o nome customizado durante o render e restaura depois
            Component nomeAntigo = cat.getCustomName();
            boolean vizAntiga   = cat.isCustomNameVisible();
            // The name tag is hidden only around the entity render, and it must be restored after
            // that render.
            cat.setCustomName(null);
            cat.setCustomNameVisible(false);

            int centroGatoX = x + 61;
            int centroGatoY = y + 58;

            // Inclinação estilo inventário: vira mais para trás (25°) e inclina 12° para a câmera
            Quaternionf rotationQuat = new Quaternionf()
                    .rotationZ((float) Math.PI)
                    .rotateY((float) (Math.PI - Math.toRadians(25.0)))
                    .rotateX((float) Math.toRadians(12.0));

            // The cat is centred at (61,58), inside the black 34x72 window spanning 44..78 by
            // 17..89, and 22 is the scale. The Z turn by π is the same flip vanilla inventory
            // rendering uses; after it the model is turned 25° off facing and tilted 12°.
            InventoryScreen.renderEntityInInventory(
                    guiGraphics,
                    centroGatoX,
                    centroGatoY,
                    22, // Tamanho/zoom para caber dentro do quadro preto
                    new Vector3f(0, 0, 0),
                    rotationQuat,
                    null,
                    cat
            );

            cat.setCustomName(nomeAntigo);
            cat.setCustomNameVisible(vizAntiga);

            // Stats embaixo do retrato 3D
            int vidaAtual = (int) Math.ceil(cat.getHealth());
            // Current health is rounded up and max health truncated, so 19.2 of 20 shows 20/20.
            int vidaMax   = (int) cat.getMaxHealth();
            int nivel     = cat.getNivel();

            guiGraphics.drawString(font, "§e⭐" + nivel, x + 6, y + 93, 0xFFFFFF, false);
            guiGraphics.drawString(font, "§c❤" + vidaAtual + "/" + vidaMax, x + 26, y + 93, 0xFFFFFF, false);
            guiGraphics.drawString(font, "§d🐱 Separador", x + 72, y + 93, 0xFF55FF, false);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Item tooltips draw before the XP tooltip, so over the bar the XP tooltip ends up on top.
        this.renderTooltip(guiGraphics, mouseX, mouseY);

        // Tooltip de XP (barra de progresso)
        int xpLargura = 56;
        int xpAltura  = 9;

        // The relative position 112,5 and size 56x9 must match the bar drawn in renderBg.
        if (this.isHovering(112, 5, xpLargura, xpAltura, mouseX, mouseY)) {
            CipherCatEntity cat = this.menu.getCatEntity();
            if (cat != null) {
                int xpAtual = cat.getXpAtual();
                int xpMax   = cat.getXpNecessario();
                // The percentage is truncated: 75/150 shows 50 and 149/150 shows 99.
                int pct     = (int)((float) xpAtual / xpMax * 100f);
                guiGraphics.renderComponentTooltip(this.font, List.of(
                    Component.literal("§e⭐ Progresso de Nível do Cipher"),
                    Component.literal("§aXP: §f" + xpAtual + " §7/ §a" + xpMax + " §e(" + pct + "%)"),
                    Component.literal("§7Separação de itens concede +3 XP."),
                    Component.literal("§a+5 Vida Máxima por nível!")
                ), mouseX, mouseY);
            }
        }
    }
}
