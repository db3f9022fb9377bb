// Stand-in for Minecraft's HolderLookup: lists and finds registry holders, and Provider gives the lookup of each registry.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> listElements();

    default Stream<ResourceKey<T>> listElementIds() { return listElements().map(Holder.Reference::key); }

    Stream<HolderSet.Named<T>> listTags();

    default Stream<TagKey<T>> listTagIds() { return listTags().map(HolderSet.Named::key); }

    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return this.<T>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Registry " + registryKey.location() + " not found"));
        }

        default <T> Holder.Reference<T> holderOrThrow(ResourceKey<T> key) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            ResourceKey<? extends Registry<? extends T>> reg = (ResourceKey) ResourceKey.createRegistryKey(key.registry());
            return this.<T>lookupOrThrow(reg).getOrThrow(key);
        }

        default <T> Optional<Holder.Reference<T>> holder(ResourceKey<T> key) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            ResourceKey<? extends Registry<? extends T>> reg = (ResourceKey) ResourceKey.createRegistryKey(key.registry());
            return this.<T>lookup(reg).flatMap(l -> l.get(key));
        }
    }
}
