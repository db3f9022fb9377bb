// Stand-in for FML's IModBusEvent: a plain replacement so the mod runs without the game.
package net.neoforged.fml.event;

/** Marks events posted on a mod's own bus; the game bus (NeoForge.EVENT_BUS) refuses them. */
public interface IModBusEvent {
}
