// Stand-in for NeoForge's PacketDistributor: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /**
     * One process plays both sides: each payload is written with its codec, read back, and handed
     * to the client handler registered for it. On a dedicated server there is no client to reach.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload p : payloads) deliver(player, p);
    }

    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> reg = PayloadRegistrar.TO_CLIENT.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (FMLEnvironment.dist.isClient()) handle(reg, player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> reg, ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        reg.codec().encode(buf, (T) payload);
        T received = reg.codec().decode(buf);
        reg.handler().handle(received, task -> {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                return CompletableFuture.failedFuture(e);
            }
        });
    }
}
