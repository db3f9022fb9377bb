// Stand-in for Minecraft's ClientLevel: the client's copy of a level (isClientSide true), so the mod runs without the game. The loader gives it the server (stubSetServer) for registries and mirrors the clock (setDayTime) if wanted.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
