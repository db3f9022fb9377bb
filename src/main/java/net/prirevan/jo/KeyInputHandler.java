package net.prirevan.jo;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Push-to-talk on V. Pressing starts recording; releasing stops it and transcribes, and the text
 * is sent as a chat message.
 */
public class KeyInputHandler {

    // Mapeamento da tecla V para gravar o microfone
    public static final KeyMapping VOICE_KEY = new KeyMapping(
            "key.luaai.voice",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            "key.categories.luaai"
    );

    /**
     * Stores the previous tick's key state so start and stop each fire once per press, not on
     * every tick.
     */
    private static boolean estavaPressionado = false;

    // 1. Registrando a tecla no Sistema do Minecraft
    public static void registerKey(RegisterKeyMappingsEvent event) {
        event.register(VOICE_KEY);
    }

    // 2. Verificando o clique (Roda em todo tick do cliente)
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // No player means there is nowhere to show messages or send chat, so no key edges are
        // tracked.
        if (mc.player == null) return;

        boolean pressionadoAgora = VOICE_KEY.isDown();

        // INICIOU A GRAVAÇÃO (Apertou a tecla)
        if (pressionadoAgora && !estavaPressionado) {
            estavaPressionado = true;
            VoiceService.iniciarGravacao();
            mc.player.displayClientMessage(Component.literal("§a🎤 [Gravando voz... Fale agora!]§r"), true);
        }

        // PAROU DE SEGURAR O BOTÃO (Soltou a tecla)
        if (!pressionadoAgora && estavaPressionado) {
            estavaPressionado = false;
            mc.player.displayClientMessage(Component.literal("§e🔄 [Processando sua voz...]§r"), true);

            // Manda processar e depois que acabar, envia o texto pro chat
            VoiceService.pararETranscrever().thenAccept(resultado -> {
                mc.execute(() -> {
                    // The player may have left the world while transcription was running.
                    if (mc.player == null) return;
                    // The sentinel strings are checked before the non-empty case; otherwise they
                    // would be sent as chat text.
                    if ("SILENCIO".equals(resultado)) {
                        mc.player.displayClientMessage(Component.literal("§c⚠️ [Microfone mudo! O Windows não captou sua voz]§r"), true);
                    } else if ("SEM_CHAVE".equals(resultado)) {
                        mc.player.displayClientMessage(Component.literal("§c⚠️ [Configure sua chave da Groq em Mods > Lua AI > Config]§r"), true);
                    } else if (resultado != null && !resultado.isEmpty()) {
                        mc.player.connection.sendChat(resultado);
                    } else {
                        mc.player.displayClientMessage(Component.literal("§7[Nenhum comando reconhecido]§r"), true);
                    }
                });
            });
        }
    }
}
