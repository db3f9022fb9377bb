// Stand-in for NeoForge's IPayloadContext: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** Runs the work on the receiving side's main thread (in the stand-in: at once, on the caller's thread). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
