// Stand-in for Minecraft's ItemEnchantments: the enchantments and levels on an item stack.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>());
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) { this.levels = levels; }

    static Optional<ResourceLocation> id(Holder<Enchantment> holder) {
        return holder.unwrapKey().map(ResourceKey::location);
    }

    /**
     * Two holders count as the same enchantment when equal or when both carry the same registry
     * key, so a direct holder and a registry holder for one key match here; the game's enchantment
     * map compares holder keys by equality alone.
     */
    static boolean same(Holder<Enchantment> a, Holder<Enchantment> b) {
        if (a == b || a.equals(b)) return true;
        Optional<ResourceLocation> ia = id(a);
        return ia.isPresent() && ia.equals(id(b));
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) {
            if (same(e.getKey(), enchantment)) return e.getValue();
        }
        return 0;
    }

    /** Stand-in: level by key, for callers without a registry at hand. */
    public int getLevel(ResourceKey<Enchantment> key) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) {
            if (id(e.getKey()).map(key.location()::equals).orElse(false)) return e.getValue();
        }
        return 0;
    }

    public Set<Holder<Enchantment>> keySet() { return Collections.unmodifiableSet(levels.keySet()); }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() { return Collections.unmodifiableSet(levels.entrySet()); }

    public int size() { return levels.size(); }

    public boolean isEmpty() { return levels.isEmpty(); }

    public Tag save(HolderLookup.Provider registries) {
        CompoundTag lv = new CompoundTag();
        levels.forEach((h, l) -> id(h).ifPresent(rl -> lv.putInt(rl.toString(), l)));
        CompoundTag tag = new CompoundTag();
        tag.put("levels", lv);
        return tag;
    }

    public static ItemEnchantments load(Tag tag, HolderLookup.Provider registries) {
        Mutable m = new Mutable(EMPTY);
        CompoundTag lv = ((CompoundTag) tag).getCompound("levels");
        for (String k : lv.getAllKeys()) {
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(k));
            if (registries == null) continue;
            registries.lookup(Registries.ENCHANTMENT).flatMap(r -> r.get(key)).ifPresent(h -> m.set(h, lv.getInt(k)));
        }
        return m.toImmutable();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemEnchantments other) || other.levels.size() != levels.size()) return false;
        for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) {
            if (other.getLevel(e.getKey()) != e.getValue()) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) h += id(e.getKey()).hashCode() ^ e.getValue();
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ItemEnchantments{");
        levels.forEach((h, l) -> sb.append(id(h).map(ResourceLocation::toString).orElse("?")).append('=').append(l).append(' '));
        return sb.append('}').toString();
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();

        public Mutable(ItemEnchantments from) { levels.putAll(from.levels); }

        public void set(Holder<Enchantment> enchantment, int level) {
            levels.keySet().removeIf(h -> same(h, enchantment));
            if (level > 0) levels.put(enchantment, Math.min(level, 255));
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > getLevel(enchantment)) set(enchantment, level);
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) {
                if (same(e.getKey(), enchantment)) return e.getValue();
            }
            return 0;
        }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(new LinkedHashMap<>(levels)); }
    }
}
