// Stand-in for Minecraft's MinecraftServer: holds the levels, the players and the recipe list, and runs queued tasks, so the mod runs without the game.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread serverThread = Thread.currentThread();
    private int tickCount;

    /** Stand-in: a server with the overworld (more levels with stubCreateLevel). */
    public MinecraftServer() {
        stubCreateLevel(Level.OVERWORLD);
    }

    /** Stand-in: adds (or returns) the level of that dimension. */
    public ServerLevel stubCreateLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public RegistryAccess registryAccess() { return RegistryAccess.standIn(); }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Runs at once on the server thread; from any other thread the task waits for the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    /** Stand-in: runs the tasks other threads queued. */
    public void stubRunTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    /** Stand-in tick: queued tasks, then every level. The calling thread becomes the server thread. */
    public void tickServer() {
        serverThread = Thread.currentThread();
        stubRunTasks();
        tickCount++;
        for (ServerLevel level : getAllLevels()) level.tick();
    }
}
