// Stand-in for NeoForge's RegisterEvent: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Fired on the mod bus once per registry (blocks first, then items, then the rest), as NeoForge
 * does; each DeferredRegister fills the registry of the matching key.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
        this.registry = BuiltInRegistries.byKey((ResourceKey) registryKey);
        if (registry == null) throw new IllegalArgumentException("No built-in registry for " + registryKey);
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    /** The registry being filled when the key is this event's, else null. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return key.equals(registryKey) ? (Registry<T>) registry : null;
    }

    /** Registers the value when the key is this event's registry; does nothing for other registries. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        Registry<T> target = getRegistry(key);
        if (target != null) Registry.register(target, name, valueSupplier.get());
    }
}
