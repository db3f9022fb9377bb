/*
 * Builds the flora bee container screen from values the menu supplies: the entity, equipment
 * slots, unlocked storage count, XP, level, health and pollen. renderBg assembles the panel from
 * pieces of the vanilla horse texture and flat fills, then draws slot frames, silhouettes over
 * empty equipment slots, a 5x4 storage grid, an XP bar, a live entity preview and a stats row.
 * Clicking the 18x18 mode button at offset (7,71) sends button id 0 to the server. render draws
 * item tooltips after super, then custom hover tooltips. All three methods recompute the same
 * centred origin, so their offsets must stay in step.
 */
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

public class FloraBeeScreen extends AbstractContainerScreen<FloraBeeMenu> {

    /**
     * Only two parts of this texture are used: its top 72 rows and the player-inventory section
     * that starts at v=83.
     */
    private static final ResourceLocation TEXTURA_GUI = ResourceLocation.withDefaultNamespace("textures/gui/container/horse.png");
    /**
     * Sprite name for the standard 18x18 slot frame, drawn with blitSprite.
     */
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    /**
     * Each silhouette is a full 16x16 texture drawn over an equipment slot while that slot is
     * empty.
     */
    private static final ResourceLocation SILHUETA_ARMOR   = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD   = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR   = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS   = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP    = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_chip.png");
    private static final ResourceLocation SILHUETA_FILT    = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_filter.png");

    public FloraBeeScreen(FloraBeeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 188;
        // Both label rows are pushed far below the 188-pixel panel, so the default title and
        // inventory labels fall off it; renderBg draws its own labels instead.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Centres the panel; for example, a 427x240 scaled screen gives x = (427-176)/2 = 125 and
        // y = (240-188)/2 = 26.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        if (button == 0) {
            int btnX = x + 7;
            int btnY = y + 71;

            // Both edges are inclusive, which matches the hover highlight in renderBg and the
            // tooltip box in render.
            if (mouseX >= btnX && mouseX <= btnX + 18 && mouseY >= btnY && mouseY <= btnY + 18) {
                if (this.minecraft != null && this.minecraft.gameMode != null) {
                    // The screen changes no state itself; the button icon and tooltip follow
                    // whatever isLavrarTerra reports afterwards.
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                    this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    // Returning true consumes the click, so super does not also handle it.
                    return true;
                }
            }
        }
        // Other buttons, clicks outside the box, and clicks made while minecraft or gameMode is
        // null fall through to normal slot handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // The background is stitched together: texture rows 0–71, then a grey fill for panel rows
        // 72–103, then 83 texture rows from v=83 placed at y+104.
        guiGraphics.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);
        guiGraphics.fill(x + 1, y + 72, x + 175, y + 104, 0xFFC6C6C6);
        guiGraphics.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);

        // One-pixel white and dark strips give the filler band the same bevel as the texture's
        // side borders.
        guiGraphics.fill(x, y + 72, x + 1, y + 104, 0xFFFFFFFF);
        guiGraphics.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737);

        // A dark frame with an opaque black interior (-16777216 is 0xFF000000) sits behind the
        // entity preview.
        guiGraphics.fill(x + 43, y + 16, x + 79, y + 89, 0xFF373737);
        guiGraphics.fill(x + 44, y + 17, x + 78, y + 88, -16777216);
        // The §8 formatting code in the text sets its colour, overriding the colour argument.
        guiGraphics.drawString(this.font, "§8Flora AI", x + 42, y + 6, 0x333333, false);
        guiGraphics.drawString(this.font, "Equip.", x + 8, y + 6, 0x555555, false);

        // Two columns by three rows of equipment frames at an 18-pixel pitch, starting at (7,17).
        for (int c = 0; c < 2; c++) {
            for (int r = 0; r < 3; r++) {
                guiGraphics.blitSprite(SLOT_SPRITE, x + 7 + c * 18, y + 17 + r * 18, 18, 18);
            }
        }

        // Two frames on the row at y+71: the mode button at x+7 and the filter slot at x+25.
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7, y + 71, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 71, 18, 18);

        FloraBeeEntity flora = this.menu.getFloraEntity();
        // A missing entity counts as not tilling, so the button then shows wheat.
        boolean lavrarAtivo = (flora != null && flora.isLavrarTerra());

        if (lavrarAtivo) {
            // Item icons are drawn one pixel inside the 18-pixel frame.
            guiGraphics.renderItem(new ItemStack(Items.IRON_HOE), x + 8, y + 72);
        } else {
            guiGraphics.renderItem(new ItemStack(Items.WHEAT), x + 8, y + 72);
        }

        // The same inclusive box as in mouseClicked; both gradient colours are equal, so the
        // highlight is a flat translucent white.
        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            guiGraphics.fillGradient(x + 8, y + 72, x + 24, y + 88, 0x66FFFFFF, 0x66FFFFFF);
        }

        // Each silhouette sits at its frame origin plus one; for example, the filter silhouette at
        // (26,72) fills the frame at (25,71).
        if (this.menu.getSlot(FloraBeeMenu.SLOT_ARMOR).getItem().isEmpty()) guiGraphics.blit(SILHUETA_ARMOR,   x + 8, y + 18, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(FloraBeeMenu.SLOT_WEAPON).getItem().isEmpty()) guiGraphics.blit(SILHUETA_SWORD,   x + 8, y + 36, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(FloraBeeMenu.SLOT_BATTERY).getItem().isEmpty()) guiGraphics.blit(SILHUETA_BATTERY, x + 8, y + 54, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(FloraBeeMenu.SLOT_VISOR).getItem().isEmpty()) guiGraphics.blit(SILHUETA_VISOR,   x + 26, y + 18, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(FloraBeeMenu.SLOT_WINGS).getItem().isEmpty()) guiGraphics.blit(SILHUETA_WINGS,   x + 26, y + 36, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(FloraBeeMenu.SLOT_CHIP).getItem().isEmpty()) guiGraphics.blit(SILHUETA_CHIP,    x + 26, y + 54, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(FloraBeeMenu.SLOT_FILTRO).getItem().isEmpty()) guiGraphics.blit(SILHUETA_FILT,    x + 26, y + 72, 0, 0, 16, 16, 16, 16);

        // Twenty frames in row-major order start at (79,17); for example, row 1, column 2 is index
        // 7. Every index at or above the unlocked count gets a dark overlay, so with 12 unlocked,
        // indices 12–19 are dimmed.
        int slotsDesbloqueados = this.menu.getSlotsDesbloqueados();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                int index = col + row * 5;
                int sx = x + 79 + col * 18;
                int sy = y + 17 + row * 18;
                guiGraphics.blitSprite(SLOT_SPRITE, sx, sy, 18, 18);
                if (index >= slotsDesbloqueados) {
                    guiGraphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x99181818);
                }
            }
        }

        int xpX = x + 112;
        int xpY = y + 5;
        int xpLargura = 56;
        int xpAltura = 9;

        int xpAtual = this.menu.getXpAtual();
        int xpMax = this.menu.getXpNecessario();
        // Progress is clamped to [0,1] before scaling; for example, 30/120 gives 0.25 and a fill
        // of (int)(0.25*56) = 14 pixels.
        float progresso = Math.min(1.0f, Math.max(0.0f, (float) xpAtual / xpMax));
        int preenchimento = (int)(progresso * xpLargura);

        // A rectangle one pixel larger is drawn first to act as the border, and the dark inner bar
        // is drawn over it.
        guiGraphics.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C);
        guiGraphics.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212);

        // The gradient is skipped when the truncated width is zero.
        if (preenchimento > 0) {
            guiGraphics.fillGradient(xpX, xpY, xpX + preenchimento, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
        }

        String textoXP = xpAtual + "/" + xpMax;
        guiGraphics.drawCenteredString(this.font, textoXP, xpX + (xpLargura / 2), xpY + 1, 0xFFFFFF);

        if (flora != null) {
            // The custom name is saved and cleared so no name tag appears in the preview. It must
            // be restored after the render call, or the entity keeps the cleared name.
            Component oldCustomName = flora.getCustomName();
            boolean oldCustomNameVisible = flora.isCustomNameVisible();
            flora.setCustomName(null);
            flora.setCustomNameVisible(false);

            // 🪓 Inclinada 12 graus para baixo para que a frente (rosto) fique visível!
            Quaternionf rotationQuat = new Quaternionf()
                    .rotationZ((float) Math.PI)
                    .rotateY((float) (Math.PI - Math.toRadians(25.0)))
                    .rotateX((float) Math.toRadians(12.0));

            // The entity is drawn inside the black frame at scale 24, with no extra translation,
            // the fixed rotation above and null for the optional second rotation.
            InventoryScreen.renderEntityInInventory(
                    guiGraphics,
                    x + 61,
                    y + 62,
                    24,
                    new Vector3f(0.0F, 0.0F, 0.0F),
                    rotationQuat,
                    null,
                    flora
            );

            flora.setCustomName(oldCustomName);
            flora.setCustomNameVisible(oldCustomNameVisible);

            int nivel = this.menu.getNivel();
            // Health is rounded up, so 7.2 shows as 8.
            int vida = (int) Math.ceil(this.menu.getVida());

            guiGraphics.drawString(this.font, "§6⭐" + nivel, x + 6, y + 93, 0x404040, false);
            guiGraphics.drawString(this.font, "§c❤" + vida, x + 26, y + 93, 0x404040, false);

            String modoTexto = lavrarAtivo ? "§2🌾 Lavrar" : "§6🌱 Horta";
            guiGraphics.drawString(this.font, modoTexto, x + 48, y + 93, 0x404040, false);

            int barraX = x + 104;
            int barraY = y + 92;
            int barraLargura = 64;
            int barraAltura = 9;

            // Pollen is clamped to [0, MAX_POLEN], and the width treats the value as a percentage;
            // for example, 45 gives (int)(0.45*64) = 28 pixels.
            int polen = Math.max(0, Math.min(FloraBeeEntity.MAX_POLEN, this.menu.getPolen()));
            int larguraPreenchida = (int) ((polen / 100.0) * barraLargura);

            guiGraphics.fill(barraX - 1, barraY - 1, barraX + barraLargura + 1, barraY + barraAltura + 1, 0xFF3C3C3C);
            guiGraphics.fill(barraX, barraY, barraX + barraLargura, barraY + barraAltura, 0xFF141414);
            if (larguraPreenchida > 0) {
                guiGraphics.fillGradient(barraX, barraY, barraX + larguraPreenchida, barraY + barraAltura, 0xFF00FF88, 0xFF00AA44);
            }
            guiGraphics.drawCenteredString(this.font, "🌸 " + polen + "%", barraX + (barraLargura / 2), barraY + 1, 0xFFFFFF);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: super (which draws the background, runs renderBg and draws slots), then
        // item tooltips. The custom tooltips come last so they are drawn on top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Item tooltips are drawn before the custom ones, so the custom tooltips are drawn after
        // them.
        renderTooltip(guiGraphics, mouseX, mouseY);

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // This is the same inclusive box as the mode button; the tooltip text depends on the
        // entity's current mode.
        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            FloraBeeEntity flora = this.menu.getFloraEntity();
            boolean lavrarAtivo = (flora != null && flora.isLavrarTerra());

            if (lavrarAtivo) {
                guiGraphics.renderComponentTooltip(this.font, List.of(
                        Component.literal("§a🌾 Modo: Expansão (Lavrar Terra ATIVADO)"),
                        Component.literal("§7A Flora ara terra e grama para abrir novas hortas."),
                        Component.literal("§e👉 Clique para alternar para o Modo Cuidador (Horta Fixa).")
                ), mouseX, mouseY);
            } else {
                guiGraphics.renderComponentTooltip(this.font, List.of(
                        Component.literal("§e🌱 Modo: Cuidador (Horta Fixa)"),
                        Component.literal("§7A Flora NÃO mexe na grama nem no seu quintal!"),
                        Component.literal("§7Ela apenas colhe, planta e aduba onde JÁ É horta."),
                        Component.literal("§a👉 Clique para ativar o Modo Expansão.")
                ), mouseX, mouseY);
            }
        }

        // isHovering takes offsets from leftPos/topPos, which the container screen centres the
        // same way; this box covers the filter slot at (25,71).
        if (this.isHovering(25, 71, 18, 18, mouseX, mouseY)) {
            guiGraphics.renderComponentTooltip(this.font, List.of(
                    Component.literal("§6🔍 Módulo de Filtro Universal"),
                    Component.literal("§7Insira o §eFiltro Universal§7 para definir"),
                    Component.literal("§7quais sementes plantar ou culturas colher."),
                    Component.literal("§8(Ex: Cuidar só de Trigo, ignorar Batatas)"),
                    Component.literal("§8Shift + Clique no Filtro para equipar direto.")
            ), mouseX, mouseY);
        }

        // This box matches the XP bar drawn at (112,5), 56 by 9.
        if (this.isHovering(112, 5, 56, 9, mouseX, mouseY)) {
            int xpAtual = this.menu.getXpAtual();
            int xpMax = this.menu.getXpNecessario();
            // The percentage is truncated and not clamped the way the bar is; for example, 30/120
            // gives 25.
            int pct = (int)((float) xpAtual / xpMax * 100.0f);
            guiGraphics.renderComponentTooltip(this.font, List.of(
                    Component.literal("§e⭐ Progresso de Nível"),
                    Component.literal("§aXP: §f" + xpAtual + " §7/ §a" + xpMax + " §e(" + pct + "%)"),
                    Component.literal("§7Colheitas e abates concedem XP."),
                    Component.literal("§a+5 Vida Máxima §7e §6+1 Dano §7por nível!")
            ), mouseX, mouseY);
        }

        // This box matches the pollen bar drawn at (104,92), 64 by 9, and the value uses the same
        // clamp as the bar.
        if (this.isHovering(104, 92, 64, 9, mouseX, mouseY)) {
            int polen = Math.max(0, Math.min(FloraBeeEntity.MAX_POLEN, this.menu.getPolen()));
            guiGraphics.renderComponentTooltip(this.font, List.of(
                    Component.literal("§d🌸 Reserva de Pólen Lunar"),
                    Component.literal("§f" + polen + " §7/ §d100%"),
                    Component.literal("§8Consome 2% por adubação (+Bonemeal)"),
                    Component.literal("§8Recarrega em flores (+10%) ou na base")
            ), mouseX, mouseY);
        }
    }
}
