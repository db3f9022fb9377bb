// Stand-in for NeoForge's RegisterKeyMappingsEvent: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Fired once on the mod bus (client); register() only keeps the keys in this event: no key list of the game takes them (a key is read from its own KeyMapping). */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public void register(KeyMapping key) { keyMappings.add(key); }

}
