// Stand-in for Minecraft's Item: a plain item kind with default components and overridable behaviour.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    /** Block -> its item; filled by BlockItem's constructor, read by Block.asItem(). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    /** Stand-in furnace fuel table (ticks), read by getBurnTime. */
    public static final Map<Item, Integer> FUEL = new HashMap<>();

    private final DataComponentMap components;
    @Nullable private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.components = new DataComponentMap(properties.components);
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override
    public Item asItem() { return this; }

    public DataComponentMap components() { return components; }

    public int getDefaultMaxStackSize() { return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public ResourceLocation stubId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id != null ? id : ResourceLocation.withDefaultNamespace("unregistered");
    }

    public String getDescriptionId() { return "item." + stubId().getNamespace() + "." + stubId().getPath(); }

    /** Plain English name made from the id, e.g. "diamond_pickaxe" -> "Diamond Pickaxe". */
    public Component getDescription() { return Component.literal(englishName(stubId().getPath())); }

    /**
     * Names are plain English text with no translation in this stub, unlike Minecraft, whose
     * getDescription returns a translatable component keyed by getDescriptionId.
     */
    public Component getName(ItemStack stack) { return getDescription(); }

    static String englishName(String path) {
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            if (food.canAlwaysEat() || player.getFoodData().needsFood() || player.isCreative()) {
                player.startUsingItem(hand);
                return InteractionResultHolder.consume(stack);
            }
            return InteractionResultHolder.fail(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    /** Eating: feeds a player, uses up one item and hands back what the food turns into. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return stack;
        boolean creative = entity instanceof Player p && p.isCreative();
        if (entity instanceof Player p) p.getFoodData().eat(food);
        if (!creative) stack.shrink(1);
        if (food.usingConvertsTo().isPresent() && !creative) {
            ItemStack rest = food.usingConvertsTo().get().copy();
            if (stack.isEmpty()) return rest;
            if (entity instanceof Player p && !p.getInventory().add(rest)) p.drop(rest, false);
        }
        return stack;
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {}

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food.eatDurationTicks() : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) { return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {}

    /**
     * This stub always returns false and never wears the item, unlike Minecraft's Item, which
     * returns true and takes the tool component's per-block damage when the block's destroy speed
     * is not zero.
     */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) { return false; }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    /**
     * This stub always gives 1.0, unlike Minecraft's Item, which reads the mining speed for the
     * block from the item's tool component.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1.0F; }

    /**
     * This stub always gives false, unlike Minecraft's Item, which asks the item's tool component
     * whether the block drops.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return false; }

    public boolean isEnchantable(ItemStack stack) { return stack.getMaxStackSize() == 1 && stack.has(DataComponents.MAX_DAMAGE); }

    public int getEnchantmentValue() { return 0; }

    public int getEnchantmentValue(ItemStack stack) { return getEnchantmentValue(); }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }

    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }

    public int getBarWidth(ItemStack stack) {
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / Math.max(1, stack.getMaxDamage()));
    }

    public int getBarColor(ItemStack stack) {
        float f = Math.max(0.0F, (stack.getMaxDamage() - (float) stack.getDamageValue()) / Math.max(1, stack.getMaxDamage()));
        return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    /** NeoForge: furnace burn time in ticks; 0 means not a fuel. */
    public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        Integer t = FUEL.get(this);
        if (t != null) return t;
        if (stack.is(ItemTags.LOGS) || stack.is(ItemTags.PLANKS)) return 300;
        if (stack.is(ItemTags.SAPLINGS)) return 100;
        return 0;
    }

    public boolean hasCraftingRemainingItem(ItemStack stack) { return craftingRemainingItem != null; }

    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.EMPTY : new ItemStack(craftingRemainingItem);
    }

    @Override
    public String toString() { return stubId().toString(); }

    public interface TooltipContext {
        TooltipContext EMPTY = () -> null;

        @Nullable HolderLookup.Provider registries();

        static TooltipContext of(@Nullable HolderLookup.Provider registries) { return () -> registries; }

        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : of((HolderLookup.Provider) level.registryAccess());
        }
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        @Nullable Item craftingRemainingItem;

        /**
         * Only the stack size of 64 is preset in this stub, while Minecraft's common item
         * components also give empty lore, enchantments and attribute modifiers, a repair cost of
         * 0 and common rarity.
         */
        public Properties() { components.put(DataComponents.MAX_STACK_SIZE, 64); }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        public Properties fireResistant() { return component(DataComponents.FIRE_RESISTANT, Boolean.TRUE); }

        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }

        public Properties craftRemainder(Item item) { this.craftingRemainingItem = item; return this; }

    }
}
