// Stand-in for Minecraft's block loot tables: what a data pack's data/<ns>/loot_table/blocks/*.json gives when its block is
// broken, so the mod runs without the game. Only the parts the mod's tables use: item and alternatives entries; the
// survives_explosion, block_state_property and match_tool (enchantments) conditions; the apply_bonus formulas ore_drops and
// binomial_with_bonus_count. Nothing explodes here, so survives_explosion always holds and explosion_decay keeps the count.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LootTable {
    private static final Map<ResourceLocation, JsonObject> BLOCK_TABLES = new ConcurrentHashMap<>();

    private LootTable() {}

    /** The loader hands in each data/<ns>/loot_table/blocks/<path>.json under the block id <ns>:<path>. */
    public static void registerBlockTable(ResourceLocation blockId, JsonObject json) { BLOCK_TABLES.put(blockId, json); }

    /** What breaking the state with the tool yields: nothing when the block has no table. */
    public static List<ItemStack> blockDrops(ResourceLocation blockId, BlockState state, ItemStack tool, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        JsonObject table = BLOCK_TABLES.get(blockId);
        if (table == null) return out;
        for (JsonElement p : table.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!holds(pool, state, tool)) continue;
            // The rolls must be a plain integer here, where the game also accepts number providers
            // such as uniform ranges.
            for (int roll = 0; roll < pool.get("rolls").getAsInt(); roll++) {
                ItemStack stack = firstThatHolds(pool.getAsJsonArray("entries").asList(), state, tool, random);
                if (!stack.isEmpty()) out.add(stack);
            }
        }
        return out;
    }

    private static ItemStack firstThatHolds(List<JsonElement> entries, BlockState state, ItemStack tool, RandomSource random) {
        // This takes the first entry whose conditions hold, where the game picks by weight among
        // all entries that hold.
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (!holds(entry, state, tool)) continue;
            if (entry.get("type").getAsString().equals("minecraft:alternatives")) return firstThatHolds(entry.getAsJsonArray("children").asList(), state, tool, random);
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
            if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) bonus(f.getAsJsonObject(), stack, tool, random);
            return stack;
        }
        return ItemStack.EMPTY;
    }

    private static void bonus(JsonObject function, ItemStack stack, ItemStack tool, RandomSource random) {
        // Any other function leaves the stack unchanged here, so set_count, for one, keeps the
        // count at one, where the game applies it.
        if (!function.get("function").getAsString().equals("minecraft:apply_bonus")) return;
        int level = level(function.get("enchantment").getAsString(), tool);
        if (function.get("formula").getAsString().equals("minecraft:ore_drops")) {
            if (level > 0) stack.setCount(stack.getCount() * (Math.max(random.nextInt(level + 2) - 1, 0) + 1));
        } else {
            JsonObject parameters = function.getAsJsonObject("parameters");
            for (int i = 0; i < level + parameters.get("extra").getAsInt(); i++) {
                if (random.nextFloat() < parameters.get("probability").getAsFloat()) stack.grow(1);
            }
        }
    }

    private static boolean holds(JsonObject owner, BlockState state, ItemStack tool) {
        if (!owner.has("conditions")) return true;
        for (JsonElement c : owner.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            switch (condition.get("condition").getAsString()) {
                case "minecraft:block_state_property" -> {
                    for (Map.Entry<String, JsonElement> wanted : condition.getAsJsonObject("properties").entrySet()) {
                        if (!wanted.getValue().getAsString().equals(valueOf(state, wanted.getKey()))) return false;
                    }
                }
                case "minecraft:match_tool" -> {
                    for (JsonElement e : condition.getAsJsonObject("predicate").getAsJsonObject("predicates").getAsJsonArray("minecraft:enchantments")) {
                        JsonObject wanted = e.getAsJsonObject();
                        if (level(wanted.get("enchantments").getAsString(), tool) < wanted.getAsJsonObject("levels").get("min").getAsInt()) return false;
                    }
                }
                // Any other condition counts as holding, where the game tests it, so random_chance
                // or table_bonus never filter a drop here.
                default -> { }
            }
        }
        return true;
    }

    private static int level(String enchantment, ItemStack tool) {
        return tool.isEmpty() ? 0 : EnchantmentHelper.getLevel(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(enchantment)), tool);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueOf(BlockState state, String name) {
        for (Property property : state.getProperties()) {
            if (property.getName().equals(name)) return property.getName(state.getValue(property));
        }
        return null;
    }
}
