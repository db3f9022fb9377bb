package net.prirevan.jo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Gives each player the guide book once, on their first login.
 */
@EventBusSubscriber(modid = "luaai")
public class StarterGuideEventHandler {

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // No servidor, PlayerLoggedInEvent nos entrega a entidade que entrou (Player)
        if (event.getEntity() instanceof ServerPlayer player) {
            CompoundTag persistentData = player.getPersistentData();
            // getCompound returns a new empty tag when the key is absent, so changes need the put
            // below to be kept.
            CompoundTag playerPersisted = persistentData.getCompound("PlayerPersisted");

            // 📖 BLINDAGEM: Verifica se o livro do Lua já foi entregue ao jogador
            if (!playerPersisted.getBoolean("RecebeuGuiaLua")) {
                // Marca como entregue para não entregar duplicado ao morrer/relogar
                playerPersisted.putBoolean("RecebeuGuiaLua", true);
                // Without this put, a player logging in for the first time would keep no flag and
                // get the book on every login.
                persistentData.put("PlayerPersisted", playerPersisted);

                // 🎁 Instancia um novo Livro de Guia Lunar
                ItemStack livro = new ItemStack(LuaAI.LUA_GUIDE_BOOK.get());

                // Adiciona de forma segura ao inventário do jogador
                if (!player.getInventory().add(livro)) {
                    // Se o inventário estiver cheio, solta aos pés do jogador no mapa do Minecraft
                    player.drop(livro, false);
                }

                // 📢 Envia uma mensagem de boas-vindas elegante no chat
                player.sendSystemMessage(Component.literal("§b📖 [Lua AI] §fBem-vindo ao mundo! O §eManual Tático Lunar §ffoi adicionado ao seu inventário."));
            }
        }
    }
}
