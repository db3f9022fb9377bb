// Stand-in for Minecraft's ItemStack: a plain replacement so the mod runs without the game.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>();
        if (this.item != null) this.item.components().keySet().forEach(t -> components.put(t, this.item.components().get(t)));
    }

    private ItemStack(Void unused) {
        this.item = null;
        this.count = 0;
        this.components = new LinkedHashMap<>();
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { if (this != EMPTY) this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    public void consume(int n, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player p && p.isCreative())) shrink(n);
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        setCount(0);
        return c;
    }

    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack part = copyWithCount(take);
        shrink(take);
        return part;
    }

    // ---- components
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        @SuppressWarnings("unchecked") T old = (T) (value == null ? components.remove(type) : components.put(type, value));
        return old;
    }

    @Nullable
    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    // ---- stacking and identity
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    public boolean is(Item other) { return getItem() == other; }

    /**
     * Minecraft itself checks only the item's registry holder against the item tag, with no
     * fallback to a block tag of the same name.
     */
    public boolean is(TagKey<Item> tag) {
        Item it = getItem();
        if (tag.contains(it)) return true;
        // Block items share the members of the block tag with the same name (logs, leaves, saplings...).
        return it instanceof BlockItem bi && TagKey.create(Registries.BLOCK, tag.location()).contains(bi.getBlock());
    }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- damage
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    /**
     * This stub adds the amount straight to the damage, unlike Minecraft, which first passes it
     * through durability enchantments such as Unbreaking.
     */
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable LivingEntity entity, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0) return;
        if (entity instanceof Player p && p.isCreative()) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    /**
     * The slot goes unused and the break callback is empty in this stub, while Minecraft calls the
     * entity's equipped-item-broken hook to show the break.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel sl) hurtAndBreak(amount, sl, entity, it -> {});
    }

    // ---- names, rarity, enchantments
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /**
     * This stub gives plain bracketed text, while Minecraft also colours it by rarity, italicises
     * a custom name and adds a hover event showing the item.
     */
    public Component getDisplayName() { return Component.literal("[" + getHoverName().getString() + "]"); }

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) { return getEnchantments().getLevel(enchantment); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(getEnchantments());
        m.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    public boolean isEnchanted() { return !getEnchantments().isEmpty(); }

    public boolean isEnchantable() { return getItem().isEnchantable(this) && !isEnchanted(); }

    /**
     * This stub lists only the name and the item's own hover text, while Minecraft also adds lines
     * such as enchantments, attribute modifiers and lore.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    // ---- behaviour passed on to the item
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        getItem().mineBlock(this, level, state, pos, player);
    }

    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }

    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }

    public int getBurnTime(@Nullable RecipeType<?> recipeType) { return isEmpty() ? 0 : getItem().getBurnTime(this, recipeType); }

    public boolean hasCraftingRemainingItem() { return getItem().hasCraftingRemainingItem(this); }

    public ItemStack getCraftingRemainingItem() { return getItem().getCraftingRemainingItem(this); }

    public boolean isBarVisible() { return getItem().isBarVisible(this); }

    public int getBarWidth() { return getItem().getBarWidth(this); }

    public int getBarColor() { return getItem().getBarColor(this); }

    @Nullable
    public <T, C> T getCapability(ItemCapability<T, C> capability, @Nullable C context) {
        return capability.getCapability(this, context);
    }

    @Nullable
    public <T> T getCapability(ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }

    // ---- saving in 1.21's shape: {id, count, components{...}}
    public CompoundTag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", count);
        CompoundTag patch = new CompoundTag();
        DataComponentMap defaults = getItem().components();
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
            DataComponentType<?> type = e.getKey();
            if (type.isTransient() || Objects.equals(defaults.get(type), e.getValue())) continue;
            patch.put(type.id(), type.save(e.getValue(), registries));
        }
        for (DataComponentType<?> type : defaults.keySet()) {
            if (!components.containsKey(type)) patch.put("!" + type.id(), new CompoundTag());
        }
        if (!patch.isEmpty()) tag.put("components", patch);
        return tag;
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = save(registries);
        if (prefix instanceof CompoundTag p) {
            for (String k : tag.getAllKeys()) p.put(k, tag.get(k));
            return p;
        }
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR) return Optional.empty();
        ItemStack stack = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        CompoundTag patch = c.getCompound("components");
        for (String key : patch.getAllKeys()) {
            boolean removal = key.startsWith("!");
            DataComponentType<?> type = DataComponents.BY_ID.get(removal ? key.substring(1) : key);
            if (type == null) continue;
            if (removal) stack.components.remove(type);
            else stack.components.put(type, type.load(patch.get(key), registries));
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
