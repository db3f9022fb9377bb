// Stand-in for NeoForge's ICapabilityProvider: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
