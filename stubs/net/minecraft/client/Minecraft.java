// Stand-in for Minecraft's client singleton: player, level, screen, options and a task queue, so the mod runs without the game.
package net.minecraft.client;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public final Options options = new Options();
    public final Font font = new Font();
    /** Stand-in: the GUI-scaled window size screens are laid out in. */
    public int guiWidth = 480;
    public int guiHeight = 270;
    private final SoundManager soundManager = new SoundManager();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(@Nullable Screen newScreen) {
        if (this.screen != null && this.screen != newScreen) this.screen.removed();
        this.screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }

    /** Queues work for the client thread; the loader drains it with {@link #runTasks()} each client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Stand-in: runs the queued client tasks, as the game does once per frame. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
