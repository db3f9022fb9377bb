/*
 * A network payload that carries one text string under the luaai:lua_voice type id, which type()
 * returns.
 */
package net.prirevan.jo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LuaVoicePayload(String texto) implements CustomPacketPayload {
    public static final Type<LuaVoicePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("luaai", "lua_voice"));

    /**
     * Writes and reads the single texto field as a UTF-8 string and rebuilds the record through
     * its constructor.
     */
    public static final StreamCodec<ByteBuf, LuaVoicePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, LuaVoicePayload::texto,
            LuaVoicePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
