// Stand-in for Minecraft's CustomPacketPayload: a mod packet with its channel type, so the mod runs without the game.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {}

}
