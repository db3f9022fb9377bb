// Stand-in for Minecraft's CompoundTag: a plain string-keyed map of tags so the mod runs without the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/**
 * Maps string keys to tags; typed getters return zero, an empty string, an empty array or a new
 * empty compound or list when a key is missing or holds another type.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    /**
     * Insertion order is kept through a LinkedHashMap, while the game's CompoundTag uses a
     * HashMap, so key order in iteration and toString can differ.
     */
    public CompoundTag() { this(new LinkedHashMap<>()); }

    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public int size() { return tags.size(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    @Nullable
    public Tag put(String key, Tag value) {
        if (value == null) throw new NullPointerException("Null value for key " + key);
        return tags.put(key, value);
    }

    public void putByte(String key, byte v) { tags.put(key, ByteTag.valueOf(v)); }

    public void putShort(String key, short v) { tags.put(key, ShortTag.valueOf(v)); }

    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }

    public void putLong(String key, long v) { tags.put(key, LongTag.valueOf(v)); }

    public void putFloat(String key, float v) { tags.put(key, FloatTag.valueOf(v)); }

    public void putDouble(String key, double v) { tags.put(key, DoubleTag.valueOf(v)); }

    public void putString(String key, String v) { tags.put(key, StringTag.valueOf(v)); }

    public void putBoolean(String key, boolean v) { tags.put(key, ByteTag.valueOf(v)); }

    public void putIntArray(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }

    public void putIntArray(String key, java.util.List<Integer> v) {
        tags.put(key, new IntArrayTag(v.stream().mapToInt(Integer::intValue).toArray()));
    }

    public void putLongArray(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }

    public void putLongArray(String key, java.util.List<Long> v) {
        tags.put(key, new LongArrayTag(v.stream().mapToLong(Long::longValue).toArray()));
    }

    public void putUUID(String key, UUID uuid) { tags.put(key, NbtUtils.createUUID(uuid)); }

    public UUID getUUID(String key) { return NbtUtils.loadUUID(tags.get(key)); }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.size() == 4;
    }

    @Nullable
    public Tag get(String key) { return tags.get(key); }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        int id = getTagType(key);
        if (id == type) return true;
        return type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte getByte(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsByte(); }

    public short getShort(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsShort(); }

    public int getInt(String key) { NumericTag n = num(key); return n == null ? 0 : n.getAsInt(); }

    public long getLong(String key) { NumericTag n = num(key); return n == null ? 0L : n.getAsLong(); }

    public float getFloat(String key) { NumericTag n = num(key); return n == null ? 0f : n.getAsFloat(); }

    public double getDouble(String key) { NumericTag n = num(key); return n == null ? 0d : n.getAsDouble(); }

    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag t ? t.getAsArray() : new int[0];
    }

    public long[] getLongArray(String key) {
        return tags.get(key) instanceof LongArrayTag t ? t.getAsArray() : new long[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l) {
            if (l.isEmpty() || l.getElementType() == elementType) return l;
        }
        return new ListTag();
    }

    public void remove(String key) { tags.remove(key); }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> m = new LinkedHashMap<>();
        tags.forEach((k, v) -> m.put(k, v.copy()));
        return new CompoundTag(m);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Keys are written bare here, while the game quotes keys that are not plain names.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
