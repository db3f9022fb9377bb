// Stand-in for Minecraft's PlayerList: the players on the stand-in server.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** Stand-in: a player joins (the loader also adds it to its level). */
    public void stubAdd(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void remove(ServerPlayer player) { players.remove(player); }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.displayClientMessage(message, overlay);
    }
}
