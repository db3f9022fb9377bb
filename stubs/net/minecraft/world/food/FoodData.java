// Stand-in for Minecraft's FoodData: a player's hunger and saturation.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

/**
 * Has no exhaustion or tick, so hunger never drains and never heals or starves the player, unlike
 * the game.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
        saturationLevel = Math.max(0, Math.min(saturationLevel + saturation, foodLevel));
    }

    public void eat(FoodProperties food) { eat(food.nutrition(), food.saturation()); }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int level) { this.foodLevel = level; }

    public boolean needsFood() { return foodLevel < 20; }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("foodLevel", foodLevel);
        tag.putFloat("foodSaturationLevel", saturationLevel);
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("foodLevel")) {
            foodLevel = tag.getInt("foodLevel");
            saturationLevel = tag.getFloat("foodSaturationLevel");
        }
    }
}
