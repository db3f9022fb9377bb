// Stand-in for NeoForge's PayloadRegistrar: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A registered play payload: its codec and the handler run on the receiving side. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
                                                              StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler, String version) {
    }

    /** Payloads the server sends to clients, by channel id; PacketDistributor delivers through these. */
    public static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(version);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
                                                                          StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                                          IPayloadHandler<T> handler) {
        if (TO_CLIENT.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        TO_CLIENT.put(type.id(), new Registration<>(type, codec, handler, version));
        return this;
    }
}
