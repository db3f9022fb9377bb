// Stand-in for Minecraft's SynchedEntityData: the entity's synced fields kept in a plain map (one side, no network).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Object holder;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(Object holder, Map<Integer, Object> values) {
        this.holder = holder;
        this.values = values;
    }

    /** Ids are unique over all classes here, so a subclass can never clash with its parents. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        // One global counter gives ids unlike the game's, which counts per class after the
        // parent's ids and caps them.
        return serializer.createAccessor(NEXT_ID.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + holder.getClass().getSimpleName());
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + holder.getClass().getSimpleName());
        Object old = values.put(accessor.id(), value);
        // The holder is not notified; the game calls the entity's onSyncedDataUpdated here.
        if (!java.util.Objects.equals(old, value)) dirty = true;
    }

    public static class Builder {
        private final Object holder;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object holder) { this.holder = holder; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(holder, values); }
    }
}
