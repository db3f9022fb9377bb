/*
 * Draws the pet menu screen: a panel built from the vanilla horse texture plus fills, frames and
 * empty-slot silhouettes for the six equipment slots, and a backpack grid with locked cells
 * dimmed. It also draws an XP bar, a posed preview of the live pet and a row of stats. Every value
 * is read from the menu's getters on each frame, so the screen keeps no state beyond its layout.
 * render adds tooltips for the XP bar and for locked backpack cells after the normal container
 * drawing.
 */
package net.prirevan.jo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class LuaBatScreen extends AbstractContainerScreen<LuaBatMenu> {

    private static final ResourceLocation TEXTURA_GUI = ResourceLocation.withDefaultNamespace("textures/gui/container/horse.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");
    
    private static final ResourceLocation SILHUETA_ARMOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_chip.png");

    public LuaBatScreen(LuaBatMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        // 188 px tall: the pet area above y 104, plus 83 rows of inventory texture below it.
        this.imageHeight = 188;
        this.titleLabelX = 40;
        this.titleLabelY = 6;
        // Pushes the inventory label far below the panel, so it is never drawn in view.
        this.inventoryLabelY = 10000;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the panel in the same way AbstractContainerScreen computes leftPos and topPos.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // Top 72 rows of the texture, a plain grey band from 72 to 104, then the texture's
        // inventory part from v 83; the next two 1 px fills redraw the panel's light left edge and
        // dark right edge across the band.
        guiGraphics.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);
        guiGraphics.fill(x, y + 72, x + 176, y + 104, 0xFFC6C6C6);
        guiGraphics.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);
        guiGraphics.fill(x, y + 72, x + 1, y + 104, 0xFFFFFFFF);
        guiGraphics.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737);
        guiGraphics.fill(x + 44, y + 70, x + 78, y + 89, 0xFF000000);

        // Each frame sits one pixel up and left of its menu slot, because an 18 px frame surrounds
        // a 16 px item; e.g. the armour slot at (8,18) gets a frame at (7,17).
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7, y + 17, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7, y + 35, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 7, y + 53, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 17, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 35, 18, 18);
        guiGraphics.blitSprite(SLOT_SPRITE, x + 25, y + 53, 18, 18);
        
        // Silhouettes appear only while a slot is empty, drawn at the slot position itself.
        if (menu.getSlot(LuaBatMenu.SLOT_ARMOR).getItem().isEmpty()) guiGraphics.blit(SILHUETA_ARMOR, x + 8, y + 18, 0, 0, 16, 16, 16, 16);
        if (menu.getSlot(LuaBatMenu.SLOT_WEAPON).getItem().isEmpty()) guiGraphics.blit(SILHUETA_SWORD, x + 8, y + 36, 0, 0, 16, 16, 16, 16);
        if (menu.getSlot(LuaBatMenu.SLOT_BATTERY).getItem().isEmpty()) guiGraphics.blit(SILHUETA_BATTERY, x + 8, y + 54, 0, 0, 16, 16, 16, 16);
        if (menu.getSlot(LuaBatMenu.SLOT_VISOR).getItem().isEmpty()) guiGraphics.blit(SILHUETA_VISOR, x + 26, y + 18, 0, 0, 16, 16, 16, 16);
        if (menu.getSlot(LuaBatMenu.SLOT_WINGS).getItem().isEmpty()) guiGraphics.blit(SILHUETA_WINGS, x + 26, y + 36, 0, 0, 16, 16, 16, 16);
        if (menu.getSlot(LuaBatMenu.SLOT_CHIP).getItem().isEmpty()) guiGraphics.blit(SILHUETA_CHIP, x + 26, y + 54, 0, 0, 16, 16, 16, 16);

        // Uses the same unlock count as the menu's slot checks, so the dimmed cells are exactly
        // the inactive slots; e.g. an iron chip leaves indices 10–19 (rows 3 and 4) covered.
        int slotsDesbloqueados = menu.getSlotsDesbloqueados();
        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                int index = col + row * 5;
                // 79 is one less than the menu's backpack x of 80, again to leave room for the
                // frame border.
                int sx = x + 79 + col * 18; 
                int sy = y + 17 + row * 18;
                guiGraphics.blitSprite(SLOT_SPRITE, sx, sy, 18, 18);
                if (index >= slotsDesbloqueados) guiGraphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x99181818);
            }
        }

        int xpX = x + 112; int xpY = y + 5; int xpLargura = 56; int xpAltura = 9;
        int xpAtual = menu.getXpAtual(); int xpMax = menu.getXpNecessario();
        // The ratio is clamped to 0–1, so extra XP never fills past the bar's width; e.g. 75 of
        // 150 gives 0.5, which fills 28 of 56 pixels.
        float progresso = Math.min(1.0F, Math.max(0.0F, (float) xpAtual / xpMax));
        int preenchimento = (int) (progresso * xpLargura);
        
        // A 1 px border drawn around a dark track, with the gradient fill and the centred xp/max
        // text on top.
        guiGraphics.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C);
        guiGraphics.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212);
        if (preenchimento > 0) guiGraphics.fillGradient(xpX, xpY, xpX + preenchimento, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
        guiGraphics.drawCenteredString(this.font, xpAtual + "/" + xpMax, xpX + xpLargura / 2, xpY + 1, 0xFFFFFF);

        LivingEntity pet = menu.getPetEntity();
        if (pet != null) {
            // Guarda o estado real do pet
            Component oldCustomName = pet.getCustomName();
            boolean oldCustomNameVisible = pet.isCustomNameVisible();
            // Hiding the name keeps a name tag out of the preview. pet is the same object the
            // world renders, so every value changed here must be put back right after the draw.
            pet.setCustomName(null);
            pet.setCustomNameVisible(false);

            // The preview is drawn at panel offset (58,50) with scale 23, turned half a circle
            // about Y so the bat faces the viewer.
            float oldYRot = pet.getYRot();
            float oldXRot = pet.getXRot();
            float oldYHeadRot = pet.yHeadRot;
            float oldYBodyRot = pet.yBodyRot;

            // Zera as rotações para renderizar o morcego numa pose fixa
            pet.setYRot(0.0F);
            pet.setXRot(0.0F);
            pet.yHeadRot = 0.0F;
            pet.yBodyRot = 0.0F;

            // Renderiza o pet na GUI
            InventoryScreen.renderEntityInInventory(
                guiGraphics, x + 58, y + 50, 23,
                new Vector3f(0.0F, 0.0F, 0.0F),
                new Quaternionf().rotationXYZ(0.0F, (float)Math.PI, 0.0F), null, pet
            );

            // Volta o estado original dele no mundo
            pet.setYRot(oldYRot);
            pet.setXRot(oldXRot);
            pet.yHeadRot = oldYHeadRot;
            pet.yBodyRot = oldYBodyRot;
            pet.setCustomName(oldCustomName);
            pet.setCustomNameVisible(oldCustomNameVisible);

            int nivel = menu.getNivel();
            // Health rounds up, so 7.2 shows as 8, while max health is truncated.
            int vida = (int) Math.ceil(menu.getVida());
            int maxVida = (int) menu.getMaxVida();
            int armadura = menu.getArmadura();
            int dano = menu.getDano();

            // The § codes colour each value; all four stats sit in one row at y 93, inside the
            // grey band.
            guiGraphics.drawString(this.font, "§e⭐ " + nivel, x + 8, y + 93, 0xFFFFFF, false);
            guiGraphics.drawString(this.font, "§c❤ " + vida + "/" + maxVida, x + 44, y + 93, 0xFFFFFF, false);
            guiGraphics.drawString(this.font, "§9🛡 " + armadura, x + 112, y + 93, 0xFFFFFF, false);
            guiGraphics.drawString(this.font, "§6⚔ " + dano, x + 146, y + 93, 0xFFFFFF, false);
        }

        guiGraphics.drawString(this.font, "Equip.", x + 8, y + 6, 0x404040, false); 
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Normal drawing and item tooltips come first; at most one extra tooltip is then drawn on
        // top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);

        // isHovering takes offsets relative to the panel, so these are the XP bar's rectangle from
        // renderBg without x and y.
        if (isHovering(112, 5, 56, 9, mouseX, mouseY)) {
            int xpAtual = menu.getXpAtual(); int xpMax = menu.getXpNecessario();
            // The percentage is truncated: 100 of 150 shows 66%.
            int pct = (int) (((float) xpAtual / xpMax) * 100);
            List<Component> tooltip = List.of(
                Component.literal("§e⭐ Progresso de Nível"),
                Component.literal("§aXP: §f" + xpAtual + " §7/ §a" + xpMax + " §e(" + pct + "%)"),
                Component.literal("§7Elimine monstros para subir de nível."),
                Component.literal("§a+5 Vida Máxima §7e §6+1 Dano §7por nível!")
            );
            guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
            // Returning here stops the locked-slot tooltip from stacking on the XP one.
            return;
        }

        int slotsDesbloqueados = menu.getSlotsDesbloqueados();
        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                int index = col + row * 5;
                int sx = 79 + col * 18;
                int sy = 17 + row * 18;
                
                // Only locked cells under the cursor get the unlock tooltip; unlocked cells rely
                // on the item tooltip drawn earlier.
                if (index >= slotsDesbloqueados && isHovering(sx, sy, 18, 18, mouseX, mouseY)) {
                    List<Component> tip = List.of(
                        Component.literal("§c🔒 Slot Bloqueado"),
                        Component.literal("§7Equipe um §6Chip de IA§7 para liberar:"),
                        Component.literal("§f• Sem Chip: §75 slots (1 linha)"),
                        Component.literal("§f• Ferro: §710 slots (2 linhas)"),
                        Component.literal("§e• Ouro: §715 slots (3 linhas)"),
                        Component.literal("§b• Diamante: §720 slots (4 linhas completas!)")
                    );
                    guiGraphics.renderComponentTooltip(this.font, tip, mouseX, mouseY);
                    return;
                }
            }
        }
    }

}
