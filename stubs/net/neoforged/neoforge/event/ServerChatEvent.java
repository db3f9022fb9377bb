// Stand-in for NeoForge's ServerChatEvent: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted on NeoForge.EVENT_BUS for each chat line a player sends; cancelled lines are not broadcast. */
public class ServerChatEvent extends Event implements ICancellableEvent {
    private final ServerPlayer player;
    private final String rawText;
    private Component message;

    public ServerChatEvent(ServerPlayer player, String rawText, Component message) {
        this.player = player;
        this.rawText = rawText;
        this.message = message;
    }

    public ServerPlayer getPlayer() { return player; }

    public String getRawText() { return rawText; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }
}
