/*
 * Draws the client-side window for a VoltRabbitMenu and builds it from a borrowed horse-container
 * texture, solid fills and slot sprites. renderBg reads slot contents, the unlocked-slot count and
 * energy values from the menu, and XP, level and health from the entity that the menu returns,
 * then paints the panel layer by layer. render lets the base class draw the slots and item
 * tooltips first, then adds an energy tooltip when the cursor is over the buffer bar. The bar
 * geometry is written out in both methods, so the two copies must match.
 */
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

public class VoltRabbitScreen extends AbstractContainerScreen<VoltRabbitMenu> {
    
    private static final ResourceLocation TEXTURA_GUI = ResourceLocation.withDefaultNamespace("textures/gui/container/horse.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    private static final ResourceLocation SILHUETA_ARMOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_chip.png");

    public VoltRabbitScreen(VoltRabbitMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        
        // A height of 188 fits the 72-pixel header, the 32-pixel separator band and the 83-pixel
        // inventory strip that starts at y+104 and ends at y+187.
        this.imageWidth = 176;
        this.imageHeight = 188;
        
        // Joga os títulos originais para fora da tela para não sujarem a janela
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the panel: on a 400-wide screen, (400-176)/2 gives x = 112.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // === Cabeçalho ===
        guiGraphics.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);
        
        // === Separador ===
        guiGraphics.fill(x, y + 72, x + 176, y + 104, 0xFFC6C6C6); 
        
        // === Inventário do Jogador ===
        guiGraphics.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);
        // These one-pixel white and dark columns give the filled separator band the same bevelled
        // edges as the textured parts above and below it.
        guiGraphics.fill(x, y + 72, x + 1, y + 104, 0xFFFFFFFF); 
        guiGraphics.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737); 

        // === Fundo do modelo ===
        guiGraphics.fill(x + 44, y + 17, x + 78, y + 89, 0xFF000000);

        // === Cabeçalho: Volt AI e Equipamentos ===
        guiGraphics.drawString(this.font, "§8Volt AI", x + 42, y + 6, 0x333333, false);
        guiGraphics.drawString(this.font, "Equip.", x + 8, y + 6, 0x555555, false);
        
        for (int i = 0; i < 6; ++i) {
            // Even indices go in the left column and odd ones in the right, three rows deep: i=0
            // is at (x+7, y+17), and i=5 is at (x+25, y+53).
            int slotX = (i % 2 == 0) ? x + 7 : x + 25;
            int slotY = y + 17 + (i / 2) * 18;
            guiGraphics.blitSprite(SLOT_SPRITE, slotX, slotY, 18, 18);
        }
        
        // === Fantasminhas de Equipamentos ===
        if (this.menu.getSlot(VoltRabbitMenu.SLOT_ARMOR).getItem().isEmpty()) guiGraphics.blit(SILHUETA_ARMOR, x + 8, y + 18, 0, 0, 16, 16, 16, 16);
        // Each silhouette sits one pixel inside its 18-pixel slot and is drawn only while that
        // slot is empty, so the left column holds armor, weapon and battery and the right column
        // holds visor, wings and chip.
        if (this.menu.getSlot(VoltRabbitMenu.SLOT_WEAPON).getItem().isEmpty()) guiGraphics.blit(SILHUETA_SWORD, x + 8, y + 36, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(VoltRabbitMenu.SLOT_BATTERY).getItem().isEmpty()) guiGraphics.blit(SILHUETA_BATTERY, x + 8, y + 54, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(VoltRabbitMenu.SLOT_VISOR).getItem().isEmpty()) guiGraphics.blit(SILHUETA_VISOR, x + 26, y + 18, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(VoltRabbitMenu.SLOT_WINGS).getItem().isEmpty()) guiGraphics.blit(SILHUETA_WINGS, x + 26, y + 36, 0, 0, 16, 16, 16, 16);
        if (this.menu.getSlot(VoltRabbitMenu.SLOT_CHIP).getItem().isEmpty()) guiGraphics.blit(SILHUETA_CHIP, x + 26, y + 54, 0, 0, 16, 16, 16, 16);

        // === Grade de 20 Slots ===
        int liberados = this.menu.getSlotsDesbloqueados(); 
        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 5; ++col) {
                int slotX = x + 79 + col * 18;
                int slotY = y + 17 + row * 18;
                guiGraphics.blitSprite(SLOT_SPRITE, slotX, slotY, 18, 18);
                
                // Slots are numbered row by row from 0 to 19, and every index at or above the
                // unlocked count gets a translucent overlay: with 7 unlocked, the overlay starts
                // at row 1, column 2.
                if ((col + row * 5) >= liberados) {
                    guiGraphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0x99181818);
                }
            }
        }

        // === CABEÇALHO: BARRA DE XP ===
        int xpX = x + 112; 
        int xpY = y + 5;   
        int xpLargura = 56; 
        int xpAltura = 9;   

        // When the menu has no entity, the XP bar, the model, the summary and the energy bar are
        // all skipped, and only the slots and labels are drawn.
        VoltRabbitEntity volt = this.menu.getRabbitEntity();
        if (volt != null) {
            int xpAtual = volt.getXpAtual();
            int xpMax = volt.getXpNecessario();
            float progresso = Math.min(1.0f, Math.max(0.0f, (float)xpAtual / xpMax));
            // The ratio is clamped to 0..1 before scaling, so with 50 of 100 XP, 28 of the 56
            // pixels are filled, and an excess of XP never draws past the frame.
            int preenchimento = (int) (progresso * xpLargura);

            guiGraphics.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C);
            guiGraphics.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212);

            if (preenchimento > 0) {
                guiGraphics.fillGradient(xpX, xpY, xpX + preenchimento, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
            }

            String textoBarraXP = xpAtual + "/" + xpMax;
            guiGraphics.drawCenteredString(this.font, textoBarraXP, xpX + (xpLargura / 2), xpY + 1, 0xFFFFFF);
        }

        // === O Coelhão (em y + 58) ===
        if (volt != null) {
            // The name and its visibility are saved because the same entity object is changed just
            // below, and both must be put back once the model is drawn.
            Component nomeAntigo = volt.getCustomName();
            boolean nomeVisivelAntigo = volt.isCustomNameVisible();
            
            // 1. Remove o nome temporariamente
            volt.setCustomName(null);
            volt.setCustomNameVisible(false);
            
            // 2. Cálculo geométrico direto na Quaternion
            float yawTilt = 25.0f; 
            // The Z half-turn turns the model upright in GUI space, where y grows downward; the Y
            // turn of 180 minus 25 degrees faces it mostly toward the viewer, and the 12-degree X
            // tilt shows a little of the top.
            Quaternionf rotationQuat = new Quaternionf()
                .rotationZ((float) Math.PI) 
                .rotateY((float) ((Math.PI) - Math.toRadians(yawTilt))) 
                .rotateX((float) Math.toRadians(12.0f)); 

            // 3. Renderiza o modelo (y + 58 e escala 24.0F)
            InventoryScreen.renderEntityInInventory(guiGraphics, x + 61, y + 58, 24.0F, new Vector3f(0, 0, 0), rotationQuat, null, volt);
            
            // 4. Devolve o nome imediatamente
            volt.setCustomName(nomeAntigo);
            volt.setCustomNameVisible(nomeVisivelAntigo);

            // === Resumo Rápido ===
            guiGraphics.drawString(this.font, "§e⭐" + volt.getNivel(), x + 6, y + 93, 0xFFFFFF, false);
            // The health value is rounded up, so an entity at 7.2 health shows 8.
            guiGraphics.drawString(this.font, "§c❤" + (int)Math.ceil(volt.getHealth()), x + 26, y + 93, 0xFFFFFF, false); 
            
            // === BARRA DE BUFFER DE ENERGIA (FE) ===
            int bX = x + 66;    
            int bY = y + 91;    
            int bLargura = 102; 
            int bAltura = 10;   

            int energia = this.menu.getEnergia();
            int maxEnergia = this.menu.getMaxBufferEnergia();
            // The menu works out the filled width from the bar width it is given, so this value is
            // already in pixels.
            int preenchidoEnergia = this.menu.getBarraEnergiaPixels(bLargura);

            guiGraphics.fill(bX - 1, bY - 1, bX + bLargura + 1, bY + bAltura + 1, 0xFF1C1E24); 
            guiGraphics.fill(bX, bY, bX + bLargura, bY + bAltura, 0xFF0B0D12);               

            if (preenchidoEnergia > 0) {
                guiGraphics.fillGradient(bX, bY, bX + preenchidoEnergia, bY + bAltura, 0xFF00E5FF, 0xFF0055FF);
            }

            // The values are shown in millions with one decimal place: 2,500,000 FE of a
            // 10,000,000 buffer reads "2.5M / 10.0M FE".
            String textoFE = String.format("%.1fM / %.1fM FE", energia / 1000000f, maxEnergia / 1000000f);
            guiGraphics.drawCenteredString(this.font, textoFE, bX + (bLargura / 2), bY + 1, 0xFFFFFF);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The energy tooltip is drawn after the base render and the slot tooltips, so it appears
        // on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        
        // These values repeat the bar position from renderBg, and a change in one place without
        // the other would move the hover area away from the drawn bar.
        int bX = x + 66;    
        int bY = y + 91;    
        int bLargura = 102; 
        int bAltura = 10;   

        // The hover test includes both edges and starts one pixel above the bar, which matches the
        // top of its frame.
        if (mouseX >= bX && mouseX <= bX + bLargura && mouseY >= bY - 1 && mouseY <= bY + bAltura) {
            int energia = this.menu.getEnergia();
            int max = this.menu.getMaxBufferEnergia();
            // A zero maximum gives 0% rather than a division by zero; otherwise, 750,000 of
            // 1,000,000 truncates to 75.
            int pct = max > 0 ? (int)((energia / (double)max) * 100) : 0;

            VoltRabbitEntity volt = this.menu.getRabbitEntity();
            // When the menu has no entity, the tooltip still shows a rate, and it uses the fixed
            // fallback of 20,000 FE/t.
            int taxa = (volt != null) ? volt.getTaxaTransferenciaFE() : 20000;

            guiGraphics.renderComponentTooltip(this.font, List.of(
                Component.literal("§b⚡ Buffer de Transferência de Energia"),
                Component.literal("§f" + String.format("%,d", energia) + " §7/ §b" + String.format("%,d", max) + " FE §e(" + pct + "%)"),
                Component.literal("§7• Puxa FE de geradores até a capacidade máxima"),
                Component.literal("§7• Abastece máquinas quando solicitarem"),
                Component.literal("§aTaxa de Transferência: §e" + String.format("%,d", taxa) + " FE/t")
            ), mouseX, mouseY);
        }
    }
}
