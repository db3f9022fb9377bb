// Stand-in for Minecraft's InventoryScreen: only the entity preview the mod's screens draw (recorded, not painted), so the mod runs without the game.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class InventoryScreen {
    public static void renderEntityInInventory(GuiGraphics graphics, float x, float y, float scale, Vector3f translate,
                                               Quaternionf pose, @Nullable Quaternionf cameraOrientation,
                                               LivingEntity entity) {
        graphics.renderedEntities.add(entity);
    }
}
