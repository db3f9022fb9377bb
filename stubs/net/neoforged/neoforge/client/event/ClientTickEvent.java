// Stand-in for NeoForge's ClientTickEvent: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS around each client tick. */
public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
