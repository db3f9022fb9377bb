/*
 * Client screen for GeoArmadilloMenu: it paints a 176×188 panel from pieces of the vanilla horse
 * GUI texture plus fills, slot frames, empty-slot silhouettes, a dark overlay on locked backpack
 * cells, an XP bar, a live entity preview and a status line. It also adds a clickable mining-mode
 * toggle with tooltips. The toggle uses one hit box, x+7..x+25 by y+71..y+89 from the panel
 * origin, in mouseClicked, renderBg and render. A click sends button id 0 to the menu's
 * clickMenuButton, and the icon and tooltip read the current mode back from the entity. Panel
 * geometry must match the slot positions fixed in GeoArmadilloMenu.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GeoArmadilloScreen extends AbstractContainerScreen<GeoArmadilloMenu> {

    private static final ResourceLocation TEXTURA_GUI = ResourceLocation.withDefaultNamespace("textures/gui/container/horse.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    private static final ResourceLocation SILHUETA_ARMOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_chip.png");
    private static final ResourceLocation SILHUETA_FILT = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_filter.png");

    public GeoArmadilloScreen(GeoArmadilloMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 188;
        // Moving the default title and inventory labels to y 10000 pushes them out of view;
        // renderBg draws its own labels instead.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Centers the panel the same way the container screen computes leftPos and topPos, so
        // these coordinates line up with the slots.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Left button only. The bounds are inclusive, so the area is 19 pixels on each side, one
        // pixel wider than the 18-pixel frame drawn there.
        if (button == 0 && mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                // Sends button id 0 for this container. The mode flips in the menu's
                // clickMenuButton, and the icon changes on a later frame once the entity's state
                // reads differently.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                // Returning true consumes the click, so no slot handling runs for it.
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // --- 1. PAINEL DO EQUIPAMENTO ---
        gui.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);
        // Fundo do quadrado de status
        gui.fill(x + 1, y + 72, x + 175, y + 104, 0xFFC6C6C6);
        // The lower part of the horse texture (from v 83, 83 pixels tall) is the player-inventory
        // background; it is drawn from y+104 so it sits under the menu slots placed from y 105.
        gui.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);

        // One-pixel light and dark edges on the filled band imitate the bevel of the textured
        // parts above and below it.
        gui.fill(x, y + 72, x + 1, y + 104, 0xFFFFFFFF);
        gui.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737);
        // A dark frame with a black interior, x 43–79 and y 16–89, forms the backdrop for the
        // entity preview centered at x+61.
        gui.fill(x + 43, y + 16, x + 79, y + 89, 0xFF373737);
        gui.fill(x + 44, y + 17, x + 78, y + 88, 0xFF000000);

        gui.drawString(this.font, "§8Geo AI", x + 42, y + 6, 0x333333, false);
        gui.drawString(this.font, "Equip.", x + 8, y + 6, 0x555555, false);

        // Two columns by three rows of 18-pixel frames, one pixel up and left of the equipment
        // slot positions (8 or 26 across, 18, 36 or 54 down).
        for (int c = 0; c < 2; c++) {
            for (int r = 0; r < 3; r++) {
                gui.blitSprite(SLOT_SPRITE, x + 7 + (c * 18), y + 17 + (r * 18), 18, 18);
            }
        }

        // Frame for the mode-toggle button, which is not a menu slot; the next frame is for the
        // filter slot at 26, 72.
        gui.blitSprite(SLOT_SPRITE, x + 7, y + 71, 18, 18);
        gui.blitSprite(SLOT_SPRITE, x + 25, y + 71, 18, 18);

        GeoArmadilloEntity geo = this.menu.getGeoEntity();
        // False when the entity is missing, so the screen then shows Normal mode.
        boolean toqueSuave = geo != null && geo.isToqueSuave();

        if (toqueSuave) {
            ItemStack picaretaSeda = new ItemStack(Items.DIAMOND_PICKAXE);

            if (this.minecraft != null && this.minecraft.level != null) {
                // Silk touch is resolved from the level's enchantment registry; if the lookup
                // finds nothing, the pickaxe stays unenchanted and only the icon's glint is lost.
                this.minecraft.level.registryAccess().lookup(Registries.ENCHANTMENT).flatMap(registry ->
                        registry.get(Enchantments.SILK_TOUCH)
                ).ifPresent(holder -> picaretaSeda.enchant(holder, 1));
            }

            // The icon stacks are created anew each frame for display only and belong to no
            // inventory.
            gui.renderItem(picaretaSeda, x + 8, y + 72);

        } else {
            gui.renderItem(new ItemStack(Items.IRON_PICKAXE), x + 8, y + 72);
        }

        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            // Translucent white overlay marking the hovered toggle.
            gui.fillGradient(x + 8, y + 72, x + 24, y + 88, 0x66FFFFFF, 0x66FFFFFF);
        }

        // Each silhouette is drawn only while its slot is empty; passing 16×16 as the texture size
        // makes the whole image fill the 16-pixel cell.
        if (this.menu.getSlot(GeoArmadilloMenu.SLOT_ARMOR).getItem().isEmpty())
            gui.blit(SILHUETA_ARMOR, x + 8, y + 18, 0, 0, 16, 16, 16, 16);

        if (this.menu.getSlot(GeoArmadilloMenu.SLOT_WEAPON).getItem().isEmpty())
            gui.blit(SILHUETA_SWORD, x + 8, y + 36, 0, 0, 16, 16, 16, 16);

        if (this.menu.getSlot(GeoArmadilloMenu.SLOT_BATTERY).getItem().isEmpty())
            gui.blit(SILHUETA_BATTERY, x + 8, y + 54, 0, 0, 16, 16, 16, 16);

        if (this.menu.getSlot(GeoArmadilloMenu.SLOT_VISOR).getItem().isEmpty())
            gui.blit(SILHUETA_VISOR, x + 26, y + 18, 0, 0, 16, 16, 16, 16);

        if (this.menu.getSlot(GeoArmadilloMenu.SLOT_WINGS).getItem().isEmpty())
            gui.blit(SILHUETA_WINGS, x + 26, y + 36, 0, 0, 16, 16, 16, 16);

        if (this.menu.getSlot(GeoArmadilloMenu.SLOT_CHIP).getItem().isEmpty())
            gui.blit(SILHUETA_CHIP, x + 26, y + 54, 0, 0, 16, 16, 16, 16);

        if (this.menu.getSlot(GeoArmadilloMenu.SLOT_FILTRO).getItem().isEmpty())
            gui.blit(SILHUETA_FILT, x + 26, y + 72, 0, 0, 16, 16, 16, 16);

        // The cell index col + row*5 matches the menu's backpack offset. With 15 unlocked, cells
        // 15–19 (the whole bottom row) get the dark overlay, the same slots whose isActive is
        // false.
        int liberados = this.menu.getSlotsDesbloqueados();
        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                int sx = x + 79 + (col * 18);
                int sy = y + 17 + (row * 18);
                gui.blitSprite(SLOT_SPRITE, sx, sy, 18, 18);
                if ((col + (row * 5)) >= liberados) {
                    gui.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x99181818);
                }
            }
        }

        // 🌟 3. BARRA DE XP 🌟
        int xpX = x + 112;
        int xpY = y + 5;
        int xpLargura = 56;
        int xpAltura = 9;

        if (geo != null) {
            int xpAtual = geo.getXpAtual();
            int xpMax = geo.getXpNecessario();
            // The ratio is clamped to 0..1: 30 of 120 gives 0.25, which fills 14 of 56 pixels. If
            // xpNecessario is 0, a positive xpAtual divides to infinity and clamps to a full bar.
            // 0/0 gives NaN, which passes through Math.min and Math.max and casts to 0 pixels.
            float progresso = Math.min(1.0f, Math.max(0.0f, (float)xpAtual / xpMax));
            int preenchimento = (int)(progresso * xpLargura);

            // A one-pixel outer border is drawn first, then the dark interior, and then the
            // vertical gradient fill on top.
            gui.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C);
            gui.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212);

            if (preenchimento > 0) {
                gui.fillGradient(xpX, xpY, xpX + preenchimento, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
            }

            // Deixa o texto centralizado na barra
            gui.drawCenteredString(this.font, xpAtual + "/" + xpMax, xpX + (xpLargura / 2), xpY + 1, 0xFFFFFF);

            // The name is removed only while the preview is drawn, so no nametag shows inside the
            // GUI. It is put back right after, with its previous visibility.
            Component nomeAntigo = geo.getCustomName();
            boolean nomeVisivelAntigo = geo.isCustomNameVisible();
            geo.setCustomName(null);
            geo.setCustomNameVisible(false);

            // Starts with a π turn about Z, as vanilla inventory previews do, then applies the
            // profile and tilt turns.
            Quaternionf rotationQuat = new Quaternionf()
                    .rotationZ((float) Math.PI)
                    .rotateY((float) (Math.PI - Math.toRadians(35.0))) // Vira para ficar de perfil
                    .rotateX((float) Math.toRadians(15.0)); // Inclina para o lado

            // x + 61: Move o bicho para a direita/esquerda.
            // y + 62: Sobe/desce o bicho.
            // 24: TAMANHO DO BICHO.
            InventoryScreen.renderEntityInInventory(gui, x + 61, y + 62, 24.0F, new Vector3f(0, 0, 0), rotationQuat, null, geo);

            geo.setCustomName(nomeAntigo);
            geo.setCustomNameVisible(nomeVisivelAntigo);

            gui.drawString(this.font, "§6⭐" + geo.getNivel(), x + 8, y + 93, 0x404040, false);
            // Health is rounded up, so 7.2 shows as 8 and only exact whole values show unchanged.
            gui.drawString(this.font, "§c❤" + (int)Math.ceil(geo.getHealth()), x + 34, y + 93, 0x404040, false);

            // The § codes color the mode label to match the toggle tooltip for the same mode.
            String modoTexto = toqueSuave ? "§d✨ Toque Suave" : "§6⛏ Normal";
            gui.drawString(this.font, modoTexto, x + 72, y + 93, 0x404040, false);
        }
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Draw order: background, panel and slots via super, then the item tooltip, then the
        // custom tooltips on top.
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Same inclusive hit box as mouseClicked and the highlight in renderBg. The tooltip
        // describes the current mode and says what a click switches to.
        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            GeoArmadilloEntity geo = this.menu.getGeoEntity();
            boolean toqueSuave = geo != null && geo.isToqueSuave();

            if (toqueSuave) {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§d✨ Modo: Toque Suave (Silk Touch)"),
                        Component.literal("§7Minera os blocos inteiros intactos."),
                        Component.literal("§8(Ex: Bloco de Minério de Diamante, Pedra Lisa)"),
                        Component.literal("§e👉 Clique para alternar para o Modo Normal.")
                ), mouseX, mouseY);
            } else {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§6⛏ Modo: Normal (Padrão)"),
                        Component.literal("§7Minera quebrando o bloco em drops comuns."),
                        Component.literal("§8(Ex: Diamantes, Carvão, Ferro Bruto)"),
                        Component.literal("§d👉 Clique para alternar para Toque Suave.")
                ), mouseX, mouseY);
            }
        }

        // isHovering takes coordinates relative to the panel origin; here they cover the 18-pixel
        // frame of the filter slot at x+25, y+71.
        if (this.isHovering(25, 71, 18, 18, mouseX, mouseY)) {
            gui.renderComponentTooltip(this.font, List.of(
                    Component.literal("§6🔍 Módulo de Filtro Universal"),
                    Component.literal("§7Insira o §eFiltro Universal§7 para definir"),
                    Component.literal("§7o que o Geo deve ou não minerar."),
                    Component.literal("§8Shift + Clique no Filtro para equipar direto.")
            ), mouseX, mouseY);
        }
    }
}
