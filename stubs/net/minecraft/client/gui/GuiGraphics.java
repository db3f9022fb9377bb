// Stand-in for Minecraft's GuiGraphics: records the text, bars, items and tooltips a screen draws (nothing is painted), so a run can read what a screen shows without the game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    /** Every text drawn on screen (drawString / drawCenteredString / widget labels), § codes kept. */
    public final List<String> drawnText = new ArrayList<>();
    /** Every fill and fillGradient on screen, as {x1, y1, x2, y2, colour} in screen pixels. */
    public final List<int[]> filledRects = new ArrayList<>();
    /** Every item icon drawn (slot contents and the screens' own icons). */
    public final List<ItemStack> renderedItems = new ArrayList<>();
    /** Every tooltip line shown. */
    public final List<String> tooltips = new ArrayList<>();
    /** Every entity previewed with InventoryScreen.renderEntityInInventory. */
    public final List<LivingEntity> renderedEntities = new ArrayList<>();
    /** Every texture or sprite blitted. */
    public final List<ResourceLocation> blitted = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;

    public GuiGraphics() {
        this(Minecraft.getInstance().guiWidth, Minecraft.getInstance().guiHeight);
    }

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack pose() {
        return pose;
    }

    private Vector3f at(int x, int y) {
        return pose.last().pose().transformPosition(new Vector3f(x, y, 0));
    }

    private void text(Font font, String text, int x, int y) {
        Vector3f p = at(x, y);
        // Text placed off the screen (some screens park their labels at y 10000) is not seen.
        if (p.x >= width || p.y >= height || p.x + font.width(text) <= 0 || p.y + font.lineHeight <= 0) return;
        drawnText.add(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return x;
        text(font, text, x, y);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2));
        Vector3f b = at(Math.max(x1, x2), Math.max(y1, y2));
        filledRects.add(new int[]{(int) a.x, (int) a.y, (int) b.x, (int) b.y, color});
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fill(x1, y1, x2, y2, colorFrom);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blitted.add(texture);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blitted.add(texture);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blitted.add(texture);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        blitted.add(sprite);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) renderedItems.add(stack);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        tooltips.add(text.getString());
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        tooltips.add(stack.getHoverName().getString());
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) tooltips.add(line.getString());
    }
}
