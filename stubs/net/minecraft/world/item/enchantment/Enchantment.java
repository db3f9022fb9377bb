// Stand-in for Minecraft's Enchantment: a data-driven enchantment with its name and maximum level.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {

    public int getMaxLevel() { return maxLevel; }

    /** Stand-in: builds an enchantment from its data json (description, max_level). */
    public static Enchantment fromJson(JsonObject json) {
        JsonElement d = json.get("description");
        String text = "";
        if (d != null && d.isJsonPrimitive()) text = d.getAsString();
        else if (d != null && d.isJsonObject()) {
            JsonObject o = d.getAsJsonObject();
            text = o.has("text") ? o.get("text").getAsString() : o.has("translate") ? o.get("translate").getAsString() : "";
        }
        int max = json.has("max_level") ? json.get("max_level").getAsInt() : 1;
        return new Enchantment(Component.literal(text), max);
    }
}
