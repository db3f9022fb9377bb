// Stand-in for Minecraft's ListTag: a plain list of tags of one type so the mod runs without the game.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tags of one type, set by the first tag added and cleared when the list empties.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }

    private ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public byte getId() { return TAG_LIST; }

    public int getElementType() { return type; }

    private void check(Tag t) {
        if (t.getId() == TAG_END) throw new UnsupportedOperationException("Can't add an end tag");
        if (type == TAG_END) type = t.getId();
        else if (type != t.getId()) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public Tag set(int i, Tag t) {
        check(t);
        return list.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    @Override
    public int size() { return list.size(); }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.getAsString() : t.toString();
    }

    /**
     * Any numeric element converts here; the game returns 0 unless it is an int tag, with getFloat
     * and getDouble likewise needing their own type.
     */
    public int getInt(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    public float getFloat(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.getAsFloat() : 0f;
    }

    public double getDouble(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.getAsDouble() : 0d;
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.copy());
        return new ListTag(copy, type);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
