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
 * Screen for HunterFoxMenu. It draws two equipment columns, the mode button, the filter slot, a
 * 4x5 storage grid, an XP bar and a 3D preview of the fox in a side-by-side layout.
 */
public class HunterFoxScreen extends AbstractContainerScreen<HunterFoxMenu> {

    /**
     * Only two strips of this texture are used: the top 72 rows and the player inventory band
     * starting at v=83.
     */
    private static final ResourceLocation TEXTURA_GUI = ResourceLocation.withDefaultNamespace("textures/gui/container/horse.png");
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");

    public HunterFoxScreen(HunterFoxMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        // Layout lado a lado (176 x 188)
        this.imageWidth = 176;
        // The equipment area spans y 0 to 104 and the player inventory band is 83 tall from y+104,
        // which reaches row 187.
        this.imageHeight = 188; 
        // Moving the label to y=10000 puts it far outside the panel, so it is never visible.
        this.titleLabelY = 10000;     // Removido para poupar espaço
        
        // Esconde o rótulo padrão do inventário do jogador
        this.inventoryLabelY = 10000;
    }


    private static final ResourceLocation SILHUETA_ARMOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_armor.png");
    private static final ResourceLocation SILHUETA_SWORD = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_sword.png");
    private static final ResourceLocation SILHUETA_BATTERY = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_battery.png");
    private static final ResourceLocation SILHUETA_VISOR = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_visor.png");
    private static final ResourceLocation SILHUETA_WINGS = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_wings.png");
    private static final ResourceLocation SILHUETA_CHIP = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_chip.png");
    private static final ResourceLocation SILHUETA_FILT = ResourceLocation.fromNamespaceAndPath("luaai", "textures/item/empty_slot_filter.png");

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The mode button bounds (x+7..x+25, y+71..y+89, inclusive) are repeated in renderBg and
        // render, so all three copies must change together.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        
        // Coordenadas locais do botão (x + 7, y + 71 a 89)
        if (button == 0 && mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            if (this.minecraft != null && this.minecraft.gameMode != null) {
                // Button id 0 is sent to the server-side menu's button handler and must match the
                // id the menu acts on.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                // Returning true consumes the click so super does not treat it as a slot click. If
                // gameMode is null, the click falls through to super.
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // 1. Fundo da área de equipamento do Hunter Fox
        gui.blit(TEXTURA_GUI, x, y, 0, 0, 176, 72);
        // Preenche a faixa sem textura entre o topo e o inventário do jogador (até y+104)
        gui.fill(x + 1, y + 72, x + 175, y + 104, 0xFFC6C6C6); // Cinza padrão das GUIs do Minecraft
        
        // 2. Inventário do Jogador, iniciando em y + 104
        gui.blit(TEXTURA_GUI, x, y + 104, 0, 83, 176, 83);
        // Preenche bordas laterais para continuidade da moldura
        gui.fill(x, y + 72, x + 1, y + 104, 0xFFFFFFFF);     // Borda clara esquerda
        gui.fill(x + 175, y + 72, x + 176, y + 104, 0xFF373737); // Borda sombra direita

        // 3. Moldura e fundo do visor do Hunter
        gui.fill(x + 43, y + 16, x + 79, y + 89, 0xFF373737); // Moldura do visor
        gui.fill(x + 44, y + 17, x + 78, y + 88, 0xFF000000); // Fundo escuro do visor
        gui.drawString(this.font, "§8Hunter AI", x + 42, y + 6, 0x333333, false);
        
        // Título do lado esquerdo
        gui.drawString(this.font, "Equip.", x + 8, y + 6, 0x555555, false);

        // 4. Duas colunas de slots de equipamento (3 linhas cada)
        for (int c = 0; c < 2; c++) {
            for (int r = 0; r < 3; r++) {
                int px = x + 7 + c * 18;
                int py = y + 17 + r * 18;
                gui.blitSprite(SLOT_SPRITE, px, py, 18, 18);
            }
        }

        // 4.1 Botão de Alternância de Modo de Abate/Proteção (x+7, y+71)
        gui.blitSprite(SLOT_SPRITE, x + 7, y + 71, 18, 18);

        // 4.2 Slot do Filtro Universal (ao lado direito do botão: x+25, y+71)
        gui.blitSprite(SLOT_SPRITE, x + 25, y + 71, 18, 18);
        
        // The fox can be null on the client. The mode then reads as Protetor, and the XP bar,
        // model and stats are skipped.
        HunterFoxEntity fox = this.menu.getFoxEntity();
        boolean abateAtivo = fox != null && fox.isAbateAtivado();
        
        if (abateAtivo) {
            // Manejo ativado: renderiza bife cozido representando abates
            gui.renderItem(new ItemStack(Items.COOKED_BEEF), x + 8, y + 72);
        } else {
            // Protetor/Criador ativado: renderiza escudo padrão
            gui.renderItem(new ItemStack(Items.SHIELD), x + 8, y + 72);
        }

        // Efeito interativo de destaque/hover no botão do Modo de Criação
        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            // Both gradient colours are equal, so this draws a flat translucent white (alpha 0x66)
            // over the button icon.
            gui.fillGradient(x + 8, y + 72, x + 24, y + 88, 0x66FFFFFF, 0x66FFFFFF);
        }

        // Renderiza silhuetas de slots vazios para os itens equipáveis
        if (this.menu.getSlot(HunterFoxMenu.SLOT_ARMOR).getItem().isEmpty()) {
            // Slot indices 0-2 are the left column top to bottom, 3-5 the right column, and 26 the
            // filter slot. They must match the slot order in HunterFoxMenu. Each silhouette sits 1
            // pixel inside its 18x18 frame.
            gui.blit(SILHUETA_ARMOR, x + 8, y + 18, 0, 0, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(HunterFoxMenu.SLOT_WEAPON).getItem().isEmpty()) {
            gui.blit(SILHUETA_SWORD, x + 8, y + 36, 0, 0, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(HunterFoxMenu.SLOT_BATTERY).getItem().isEmpty()) {
            gui.blit(SILHUETA_BATTERY, x + 8, y + 54, 0, 0, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(HunterFoxMenu.SLOT_VISOR).getItem().isEmpty()) {
            gui.blit(SILHUETA_VISOR, x + 26, y + 18, 0, 0, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(HunterFoxMenu.SLOT_WINGS).getItem().isEmpty()) {
            gui.blit(SILHUETA_WINGS, x + 26, y + 36, 0, 0, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(HunterFoxMenu.SLOT_CHIP).getItem().isEmpty()) {
            gui.blit(SILHUETA_CHIP, x + 26, y + 54, 0, 0, 16, 16, 16, 16);
        }
        if (this.menu.getSlot(HunterFoxMenu.SLOT_FILTRO).getItem().isEmpty()) {
            gui.blit(SILHUETA_FILT, x + 26, y + 72, 0, 0, 16, 16, 16, 16);
        }

        // 5. Grade Direita de Inventário do Raposão (4 linhas x 5 colunas = 20 células)
        int desbloqueados = this.menu.getSlotsDesbloqueados();
        // Cells are numbered col + row*5, from 0 to 19. Cells at or past desbloqueados are dimmed.
        // For example, 7 unlocked dims indices 7-19; 20 or more dims none; 0 or less dims all.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 5; col++) {
                // The grid spans x+79 to x+169, so it stays inside the 176-wide panel.
                int px = x + 79 + col * 18;
                int py = y + 17 + row * 18;
                gui.blitSprite(SLOT_SPRITE, px, py, 18, 18);

                // Escurece as ranhuras ainda bloqueadas
                if ((col + row * 5) >= desbloqueados) {
                    gui.fill(px + 1, py + 1, px + 17, py + 17, 0x99181818);
                }
            }
        }

        // 6. Barra de XP compacta do Hunter Fox no topo
        int xpX = x + 112;
        int xpY = y + 5;
        int xpLargura = 56;
        int xpAltura = 9;
        
        if (fox != null) {
            int xpAtual = fox.getXpAtual();
            int xpMax = fox.getXpNecessario();
            // With xpMax 0 the division yields Infinity (shown as a full bar) or NaN for 0/0,
            // which casts to 0 (empty bar). Example: 30/120 gives 0.25, and 0.25*56 fills 14 px.
            float progresso = Math.min(1.0F, Math.max(0.0F, (float) xpAtual / xpMax));
            int preenchimento = (int) (progresso * xpLargura);

            // Borda da Barra
            gui.fill(xpX - 1, xpY - 1, xpX + xpLargura + 1, xpY + xpAltura + 1, 0xFF3C3C3C); // Borda cinza/escura
            gui.fill(xpX, xpY, xpX + xpLargura, xpY + xpAltura, 0xFF121212); // Fundo escuro carbono

            if (preenchimento > 0) {
                // Gradiente verde/azul
                gui.fillGradient(xpX, xpY, xpX + preenchimento, xpY + xpAltura, 0xFF00E676, 0xFF00B0FF);
            }
            
            // Escreve Texto diminuto no centro superior
            gui.drawCenteredString(this.font, xpAtual + "/" + xpMax, xpX + (xpLargura / 2), xpY + 1, 0xFFFFFF);

            // 7. Renderiza o modelo 3D do Raposão no visor, sem o nome customizado
            Component nomeAntigo = fox.getCustomName();
            boolean visivelAntigo = fox.isCustomNameVisible();
            // The custom name is hidden so no nameplate is drawn in the preview. Both values are
            // restored right after rendering.
            fox.setCustomName(null);
            fox.setCustomNameVisible(false);
            
            // Gira o modelo 25 graus de lado e o inclina 12 graus
            Quaternionf rotationQuat = new Quaternionf().rotationZ((float) Math.PI).rotateY((float) (Math.PI - Math.toRadians(25.0))).rotateX((float) Math.toRadians(12.0));
            
            // x+61 is the horizontal centre of the visor frame (x+44..x+78). The scale of 22 keeps
            // the model inside the frame, and the null camera rotation keeps the pose fixed.
            InventoryScreen.renderEntityInInventory(gui, x + 61, y + 62, 22, new Vector3f(0, 0, 0), rotationQuat, null, fox);
            
            fox.setCustomName(nomeAntigo);
            fox.setCustomNameVisible(visivelAntigo);

            // 8. Info breve abaixo do modelo 3D (Nível e Vida Restante)
            gui.drawString(this.font, "§6⭐" + fox.getNivel(), x + 8, y + 93, 0x404040, false);
            // Health is rounded up, so 0.5 shows as 1 rather than 0 while the fox is alive.
            gui.drawString(this.font, "§c❤" + (int) Math.ceil(fox.getHealth()), x + 34, y + 93, 0x404040, false);
            
            // Texto de destaque do Modo Atual do Hunter
            String statusAbate = abateAtivo ? "§a🥩 Manejo On" : "§e🛡️ Protetor";
            gui.drawString(this.font, statusAbate, x + 72, y + 93, 0x404040, false);
        }
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Order matters. super draws the background, renderBg and the slots, and the slot tooltip
        // comes next. The custom tooltips below are drawn last so they appear on top.
        super.render(gui, mouseX, mouseY, partialTick);
        this.renderTooltip(gui, mouseX, mouseY);

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Tooltip instrutiva do Botão de Modo de Abate
        if (mouseX >= x + 7 && mouseX <= x + 25 && mouseY >= y + 71 && mouseY <= y + 89) {
            HunterFoxEntity fox = this.menu.getFoxEntity();
            boolean abateAtivo = fox != null && fox.isAbateAtivado();
            if (abateAtivo) {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§a🥩 Modo: Manejo Pecuário Ativo"),
                        Component.literal("§7O Hunter abate o excesso de animais adultos"),
                        Component.literal("§7quando houver mais de 4 da mesma espécie."),
                        Component.literal("§e👉 Clique para alternar para o Modo Protetor.")
                ), mouseX, mouseY);
            } else {
                gui.renderComponentTooltip(this.font, List.of(
                        Component.literal("§e🛡️ Modo: Protetor / Criador Puro"),
                        Component.literal("§7O Hunter NÃO abate nenhum animal da fazenda."),
                        Component.literal("§7Ele apenas alimenta, reproduz e caça monstros."),
                        Component.literal("§a👉 Clique para alternar para o Manejo de Abate.")
                ), mouseX, mouseY);
            }
        }

        // Tooltip instrutiva do Slot de Filtro
        if (this.isHovering(25, 71, 18, 18, mouseX, mouseY)) {
            gui.renderComponentTooltip(this.font, List.of(
                    Component.literal("§6🔍 Módulo de Filtro Universal"),
                    Component.literal("§7Insira o §eFiltro Universal§7 para definir"),
                    Component.literal("§7quais animais abater (filtrando por carne)"),
                    Component.literal("§7ou quais loots recolher do chão."),
                    Component.literal("§8Shift + Clique no Filtro para equipar direto.")
            ), mouseX, mouseY);
        }
    }
}
