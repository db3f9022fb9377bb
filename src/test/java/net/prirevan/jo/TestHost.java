/*
 * Gives each test a fresh server world with a flat floor and one player, after setting the mod up
 * once per class load. The static block points the game directory at a new temporary folder and
 * then loads the mod for the client side. Each instance then builds its own server, overworld,
 * grass floor and joined player. Tests advance time with tick, talk through chat and lastChat, and
 * pick up dropped items with takeDrops; boot has an empty body, so calling it only forces the
 * static setup to run.
 */
package net.prirevan.jo;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInLoader;

/** Boots the mod once through the stand-in loader, then gives each test a fresh world and player. */
final class TestHost {
    static {
        try {
            // Each run gets its own new temporary game folder, and it is set before the loader is
            // called.
            FMLPaths.setGameDir(Files.createTempDirectory("luaai-test"));
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped; the class then fails to initialize.
            throw new IllegalStateException(e);
        }
        StandInLoader.load(Dist.CLIENT);
    }

    /**
     * Field initializers run before the constructor body, so the server and level already exist
     * when the floor is laid.
     */
    final MinecraftServer server = StandInLoader.newServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player;

    TestHost() {
        // Covers x and z from -24 to 24 inclusive, a 49 by 49 square at y 63, so the walkable
        // surface is y 64, where the player joins.
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        }
        player = StandInLoader.join(server, "Steve", 0.5, 64, 0.5);
    }

    /**
     * Calling it triggers the static block above without building a world.
     */
    static void boot() {}

    void tick(int times) {
        for (int i = 0; i < times; i++) StandInLoader.tick(server);
    }

    /** The stacks lying within a block of the position, taken off the ground. */
    List<ItemStack> takeDrops(BlockPos pos) {
        // inflate(1) grows the one-block box by a block on every side, so drops in the 3 by 3 by 3
        // cube around pos are found.
        List<ItemEntity> lying = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> true);
        lying.forEach(ItemEntity::discard);
        // The list was taken before the discard, so the stacks are still returned after their
        // entities leave the world.
        return lying.stream().map(ItemEntity::getItem).toList();
    }

    void chat(String line) {
        StandInLoader.chat(player, line);
    }

    String lastChat() {
        // Returns an empty string when nothing has been received; otherwise the text of the newest
        // message.
        return player.receivedChat.isEmpty() ? "" : player.receivedChat.get(player.receivedChat.size() - 1).getString();
    }
}
