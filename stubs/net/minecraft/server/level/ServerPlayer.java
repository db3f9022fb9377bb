// Stand-in for Minecraft's ServerPlayer: the server's player; openMenu builds the menu through the provider, writes the client
// buffer and hands both to the client stand-in (MenuScreens.stubOpen); respawn point kept plainly.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * Setting a respawn point keeps only the dimension and position; the angle, the forced flag and
 * sendMessage are ignored. Minecraft also stores the angle and forced flag, saves them as
 * SpawnAngle and SpawnForced beside SpawnX to SpawnZ, and can tell the player the spawn was set.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;
    @Nullable private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override public MinecraftServer getServer() { return server; }

    public OptionalInt openMenu(@Nullable MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) buf -> {}); }

    public OptionalInt openMenu(@Nullable MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }

    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraDataWriter.accept(buf);
        MenuScreens.stubOpen(menu.getType(), containerCounter, provider.getDisplayName(), buf, this, menu);
        return OptionalInt.of(containerCounter);
    }

    @Nullable public BlockPos getRespawnPosition() { return respawnPosition; }
    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }
    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        this.respawnDimension = dimension;
        this.respawnPosition = pos;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (respawnPosition != null) {
            tag.putInt("SpawnX", respawnPosition.getX());
            tag.putInt("SpawnY", respawnPosition.getY());
            tag.putInt("SpawnZ", respawnPosition.getZ());
            tag.putString("SpawnDimension", respawnDimension.location().toString());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("SpawnX")) {
            respawnPosition = new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ"));
            respawnDimension = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                    net.minecraft.resources.ResourceLocation.parse(tag.getString("SpawnDimension")));
        }
    }
}
