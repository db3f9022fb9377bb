// Stand-in for Minecraft's ClientPacketListener: what the client sends as chat goes to a hook the loader sets (the server's chat handling), so the mod runs without the game.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ClientPacketListener {
    /** Stand-in: where sent chat lines go; the loader points it at the server (ServerChatEvent for the player). */
    public static Consumer<String> chatSink = message -> { };
    /** Every chat line this client sent, in order. */
    public final List<String> sentChat = new ArrayList<>();

    public void sendChat(String message) {
        sentChat.add(message);
        chatSink.accept(message);
    }
}
