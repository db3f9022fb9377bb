// Stand-in for NeoForge's RegisterPayloadHandlersEvent: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /** The argument is the network version (NeoForge's meaning); versioned() replaces it. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
