/*
 * Draws the client screen for SylvanParrotMenu on a horse-container background stretched by a
 * 32-pixel gray band. renderBg draws slot frames, empty-slot silhouettes, the locked-backpack
 * overlay, an XP bar, a 3D entity preview and status text. render then adds tooltips for the
 * replant toggle and the filter slot. A left click on the toggle area sends menu button 0, which
 * the menu's clickMenuButton uses to flip the entity's replant mode. The icon and tooltip follow
 * isReplantarMudas.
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

public class SylvanParrotScreen extends AbstractContainerScreen<SylvanParrotMenu> {

    private static final ResourceLocation TEXTURA_GUI =
            ResourceLocation.withDefaultNamespace("textures/gui/container/horse.png");
    private static final ResourceLocation SLOT_SPRITE =
            ResourceLocation.withDefaultNamespace("container/slot");

    private static final ResourceLocation SILHUETA_ARMOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_chip.png");
    private static final ResourceLocation SILHUETA_FILT = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_filter.png");

    public SylvanParrotScreen(SylvanParrotMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 188;
        // Moves the default title and inventory labels far off-screen so that only the text drawn
        // in renderBg is seen.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The same centering as the screen's left and top position, recomputed so hit tests match
        // what renderBg draws.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        if (button == 0) {
            // The 18×18 toggle box at relative (7,71) is handled before super, so the click never
            // reaches slot handling.
            if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
                if (this.minecraft != null && this.minecraft.gameMode != null) {
                    // The click goes to the server as a container button click with id 0.
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                    this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // The top 72 rows of the horse texture sit above a flat gray band 32 pixels tall. The
        // texture's lower part is then drawn from v=83, shifted down to y+104 to make room for the
        // extra row.
        gui.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);
        gui.fill(x + 1, y + 72, x + 175, y + 104, 0xFFC6C6C6);
        gui.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);
        // Paints the white left and dark right bevel edges along the inserted band so it blends
        // with the texture's border.
        gui.fill(x, y + 72, x + 1, y + 104, 0xFFFFFFFF);
        gui.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737);
        // A dark frame and black viewport behind the entity preview, with its centre near the
        // preview origin.
        gui.fill(x + 43, y + 16, x + 79, y + 89, 0xFF373737);
        gui.fill(x + 44, y + 17, x + 78, y + 88, 0xFF000000);

        gui.drawString(this.font, "§8Sylvan AI", x + 42, y + 6, 0x333333, false);
        gui.drawString(this.font, "Equip.", x + 8, y + 6, 0x555555, false);

        // Two columns of three equipment frames, matching the menu slots at x 8/26 and y 18/36/54.
        for (int c = 0; c < 2; c++) {
            for (int r = 0; r < 3; r++) {
                gui.blitSprite(SLOT_SPRITE, x + 7 + (c * 18), y + 17 + (r * 18), 18, 18);
            }
        }

        gui.blitSprite(SLOT_SPRITE, x + 7, y + 71, 18, 18);
        gui.blitSprite(SLOT_SPRITE, x + 25, y + 71, 18, 18);

        SylvanParrotEntity sylvan = this.menu.getSylvanEntity();
        // Treated as felling mode when the entity is null, which matches the menu allowing a
        // missing entity.
        boolean replantar = (sylvan != null) && sylvan.isReplantarMudas();

        if (replantar) {
            gui.renderItem(new ItemStack(Items.OAK_SAPLING), x + 8, y + 72);
        } else {
            gui.renderItem(new ItemStack(Items.IRON_AXE), x + 8, y + 72);
        }

        // Hover highlight over the toggle using the same inclusive bounds as mouseClicked.
        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            gui.fillGradient(x + 8, y + 72, x + 24, y + 88, 0x66FFFFFF, 0x66FFFFFF);
        }

        // Each silhouette shows only while its slot is empty, at the item position inside the
        // frame.
        if (this.menu.getSlot(SylvanParrotMenu.SLOT_ARMOR).getItem().isEmpty()) gui.blit(SILHUETA_ARMOR, x + 8, y + 18, 0.0F, 0.0F, 16, 16, 16, 16);
        if (this.menu.getSlot(SylvanParrotMenu.SLOT_WEAPON).getItem().isEmpty()) gui.blit(SILHUETA_SWORD, x + 8, y + 36, 0.0F, 0.0F, 16, 16, 16, 16);
        if (this.menu.getSlot(SylvanParrotMenu.SLOT_BATTERY).getItem().isEmpty()) gui.blit(SILHUETA_BATTERY, x + 8, y + 54, 0.0F, 0.0F, 16, 16, 16, 16);
        if (this.menu.getSlot(SylvanParrotMenu.SLOT_VISOR).getItem().isEmpty()) gui.blit(SILHUETA_VISOR, x + 26, y + 18, 0.0F, 0.0F, 16, 16, 16, 16);
        if (this.menu.getSlot(SylvanParrotMenu.SLOT_WINGS).getItem().isEmpty()) gui.blit(SILHUETA_WINGS, x + 26, y + 36, 0.0F, 0.0F, 16, 16, 16, 16);
        if (this.menu.getSlot(SylvanParrotMenu.SLOT_CHIP).getItem().isEmpty()) gui.blit(SILHUETA_CHIP, x + 26, y + 54, 0.0F, 0.0F, 16, 16, 16, 16);
        if (this.menu.getSlot(SylvanParrotMenu.SLOT_FILTRO).getItem().isEmpty()) gui.blit(SILHUETA_FILT, x + 26, y + 72, 0.0F, 0.0F, 16, 16, 16, 16);

        int liberados = this.menu.getSlotsDesbloqueados();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                int sx = x + 79 + (col * 18);
                int sy = y + 17 + (row * 18);
                gui.blitSprite(SLOT_SPRITE, sx, sy, 18, 18);
                // Grid cells at or past the unlocked count get a dark overlay. With an iron chip
                // (10), rows 0 to 1 stay clear and rows 2 to 3 are dimmed, mirroring the menu's
                // isActive test.
                if (col + row * 5 >= liberados) {
                    gui.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x99181818);
                }
            }
        }

        int xpX = x + 112;
        int xpY = y + 5;
        int xpLargura = 56;
        int xpAltura = 9;

        if (sylvan != null) {
            int xpAtual = sylvan.getXpAtual();
            int xpMax = sylvan.getXpNecessario();
            // Fill ratio clamped to 0..1. For example, 30/120 gives 0.25 and (int)(0.25 × 56) = 14
            // pixels.
            float progresso = Math.min(1.0f, Math.max(0.0f, (float) xpAtual / xpMax));
            int preenchimento = (int) (progresso * xpLargura);

            gui.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C);
            gui.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212);

            if (preenchimento > 0) {
                gui.fillGradient(xpX, xpY, xpX + preenchimento, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
            }
            gui.drawCenteredString(this.font, xpAtual + "/" + xpMax, xpX + (xpLargura/2), xpY + 1, 0xFFFFFF);

            // The custom name is cleared during the preview so no nameplate is drawn in the GUI,
            // then restored straight after.
            Component nomeAntigo = sylvan.getCustomName();
            boolean nomeVisivelAntigo = sylvan.isCustomNameVisible();
            sylvan.setCustomName(null);
            sylvan.setCustomNameVisible(false);

            Vector3f translation = new Vector3f(0, 0, 0);
            // Z by π turns the model upright in GUI space. Y by π − 25° shows it slightly from the
            // side, and X by 12° tilts it toward the viewer.
            Quaternionf rotationQuat = new Quaternionf().rotationZ((float) Math.PI).rotateY((float) (Math.PI - Math.toRadians(25))).rotateX((float) Math.toRadians(12));

            InventoryScreen.renderEntityInInventory(
                    gui,
                    x + 61,
                    y + 62,
                    26.0f,
                    translation,
                    rotationQuat,
                    null,
                    sylvan
            );

            sylvan.setCustomName(nomeAntigo);
            sylvan.setCustomNameVisible(nomeVisivelAntigo);

            gui.drawString(this.font, "§6⭐" + sylvan.getNivel(), x + 8, y + 93, 0x404040, false);
            // Health is rounded up, so 0.5 shows as 1.
            gui.drawString(this.font, "§c❤" + (int)Math.ceil(sylvan.getHealth()), x + 34, y + 93, 0x404040, false);

            String statusReplantio = replantar ? "§a🌱 Replantar" : "§c🪓 Desmatar";
            gui.drawString(this.font, statusReplantio, x + 72, y + 93, 0x404040, false);
        }
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Tooltips are drawn after super.render so they sit above slots and items.
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            SylvanParrotEntity sylvan = this.menu.getSylvanEntity();
            boolean replantar = (sylvan != null) && sylvan.isReplantarMudas();

            if (replantar) {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§a🌱 Modo: Replantio Sustentável"),
                        Component.literal("§7O Sylvan replanta automaticamente uma muda"),
                        Component.literal("§7sempre que cortar uma árvore ou bambu."),
                        Component.literal("§e👉 Clique para alternar para Modo Limpeza.")
                ), mouseX, mouseY);
            } else {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§c🪓 Modo: Limpeza / Desmatamento Puro"),
                        Component.literal("§7O Sylvan corta a árvore e NÃO replanta nada."),
                        Component.literal("§8Ideal para abrir espaço e limpar terrenos para construir!"),
                        Component.literal("§a👉 Clique para alternar para Replantio.")
                ), mouseX, mouseY);
            }
        }

        // Uses positions relative to the screen's left and top, so (25,71) is the filter slot
        // frame drawn in renderBg.
        if (isHovering(25, 71, 18, 18, mouseX, mouseY)) {
            gui.renderComponentTooltip(this.font, List.of(
                    Component.literal("§6🔍 Módulo de Filtro Universal"),
                    Component.literal("§7Insira o §eFiltro Universal§7 para definir"),
                    Component.literal("§7quais tipos de madeira ou frutas cortar."),
                    Component.literal("§8(Ex: Cortar só Carvalho, ignorar Cerejeira)"),
                    Component.literal("§8Shift + Clique no Filtro para equipar direto.")
            ), mouseX, mouseY);
        }
    }
}
