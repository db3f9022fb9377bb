// Stand-in for Minecraft's ServerChunkCache: a plain replacement (every chunk is loaded) so the mod runs without the game.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();

    public ChunkGenerator getGenerator() { return generator; }
}
