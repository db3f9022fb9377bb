/*
 * Turns server chat messages into commands for the player's cyber pets. When no local rule
 * matches, the message goes to an online chat service, and any bracketed ACTION tags in its reply
 * are carried out before the text is shown. onServerChat tests each message against an ordered
 * chain: squad-wide controls, per-pet name prefixes, store, craft and item requests, and finally
 * keyword interactions that need the trigger prefix; the first match cancels the event and
 * returns. Item names, radar destinations and canned dialogue come from three JSON files loaded
 * into static maps. Every map key passes through normalizarTexto, so lookups ignore case and
 * accents. The notify, system-message and voice helpers stay silent while a global mute flag or
 * the mute config is set.
 */
package net.prirevan.jo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.datafixers.util.Pair;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * All state is static and shared by every player on the server. The maps are filled when the class
 * initializes and refilled whenever one of the carregar methods is called.
 */
public class ChatEventHandler {

    /**
     * Matches a tag such as [ACTION:ATTACK zombie], ignoring case and spacing inside the brackets.
     * Group 1 captures everything after the action word up to the closing bracket.
     */
    private static final Pattern ACTION_ATTACK_PATTERN = Pattern.compile("\\[\\s*ACTION:ATTACK\\s+([^\\]]+)\\]", Pattern.CASE_INSENSITIVE);
    /**
     * Same shape as the attack tag: group 1 holds the text between the POSSESS word and the
     * closing bracket.
     */
    private static final Pattern ACTION_POSSESS_PATTERN = Pattern.compile("\\[\\s*ACTION:POSSESS\\s+([^\\]]+)\\]", Pattern.CASE_INSENSITIVE);
    /**
     * This pattern and the argument-free ones after it match only the bracket, the action word and
     * optional whitespace. A tag such as [ACTION:EJECT now] does not match here, but the generic
     * tag strip in onServerChat still removes it.
     */
    private static final Pattern ACTION_EJECT_PATTERN = Pattern.compile("\\[\\s*ACTION:EJECT\\s*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACTION_RECALL_PATTERN = Pattern.compile("\\[\\s*ACTION:RECALL\\s*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACTION_HELP_PATTERN = Pattern.compile("\\[\\s*ACTION:HELP\\s*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACTION_PATROL_PATTERN = Pattern.compile("\\[\\s*ACTION:PATROL\\s*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACTION_FOLLOW_PATTERN = Pattern.compile("\\[\\s*ACTION:FOLLOW\\s*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACTION_REST_PATTERN = Pattern.compile("\\[\\s*ACTION:REST\\s*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACTION_HOME_PATTERN = Pattern.compile("\\[\\s*ACTION:HOME\\s*\\]", Pattern.CASE_INSENSITIVE);

    /**
     * id is a structure id, or a structure tag when it starts with '#'. nome is the text shown and
     * spoken to the player.
     */
    public record DestinoRadar(String id, String nome) {}
    /**
     * filtro is matched as a substring of a biome's registry path, both when searching and when
     * naming the current biome. nome is the display name.
     */
    public record BiomaRadar(String filtro, String nome) {}
    /**
     * Triggers are stored normalized. carregarDialogosJson never adds a category whose trigger
     * list or response list is empty.
     */
    public record CategoriaDialogo(List<String> gatilhos, List<String> respostas) {}

    /**
     * Maps a normalized Portuguese name to an item, rebuilt from lua_dicionario.json. Only ids
     * present in the item registry at load time are kept.
     */
    private static final Map<String, Item> DICIONARIO_PT_BR = new HashMap<>();
    /**
     * Keyed by the normalized phrase a player may type. onServerChat matches these keys as
     * substrings of the normalized message.
     */
    private static final Map<String, DestinoRadar> RADAR_ESTRUTURAS = new HashMap<>();
    /**
     * Keyed by normalized phrase, like the structure map. identificarNomeBioma also reads the
     * values to name the current biome.
     */
    private static final Map<String, BiomaRadar> RADAR_BIOMAS = new HashMap<>();
    /**
     * Keeps the JSON key order, which sets priority: the first category with a matching trigger
     * answers.
     */
    private static final List<CategoriaDialogo> DIALOGOS_LOCAIS = new ArrayList<>();
    /**
     * Never empty once carregarDialogosJson has returned, because built-in lines are added when
     * the file yields none.
     */
    private static final List<String> RESPOSTAS_PADRAO = new ArrayList<>();
    /**
     * Stores name-to-item results from resolverItem's slower steps, keyed by the normalized name.
     * It is cleared on every dictionary reload, and only successful lookups are stored.
     */
    private static final Map<String, Item> CACHE_MODPACKS = new ConcurrentHashMap<>();
    /**
     * Maps a player UUID to that player's LuaBatEntity UUID. A new registration overwrites the old
     * one. An entry is used only after checking that the entity is alive and still owned by that
     * player.
     */
    private static final Map<UUID, UUID> CACHE_LUA_PETS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    /**
     * Shared generator used to pick a random reply from the local and default response lists.
     */
    private static final Random RANDOM = new Random();

    static {
        // Runs when the class initializes, so the item registry must already be populated.
        // Dictionary entries whose id is not yet registered are dropped until
        // carregarDicionarioJson runs again.
        carregarDicionarioJson();
        carregarRadarJson();
        carregarDialogosJson();
    }

    /**
     * Registra o relacionamento entre o Dono e a Entidade Lua para lookups instantaneos
     */
    public static void registrarLuaPet(UUID playerUuid, UUID petUuid) {
        // Null ids are ignored. A second pet for the same player replaces the first, so the cache
        // tracks one pet per player.
        if (playerUuid == null || petUuid == null) return;
        CACHE_LUA_PETS.put(playerUuid, petUuid);
    }

    /**
     * Rebuilds the name-to-item dictionary and also clears the modpack cache, since a cached
     * result could differ from what a new entry maps to. Each JSON key is normalized, so 'Ferro'
     * and 'ferro' collide and the later one wins. Values that fail to parse or name no registered
     * item are skipped. A read or parse error is logged and leaves the dictionary empty.
     */
    public static void carregarDicionarioJson() {
        DICIONARIO_PT_BR.clear();
        CACHE_MODPACKS.clear();

        // Resolved against the loader's config directory, so a user can edit the file without
        // repackaging.
        Path configPath = FMLPaths.CONFIGDIR.get().resolve("lua_dicionario.json");

        // 1. Tenta copiar o default json do jar para a pasta config se não existir
        if (!Files.exists(configPath)) {
            // Seeds the config folder with the bundled default only when no file exists there.
            // Copy failures are swallowed; the read below then falls back to the bundled resource
            // if the config file is still absent.
            try (InputStream in = ChatEventHandler.class.getResourceAsStream("/lua_dicionario.json")) {
                if (in != null) {
                    Files.copy(in, configPath, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception ignored) {}
        }

        // 2. Lê do config externo (ideal) ou cai para o jar (fallback)
        try (InputStream in = Files.exists(configPath) ? Files.newInputStream(configPath) : ChatEventHandler.class.getResourceAsStream("/lua_dicionario.json")) {
            // in is null only when the config file is absent and the jar has no bundled copy. In
            // that case the dictionary stays empty without an error.
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    // Expects one flat JSON object of string keys to string ids. Any other shape
                    // throws, and the catch below reports it.
                    Map<String, String> mapaBruto = GSON.fromJson(reader, new TypeToken<Map<String, String>>(){}.getType());
                    if (mapaBruto != null) {
                        for (Map.Entry<String, String> entry : mapaBruto.entrySet()) {
                            String chaveNormalizada = normalizarTexto(entry.getKey());
                            // Example: the key 'Diamante ' is stored as 'diamante'. The value
                            // 'minecraft:diamond' is kept only if tryParse succeeds and the item
                            // registry contains that id.
                            ResourceLocation rl = ResourceLocation.tryParse(entry.getValue());
                            if (rl != null && BuiltInRegistries.ITEM.containsKey(rl)) {
                                DICIONARIO_PT_BR.put(chaveNormalizada, BuiltInRegistries.ITEM.get(rl));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[LuaAI] Falha ao carregar dicionario JSON: " + e.getMessage());
        }
    }

    /**
     * Rebuilds both radar maps from lua_radar.json, using the same copy-then-read fallback as the
     * dictionary. Expects top-level objects 'estruturas' and 'biomas', each mapping a phrase to an
     * object of string fields. A missing 'id', 'nome' or 'filtro', or an entry that is not an
     * object, throws and ends the load at that entry. Earlier entries stay, later ones are lost,
     * and the error is logged.
     */
    public static void carregarRadarJson() {
        RADAR_ESTRUTURAS.clear();
        RADAR_BIOMAS.clear();

        Path configPath = FMLPaths.CONFIGDIR.get().resolve("lua_radar.json");

        if (!Files.exists(configPath)) {
            try (InputStream in = ChatEventHandler.class.getResourceAsStream("/lua_radar.json")) {
                if (in != null) {
                    Files.copy(in, configPath, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception ignored) {}
        }

        // The config file wins whenever it exists; the bundled resource is read only when it does
        // not.
        try (InputStream in = Files.exists(configPath) ? Files.newInputStream(configPath) : ChatEventHandler.class.getResourceAsStream("/lua_radar.json")) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject root = GSON.fromJson(reader, JsonObject.class);
                    if (root != null) {
                        if (root.has("estruturas")) {
                            JsonObject structs = root.getAsJsonObject("estruturas");
                            for (String key : structs.keySet()) {
                                JsonObject obj = structs.getAsJsonObject(key);
                                String id = obj.get("id").getAsString();
                                String nome = obj.get("nome").getAsString();
                                // The phrase key is normalized so it can be found as a substring
                                // of normalized chat text. For example, 'Vila' is stored as 'vila'
                                // and matches 'onde fica a vila'.
                                RADAR_ESTRUTURAS.put(normalizarTexto(key), new DestinoRadar(id, nome));
                            }
                        }
                        if (root.has("biomas")) {
                            JsonObject biomas = root.getAsJsonObject("biomas");
                            for (String key : biomas.keySet()) {
                                JsonObject obj = biomas.getAsJsonObject(key);
                                String filtro = obj.get("filtro").getAsString();
                                String nome = obj.get("nome").getAsString();
                                RADAR_BIOMAS.put(normalizarTexto(key), new BiomaRadar(filtro, nome));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[LuaAI] Falha ao carregar radar JSON: " + e.getMessage());
        }
    }

    /**
     * Reads 'categorias', an object whose values hold 'gatilhos' and 'respostas' arrays, plus a
     * top-level 'padrao' array of fallback replies. Triggers are normalized for matching; replies
     * are kept verbatim because they are shown and spoken as written. Category order follows the
     * JSON key order, which sets priority in tentarResponderLocalmente.
     */
    public static void carregarDialogosJson() {
        DIALOGOS_LOCAIS.clear();
        RESPOSTAS_PADRAO.clear();

        Path configPath = FMLPaths.CONFIGDIR.get().resolve("lua_dialogos.json");

        if (!Files.exists(configPath)) {
            try (InputStream in = ChatEventHandler.class.getResourceAsStream("/lua_dialogos.json")) {
                if (in != null) {
                    Files.copy(in, configPath, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception ignored) {}
        }

        try (InputStream in = Files.exists(configPath) ? Files.newInputStream(configPath) : ChatEventHandler.class.getResourceAsStream("/lua_dialogos.json")) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject root = GSON.fromJson(reader, JsonObject.class);
                    if (root != null) {
                        if (root.has("categorias")) {
                            JsonObject categoriasObj = root.getAsJsonObject("categorias");
                            for (String catKey : categoriasObj.keySet()) {
                                JsonObject cat = categoriasObj.getAsJsonObject(catKey);
                                List<String> gatilhos = new ArrayList<>();
                                List<String> respostas = new ArrayList<>();
                                
                                if (cat.has("gatilhos")) {
                                    for (JsonElement g : cat.getAsJsonArray("gatilhos")) {
                                        gatilhos.add(normalizarTexto(g.getAsString()));
                                    }
                                }
                                if (cat.has("respostas")) {
                                    for (JsonElement r : cat.getAsJsonArray("respostas")) {
                                        respostas.add(r.getAsString());
                                    }
                                }
                                // Dropping a category that lacks either list keeps
                                // tentarResponderLocalmente from calling RANDOM.nextInt with zero.
                                if (!gatilhos.isEmpty() && !respostas.isEmpty()) {
                                    DIALOGOS_LOCAIS.add(new CategoriaDialogo(gatilhos, respostas));
                                }
                            }
                        }
                        if (root.has("padrao")) {
                            for (JsonElement p : root.getAsJsonArray("padrao")) {
                                RESPOSTAS_PADRAO.add(p.getAsString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[LuaAI] Falha ao carregar dialogos JSON: " + e.getMessage());
        }

        // Runs after a normal load and after a caught error alike, so the method ends with at
        // least two default replies even for a missing or malformed file.
        if (RESPOSTAS_PADRAO.isEmpty()) {
            RESPOSTAS_PADRAO.add("Sistemas online, Comandante! Em que posso ajudar?");
            RESPOSTAS_PADRAO.add("Comunicação recebida! Digite 'lua comandos' para ver a lista de ordens.");
        }
    }

    /**
     * Lowercases with Locale.ROOT, decomposes to NFD, strips combining marks and trims; for
     * example '  Cápsula ' becomes 'capsula'. Null yields an empty string. Every map key and every
     * text compared with those keys passes through here, so accented and unaccented spellings
     * meet.
     */
    public static String normalizarTexto(String str) {
        if (str == null) return "";
        return Normalizer.normalize(str.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                         .replaceAll("\\p{M}", "")
                         .trim();
    }

    /**
     * Shows the message in the action bar when naActionBar is true, otherwise in chat. The global
     * flag is checked first. The config value is read inside a try, and any exception there counts
     * as not muted.
     */
    public static void notificarJogador(net.minecraft.server.level.ServerPlayer player, net.minecraft.network.chat.Component mensagem, boolean naActionBar) {
        // Kill switch global em tempo de execução
        if (AbstractCyberPet.SILENCIADO_GLOBAL) return;
        try {
            if (Config.SILENCIAR_PETS != null && Config.SILENCIAR_PETS.get()) return;
        } catch (Exception ignored) {}

        player.displayClientMessage(mensagem, naActionBar);
    }

    /**
     * Applies the same two mute gates as notificarJogador, but sends the message to chat as a
     * system message.
     */
    public static void enviarMensagemSistema(net.minecraft.server.level.ServerPlayer player, net.minecraft.network.chat.Component mensagem) {
        // Kill switch global em tempo de execução
        if (AbstractCyberPet.SILENCIADO_GLOBAL) return;
        try {
            if (Config.SILENCIAR_PETS != null && Config.SILENCIAR_PETS.get()) return;
        } catch (Exception ignored) {}

        player.sendSystemMessage(mensagem);
    }

    /**
     * Sends the text to this player's client as a LuaVoicePayload. Nothing is sent when muted,
     * when the player is null or when the text is blank. Mute is checked before the null check, so
     * a muted call with a null player also returns quietly.
     */
    public static void falarParaJogador(ServerPlayer player, String texto) {
        // Kill switch global em tempo de execução
        if (AbstractCyberPet.SILENCIADO_GLOBAL) return;
        try {
            if (Config.SILENCIAR_PETS != null && Config.SILENCIAR_PETS.get()) return;
        } catch (Exception ignored) {}

        if (player == null || texto == null || texto.trim().isEmpty()) {
            return;
        }
        PacketDistributor.sendToPlayer(player, new LuaVoicePayload(texto));
    }

    /**
     * First checks the cached pet UUID in every level of the server, accepting it only if the
     * entity is alive and owned by this player. A stale id falls through but stays in the cache.
     * Otherwise it takes the first live LuaBatEntity within 64 blocks in the player's own level
     * that is ownerless or owned by the player. Returns null when both steps fail or the player
     * has no server.
     */
    public static LuaBatEntity encontrarLuaDoJogador(ServerPlayer player) {
        if (player == null || player.getServer() == null) return null;
        
        // Caminho rápido via cache de UUID
        UUID cachedPetUuid = CACHE_LUA_PETS.get(player.getUUID());
        if (cachedPetUuid != null) {
            for (ServerLevel sl : player.getServer().getAllLevels()) {
                net.minecraft.world.entity.Entity ent = sl.getEntity(cachedPetUuid);
                // The owner check rejects a cached entity whose ownership has changed since it was
                // registered.
                if (ent instanceof LuaBatEntity bat && bat.isAlive() && player.getUUID().equals(bat.getOwnerUUID())) {
                    return bat;
                }
            }
        }

        // Fallback: busca num raio de 64 blocos ao redor do jogador
        List<LuaBatEntity> proximas = player.level().getEntitiesOfClass(LuaBatEntity.class, player.getBoundingBox().inflate(64),
                e -> e.isAlive() && (e.getOwnerUUID() == null || player.getUUID().equals(e.getOwnerUUID())));
        // An ownerless bat in range is tamed to this player on the spot and cached, so the next
        // lookup takes the fast path.
        if (!proximas.isEmpty()) {
            LuaBatEntity bat = proximas.get(0);
            if (bat.getOwnerUUID() == null) {
                bat.tame(player);
            }
            registrarLuaPet(player.getUUID(), bat.getUUID());
            return bat;
        }
        return null;
    }

    /**
     * Handles each chat message in a fixed priority order. Any branch that claims the message
     * cancels the event, so the text is not broadcast, and then returns. lower is used for command
     * matching; mensagem keeps the original casing, which is what reaches the online service.
     */
    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String mensagem = event.getRawText().trim();
        String lower = mensagem.toLowerCase(Locale.ROOT);

        // A missing or null NOME_PET gives 'Lua', and a blank configured name makes the trigger
        // 'lua'. 'lua' and '!pet' are accepted as triggers in every case.
        String nomeConfig = (Config.NOME_PET != null && Config.NOME_PET.get() != null) 
                ? Config.NOME_PET.get().trim() 
                : "Lua";
        String nomeTriggerLua = nomeConfig.isEmpty() ? "lua" : nomeConfig.toLowerCase(Locale.ROOT);

        // --- 1. CONTROLES GLOBAIS (SILENCIAR, ATIVAR, RECOLHER, DESCANSAR, RETOMAR) ---
        if (lower.contains("silenciar pets") || (lower.contains("mutar pets") && !lower.contains("desmutar pets")) || lower.contains("calar pets") || lower.equals("silenciar") || lower.equals("mutar")) {
            event.setCanceled(true);
            AbstractCyberPet.SILENCIADO_GLOBAL = true;
            // The runtime flag takes effect at once. The config value is also set and saved so the
            // mute survives a restart; a failure there is ignored and leaves only the runtime
            // flag.
            try {
                Config.SILENCIAR_PETS.set(true);
                Config.SPEC.save();
            } catch (Exception ignored) {}
            // Sent straight to the player rather than through enviarMensagemSistema, which would
            // now suppress it because the flag is set.
            player.sendSystemMessage(Component.literal("§c🔇 [Lua AI] Mensagens e avisos de todos os pets foram SILENCIADOS."));
            return;
        }

        if (lower.contains("ativar pets") || lower.contains("desmutar pets") || lower.contains("ouvir pets") || lower.equals("desmutar") || lower.equals("ativar")) {
            event.setCanceled(true);
            AbstractCyberPet.SILENCIADO_GLOBAL = false;
            try {
                Config.SILENCIAR_PETS.set(false);
                Config.SPEC.save();
            } catch (Exception ignored) {}
            player.sendSystemMessage(Component.literal("§a🔔 [Lua AI] Mensagens e avisos de todos os pets foram ATIVADOS."));
            // Spoken only because the global flag was cleared first; if the config write above
            // failed, this line can still be suppressed by the config gate.
            falarParaJogador(player, "Notificações reativadas!");
            return;
        }

        // The recall phrases match anywhere in the text. Recall includes the LuaBatEntity as well
        // as the workers, unlike the rest and resume commands below, which exclude it.
        if (lower.contains("venham todos para o inventario") || lower.contains("venham todos pro inventario") || 
            lower.contains("todos para o inventario") || lower.contains("todos pro inventario") || 
            lower.contains("todos para a capsula") || lower.contains("todos pra capsula") || 
            lower.contains("recolher todos") || lower.contains("recolher esquadrao")) {
            event.setCanceled(true);
            recolherTodosOsPets(player);
            return;
        }

        if (lower.contains("todos vao descansar") || lower.contains("todos vão descansar") || 
            lower.contains("todos para a base") || lower.contains("todos pra base") || 
            lower.contains("todos descansam") || lower.contains("todos param")) {
            event.setCanceled(true);
            enviarTodosTrabalhadoresParaBase(player);
            return;
        }

        if (lower.contains("todos ao trabalho") || lower.contains("todos vao trabalhar") || 
            lower.contains("todos vão trabalhar") || lower.contains("retomar trabalho")) {
            event.setCanceled(true);
            retomarTrabalhoTodosTrabalhadores(player);
            return;
        }

        // --- 2. CONTROLES INDIVIDUAIS POR NOME (GEO, FLORA, VOLT, ETC) ---
        String[] outrosPets = {"geo", "flora", "nexus", "triton", "sylvan", "cipher", "volt", "hunter"};
        // The pet name must be the first word, followed by a space, comma or colon, as in 'geo,
        // descansa'. For that name the branches are tried in this order: recall, rest, resume,
        // shoulder. The first whose keyword appears anywhere in the message wins. A message
        // matching none falls through to the Lua handling below.
        for (String petNome : outrosPets) {
            if (lower.startsWith(petNome + " ") || lower.startsWith(petNome + ",") || lower.startsWith(petNome + ":")) {
                if (lower.contains("inventario") || lower.contains("inventário") || 
                    lower.contains("capsula") || lower.contains("cápsula") || 
                    lower.contains("recolher") || lower.contains("guarda") || 
                    lower.contains("entra na capsula") || lower.contains("vem pro inventario") || 
                    lower.contains("vem para o inventario")) {
                    event.setCanceled(true);
                    recolherPetPorNome(player, petNome);
                    return;
                }
                if (lower.contains("descansa") || lower.contains("descansar") || 
                    lower.contains("para") || lower.contains("parar") || lower.contains("base")) {
                    event.setCanceled(true);
                    enviarPetEspecificoParaBase(player, petNome);
                    return;
                }
                if (lower.contains("volta a trabalhar") || lower.contains("volte a trabalhar") || 
                    lower.contains("trabalha") || lower.contains("retoma")) {
                    event.setCanceled(true);
                    retomarTrabalhoPetEspecifico(player, petNome);
                    return;
                }
                if (lower.contains("vem aqui") || lower.contains("sobe") || 
                    lower.contains("no ombro") || lower.contains("carrega meus itens") || 
                    lower.contains("carrega")) {
                    event.setCanceled(true);
                    chamarPetParaOmbro(player, petNome);
                    return;
                }
            }
        }

        // --- 3. COMANDOS DE INTERACAO E BUSCA DA LUA ---
        
        // Comando de guardar itens no baú interno (verificado antes do pedido de itens)
        String triggerRegex = "(" + Pattern.quote(nomeTriggerLua) + "|lua|!pet)";
        // Matches for example 'lua, guarde esses itens' or 'lua leva pro bau'. The possessive word
        // is optional and anything after the phrase is ignored. lower keeps accents, so only the
        // unaccented 'bau' is recognized. The trigger group accepts the configured name quoted
        // literally, plus 'lua' and '!pet'.
        String regexGuardar = "(guarde\\s+(esses|os|meus)?\\s*itens|guarda\\s+(esses|os|meus)?\\s*itens|guarda\\s+isso|guarde\\s+isso|leva\\s+pro\\s+bau|leva\\s+para\\s+o\\s+bau)";
        
        if (lower.matches("^" + triggerRegex + "[,:]?\\s+" + regexGuardar + ".*")) {
            event.setCanceled(true);
            LuaBatEntity luaDoJogador = encontrarLuaDoJogador(player);
            if (luaDoJogador == null) {
                player.sendSystemMessage(Component.literal("§c⚠ [" + nomeConfig + "] Não encontrei sua copiloto ativa por perto!"));
                return;
            }
            luaDoJogador.iniciarModoGuardarItens(player);
            return;
        }

        // Comando de CRAFT!
        String regexCraftPronto = "(craft\\s+(de\\s+)?|crafta\\s+(pra\\s+mim\\s+)?|faz\\s+(pra\\s+mim\\s+)?|fazer\\s+|cria\\s+|criar\\s+|construa\\s+)";
        // String.matches needs the whole string, hence the trailing '.*'. The message must start
        // with the trigger, an optional comma or colon, whitespace, and then a craft verb.
        boolean ehCraftPronto = lower.matches("^" + triggerRegex + "[,:]?\\s+" + regexCraftPronto + ".*");
        
        if (ehCraftPronto) {
            event.setCanceled(true);
            LuaBatEntity luaDoJogador = encontrarLuaDoJogador(player);
            if (luaDoJogador == null) {
                player.sendSystemMessage(Component.literal("§c⚠ [" + nomeConfig + "] Não encontrei sua copiloto ativa no servidor!"));
                return;
            }

            // Strips the trigger and the verb: 'lua craft 3 x tocha' leaves '3 x tocha', which the
            // pattern below splits into quantity 3 and name 'tocha'. Without leading digits, the
            // whole remainder is the item name and the quantity stays 1.
            String corpoPedido = lower.replaceFirst("^" + triggerRegex + "[,:]?\\s+" + regexCraftPronto, "").trim();
            int quantidadeDesejada = 1;
            java.util.regex.Pattern padraoQtd = java.util.regex.Pattern.compile("^(\\d+)\\s*(?:x\\b\\s*|de\\b\\s*)?(.+)");
            java.util.regex.Matcher matcherQtd = padraoQtd.matcher(corpoPedido);
            String nomeItemDesejado = corpoPedido;
            if (matcherQtd.find()) {
                try {
                    quantidadeDesejada = Integer.parseInt(matcherQtd.group(1));
                    nomeItemDesejado = matcherQtd.group(2).trim();
                } catch (Exception ignored) {}
            }

            // Clamped to the range 1 to 6400: '0 tocha' asks for 1 and '9000 tocha' asks for 6400.
            if (quantidadeDesejada <= 0) quantidadeDesejada = 1;
            if (quantidadeDesejada > 6400) quantidadeDesejada = 6400;

            // resolverItem returns null when every lookup step fails. AIR is rejected too, so
            // nothing is crafted for an empty match.
            Item itemAlvo = resolverItem(nomeItemDesejado);
            if (itemAlvo == null || itemAlvo == Items.AIR) {
                player.sendSystemMessage(Component.literal("§e⚠ [" + nomeConfig + "] Não identifiquei qual item você deseja fabricar: '§f" + nomeItemDesejado + "§e'"));
                return;
            }

            luaDoJogador.processarPedidoDeCraft(player, itemAlvo, quantidadeDesejada);
            return;
        }

        // Comando de Pedido Direto de Itens!
        String acaoRegex = "(traz|trazer|busca|buscar|pega|pegar|pegue|me da|me dá|me de|me dê|da|dá|de|dê|quero|preciso de)";
        // The verb must end at a word boundary, so 'lua datapack' does not count as the verb 'da'.
        // The optional 'me' allows phrasing such as 'lua me traz 10 ferro'.
        boolean ehPedidoDeItens = lower.matches("^" + triggerRegex + "[,:]?\\s+(me\\s+)?" + acaoRegex + "\\b.*");

        if (ehPedidoDeItens) {
            event.setCanceled(true);
            LuaBatEntity luaDoJogador = encontrarLuaDoJogador(player);
            if (luaDoJogador == null) {
                player.sendSystemMessage(Component.literal("§c⚠ [" + nomeConfig + "] Não encontrei sua copiloto ativa no servidor!"));
                return;
            }

            String regexPrefixoBusca = "^" + triggerRegex + "[,:]?\\s+(me\\s+)?" + acaoRegex + "\\s*";
            String corpoPedido = lower.replaceFirst(regexPrefixoBusca, "").trim();

            // Splits on commas and on the standalone word 'e'. '64 ferro, 32 ouro e 16 diamante'
            // gives '64 ferro', ' 32 ouro ' and ' 16 diamante'. A standalone 'e' inside an item
            // name also splits it.
            String[] itensSeparados = corpoPedido.split("[,]|\\be\\b");
            List<LuaBatEntity.RequisicaoItem> requisicoes = new ArrayList<>();
            // The quantity is optional. An 'x' or 'de' right after it is consumed, so '10 de
            // carvao' yields 10 and 'carvao'.
            java.util.regex.Pattern padraoQtdNome = java.util.regex.Pattern.compile("(\\d+)?\\s*(?:x\\b\\s*|de\\b\\s*)?(.+)");

            for (String parte : itensSeparados) {
                parte = parte.trim();
                if (parte.isEmpty()) continue;
                java.util.regex.Matcher matcher = padraoQtdNome.matcher(parte);
                if (matcher.find()) {
                    String qtdStr = matcher.group(1);
                    String nomeItem = matcher.group(2).trim();
                    // Drops a leading 'de' that survives the pattern. In '10 x de carvao', for
                    // example, the 'x' was consumed instead.
                    if (nomeItem.startsWith("de ")) nomeItem = nomeItem.substring(3).trim();
                    
                    int qtd;
                    try {
                        // No digits means a quantity of 1. Digits too long for an int throw and
                        // become 6400, the same cap as the clamp below.
                        qtd = (qtdStr == null || qtdStr.isEmpty()) ? 1 : Integer.parseInt(qtdStr);
                    } catch (NumberFormatException e) {
                        qtd = 6400;
                    }
                    if (qtd <= 0) qtd = 1;
                    if (qtd > 6400) qtd = 6400;
                    
                    Item itemAchado = resolverItem(nomeItem);
                    if (itemAchado != null && itemAchado != Items.AIR) {
                        requisicoes.add(new LuaBatEntity.RequisicaoItem(itemAchado, qtd));
                    } else {
                        // Each unresolved part is reported on its own, and the parts that did
                        // resolve are still collected.
                        player.sendSystemMessage(Component.literal("§e⚠ [" + nomeConfig + "] Item não identificado: '§f" + nomeItem + "§e'"));
                    }
                }
            }

            // The order goes ahead when at least one part resolved; otherwise only the usage
            // example is shown.
            if (!requisicoes.isEmpty()) {
                falarParaJogador(player, "Buscando seus suprimentos nos baús!");
                luaDoJogador.processarPedidoDeItens(player, requisicoes);
            } else {
                player.sendSystemMessage(Component.literal("§c❓ [" + nomeConfig + "] Exemplo de pedido: §f'lua traz 64 ferro, 32 ouro e 16 diamante'"));
            }
            return;
        }

        // Only messages starting with the trigger, 'lua' or '!pet' reach the keyword interactions.
        // '!pet' needs a following space; the others also accept a comma or colon. Everything else
        // returns without cancelling, so ordinary chat is delivered normally.
        if (!lower.startsWith(nomeTriggerLua + " ") && !lower.startsWith(nomeTriggerLua + ",") && !lower.startsWith(nomeTriggerLua + ":") &&
            !lower.startsWith("lua ") && !lower.startsWith("lua,") && !lower.startsWith("lua:") &&
            !lower.startsWith("!pet ")) {
            return;
        }

        // Interação Principal
        event.setCanceled(true);

        // The same 64-block box is reused below as the fallback search area for attack and
        // possession targets.
        AABB areaBusca = player.getBoundingBox().inflate(64.0D);
        List<LuaBatEntity> luasProximas = player.level().getEntitiesOfClass(LuaBatEntity.class, areaBusca, e -> 
            e.isAlive() && (e.isOwnedBy(player) || e.getOwnerUUID() == null)
        );

        // Holding a LUA_CORE in the main inventory or offhand keeps the conversation available
        // with no pet in the world. In that case lua is null, and the entity commands below return
        // without acting. The biome, radar, manual, dialogue and online replies still work.
        boolean temCapsulaNoInventario = contarItem(player, LuaAI.LUA_CORE.get()) > 0;
        if (luasProximas.isEmpty() && !temCapsulaNoInventario) {
            notificarJogador(player, Component.literal("§c⚠ [" + nomeConfig + "] Sinal fraco! Invoque sua copiloto ou use a cápsula."), true);
            return;
        }

        // Removes the prefix from the original-case message, ignoring case: 'Lua: Onde fica a
        // Vila?' becomes 'Onde fica a Vila?'. A message that held only the prefix stops here.
        String regexPrefixo = "(?i)^(" + Pattern.quote(nomeTriggerLua) + "|lua|!pet)[,:]?\\s*";
        String textoParaPet = mensagem.replaceFirst(regexPrefixo, "").trim();
        if (textoParaPet.isEmpty()) return;

        // The keyword checks below all run on this normalized text, and the first branch whose
        // substring appears wins, so order decides overlaps. For example, 'ajuda' opens the manual
        // before the socorro check is reached.
        String textoNormalizado = normalizarTexto(textoParaPet);
        // When several bats qualify, the first in the search result is used.
        LuaBatEntity lua = luasProximas.isEmpty() ? null : luasProximas.get(0);
        
        // Cacheia imediatamente o link de quem é o pet do jogador ao interagir
        if (lua != null) {
            if (lua.getOwnerUUID() == null) {
                lua.tame(player);
            }
            registrarLuaPet(player.getUUID(), lua.getUUID());
        }

        // --- Intercepcao Local (Resposta Instantanea) ---
        if (textoNormalizado.contains("inventario") || textoNormalizado.contains("capsula") || textoNormalizado.contains("recolher")) {
            if (lua != null) {
                falarParaJogador(player, "Entrando em modo cápsula no seu bolso.");
                recolherPetUniversal(player, lua);
            }
            return;
        }

        if (textoNormalizado.contains("para casa") || textoNormalizado.contains("pra casa") || textoNormalizado.contains("leva pra casa") || textoNormalizado.contains("levar para casa")) {
            if (lua != null) {
                falarParaJogador(player, "Iniciando salto quântico para a base!");
                lua.levarParaCasa(player);
            }
            return;
        }

        // Reports the biome at the player's block position using its registry path. The friendly
        // name comes from a radar filter contained in that path, or else from the path
        // title-cased, so 'dark_forest' becomes 'Dark Forest'.
        if (textoNormalizado.contains("qual bioma") || textoNormalizado.contains("qual o bioma") || textoNormalizado.contains("que bioma") || textoNormalizado.contains("em qual bioma") || textoNormalizado.contains("onde estamos")) {
            net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biomaAtual = player.level().getBiome(player.blockPosition());
            String idBioma = biomaAtual.unwrapKey().map(k -> k.location().getPath()).orElse("desconhecido");
            String nomeFormatado = identificarNomeBioma(idBioma);
            
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§b🧭 [" + nomeConfig + "]§r Estamos atualmente no bioma: §e" + nomeFormatado + "§r (§7" + idBioma + "§r)."));
            falarParaJogador(player, "Estamos atualmente no bioma " + nomeFormatado);
            return;
        }

        // This refusal and the one below come before the radar search, so these destinations get a
        // fixed answer and are never looked up.
        if (textoNormalizado.contains("end city") || textoNormalizado.contains("cidade do end") || textoNormalizado.contains("cidade do fim")) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c⚠️ [" + nomeConfig + "] Protocolo de Sigilo Dimensional: Coordenadas fora de alcance."));
            falarParaJogador(player, "Protocolo de sigilo dimensional ativado. Coordenadas fora de alcance.");
            return;
        }

        if (textoNormalizado.contains("warden") || textoNormalizado.contains("deep dark") || textoNormalizado.contains("cidade ancestral") || textoNormalizado.contains("ancient city")) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§c⚠️ [" + nomeConfig + "] Alerta de Perigo Crítico! Meus sensores se recusam a guiar o Comandante para o território do Warden."));
            falarParaJogador(player, "Alerta de perigo crítico! Meus sensores se recusam a guiar o Comandante para o território do Warden.");
            return;
        }

        // Any of these words marks a radar question. If no radar entry or registry id matches,
        // processing goes on to the later keyword checks instead of stopping.
        boolean ehPerguntaRadar = textoNormalizado.contains("como") || textoNormalizado.contains("onde") || textoNormalizado.contains("localiza") || 
                                  textoNormalizado.contains("procura") || textoNormalizado.contains("acha") || textoNormalizado.contains("encontra") || textoNormalizado.contains("cade");
        
        if (ehPerguntaRadar) {
            if (processarBuscaDeRadarUniversal(player, textoNormalizado, nomeConfig)) {
                return;
            }
        }

        if (textoNormalizado.contains("comandos") || textoNormalizado.contains("ajuda") || textoNormalizado.contains("help")) {
            exibirManualDeComandos(player, nomeConfig);
            falarParaJogador(player, "Manual tático aberto no seu chat!");
            return;
        }

        if (textoNormalizado.contains("patrulha") || textoNormalizado.contains("ronda") || textoNormalizado.contains("vigia")) {
            if (lua != null) {
                falarParaJogador(player, "Iniciando patrulha aérea defensiva!");
                lua.iniciarPatrulha(player.blockPosition());
            }
            return;
        }

        if (textoNormalizado.contains("vem") || textoNormalizado.contains("volta") || textoNormalizado.contains("aqui") || textoNormalizado.contains("desce") || textoNormalizado.contains("segue") || textoNormalizado.contains("fica comigo")) {
            if (lua != null) {
                lua.desancorar();
                lua.chamarParaOJogador(player);
                notificarJogador(player, Component.literal("§a🏃 [" + nomeConfig + "] Reagrupando com você!"), true);
                falarParaJogador(player, "Reagrupando com você agora!");
            }
            return;
        }

        if (textoNormalizado.contains("ataca") || textoNormalizado.contains("pega") || textoNormalizado.contains("mata")) {
            if (lua != null) {
                // Prefers the living entity under the crosshair within 35 blocks. Otherwise it
                // takes the first live Enemy in the 64-block box, skipping FloraBeeEntity.
                LivingEntity alvo = getAlvoNaMira(player, 35.0D);
                if (alvo == null) {
                    List<LivingEntity> criaturasAoRedor = player.level().getEntitiesOfClass(LivingEntity.class, areaBusca, e -> 
                        e instanceof net.minecraft.world.entity.monster.Enemy && e.isAlive() && !(e instanceof FloraBeeEntity)
                    );
                    if (!criaturasAoRedor.isEmpty()) {
                        alvo = criaturasAoRedor.get(0);
                    }
                }

                if (alvo != null) {
                    lua.ordenarAtaque(alvo);
                    notificarJogador(player, Component.literal("§c⚔ [" + nomeConfig + "] Atacando alvo!"), true);
                    falarParaJogador(player, "Engajando combate contra o alvo!");
                } else {
                    notificarJogador(player, Component.literal("§c⚠ [" + nomeConfig + "] Nenhum alvo na mira!"), true);
                    falarParaJogador(player, "Nenhum alvo na mira, Comandante.");
                }
            }
            return;
        }

        if (textoNormalizado.contains("descansa") || textoNormalizado.contains("descansar") || textoNormalizado.contains("recarrega") || textoNormalizado.contains("base")) {
            if (lua != null) {
                falarParaJogador(player, "Retornando à Estação de Carga para recarregar.");
                enviarParaEstacaoDeCarga(player, lua, nomeConfig);
            }
            return;
        }

        if (textoNormalizado.contains("possui") || textoNormalizado.contains("hackeia") || textoNormalizado.contains("controla")) {
            if (lua != null) {
                LivingEntity alvo = getAlvoNaMira(player, 35.0D);
                if (alvo == null) {
                    // The possession fallback excludes every AbstractCyberPet, not just
                    // FloraBeeEntity.
                    List<LivingEntity> criaturasAoRedor = player.level().getEntitiesOfClass(LivingEntity.class, areaBusca, e -> 
                        e instanceof net.minecraft.world.entity.monster.Enemy && e.isAlive() && !(e instanceof AbstractCyberPet)
                    );
                    if (!criaturasAoRedor.isEmpty()) {
                        alvo = criaturasAoRedor.get(0);
                    }
                }

                if (alvo != null) {
                    falarParaJogador(player, "Invasão neural iniciada!");
                    lua.possuirMob(alvo);
                } else {
                    notificarJogador(player, Component.literal("§c⚠ [" + nomeConfig + "] Mire no monstro que deseja hackear!"), true);
                    falarParaJogador(player, "Mire na criatura que deseja hackear.");
                }
            }
            return;
        }

        if (textoNormalizado.contains("sai dele") || textoNormalizado.contains("ejetar") || textoNormalizado.contains("despossui") || textoNormalizado.contains("larga ele")) {
            if (lua != null) {
                lua.ejetarPossessao();
                notificarJogador(player, Component.literal("§b⚡ [" + nomeConfig + "] Ejetando possessão!"), true);
                falarParaJogador(player, "Possessão cancelada!");
            }
            return;
        }

        if (textoNormalizado.contains("socorro") || textoNormalizado.contains("ajuda") || textoNormalizado.contains("me salva")) {
            if (lua != null) {
                executarSocorroEmergencia(player, lua);
                notificarJogador(player, Component.literal("§c🚨 [" + nomeConfig + "] Cobertura tática de emergência!"), true);
                falarParaJogador(player, "Socorro a caminho! Aguente firme!");
            }
            return;
        }

        if (textoNormalizado.contains("status") || textoNormalizado.contains("vida") || textoNormalizado.contains("bateria")) {
            if (lua != null) {
                // Health is truncated to whole numbers for display, so 19.6 of 20.0 shows as
                // 19/20.
                int hp = (int) lua.getHealth();
                int maxHp = (int) lua.getMaxHealth();
                player.sendSystemMessage(Component.literal("§b❤ Vida: §f" + hp + "/" + maxHp + " §8| §e⭐ Nvl: §f" + lua.getNivel()));
                falarParaJogador(player, "Relatório: estou com " + hp + " de vida máxima de " + maxHp + " pontos.");
            }
            return;
        }

        // --- Intercepcao de Saudacaoes e Dialogos Locais (Procurar via JSON) ---
        if (tentarResponderLocalmente(player, textoNormalizado, nomeConfig)) {
            return;
        }

        // --- Fallback para IA Online (AiService) ---
        String statusLua = (lua != null) ? lua.gerarRelatorioDeStatus() : "Modo cápsula no bolso.";
        String nomeDoDono = player.getName().getString();

        try {
            // The reply handler moves onto the server's executor before touching entities or chat.
            // An empty reply, or one containing the whole word 'error' or 'erro', is replaced by a
            // random default line.
            AiService.conversarComPet(textoParaPet, nomeDoDono, statusLua).thenAccept(respostaBruta -> {
                if (player.getServer() == null) return;
                player.getServer().execute(() -> {
                    if (respostaBruta == null || respostaBruta.trim().isEmpty() || 
                        Pattern.compile("\\berror?\\b").matcher(respostaBruta.toLowerCase()).find()) {
                        responderPadraoLocal(player, nomeConfig);
                        return;
                    }

                    String respostaFinal = respostaBruta;
                    // Looked up again at reply time, because the earlier lua reference may have
                    // been recalled, killed or replaced while the request was pending.
                    LuaBatEntity petAtual = encontrarLuaDoJogador(player);

                    if (petAtual != null) {
                        // Action tags run in a fixed order: HOME, REST, PATROL, FOLLOW, EJECT,
                        // HELP, RECALL. Each runs at most once however often its tag appears, and
                        // its tags are removed from the text afterwards. RECALL is last, so it
                        // acts after any other action the same reply requested.
                        if (ACTION_HOME_PATTERN.matcher(respostaFinal).find()) {
                            petAtual.levarParaCasa(player);
                            respostaFinal = ACTION_HOME_PATTERN.matcher(respostaFinal).replaceAll("").trim();
                        }
                        if (ACTION_REST_PATTERN.matcher(respostaFinal).find()) {
                            enviarParaEstacaoDeCarga(player, petAtual, nomeConfig);
                            respostaFinal = ACTION_REST_PATTERN.matcher(respostaFinal).replaceAll("").trim();
                        }
                        if (ACTION_PATROL_PATTERN.matcher(respostaFinal).find()) {
                            petAtual.iniciarPatrulha(player.blockPosition());
                            respostaFinal = ACTION_PATROL_PATTERN.matcher(respostaFinal).replaceAll("").trim();
                        }
                        if (ACTION_FOLLOW_PATTERN.matcher(respostaFinal).find()) {
                            petAtual.chamarParaOJogador(player);
                            respostaFinal = ACTION_FOLLOW_PATTERN.matcher(respostaFinal).replaceAll("").trim();
                        }
                        if (ACTION_EJECT_PATTERN.matcher(respostaFinal).find()) {
                            petAtual.ejetarPossessao();
                            respostaFinal = ACTION_EJECT_PATTERN.matcher(respostaFinal).replaceAll("").trim();
                        }
                        if (ACTION_HELP_PATTERN.matcher(respostaFinal).find()) {
                            executarSocorroEmergencia(player, petAtual);
                            respostaFinal = ACTION_HELP_PATTERN.matcher(respostaFinal).replaceAll("").trim();
                        }
                        if (ACTION_RECALL_PATTERN.matcher(respostaFinal).find()) {
                            recolherPetUniversal(player, petAtual);
                            respostaFinal = ACTION_RECALL_PATTERN.matcher(respostaFinal).replaceAll("").trim();
                        }
                    }

                    // Strips every remaining tag, including tags with arguments and all tags when
                    // no pet was found. If nothing is left, the default reply is used instead of
                    // an empty message.
                    respostaFinal = respostaFinal.replaceAll("\\[\\s*ACTION:[^\\]]+\\]", "").trim();
                    if (!respostaFinal.isEmpty()) {
                        player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§b[" + nomeConfig + "]§r: " + respostaFinal));
                        falarParaJogador(player, respostaFinal);
                    } else {
                        responderPadraoLocal(player, nomeConfig);
                    }
                });
            }).exceptionally(ex -> {
                // A failed future also produces the default reply on the server's executor.
                // Returning null completes the derived future normally.
                if (player.getServer() != null) {
                    player.getServer().execute(() -> responderPadraoLocal(player, nomeConfig));
                }
                return null;
            });
        } catch (Throwable t) {
            // Catches errors thrown while starting the request itself, before any future exists.
            responderPadraoLocal(player, nomeConfig);
        }
    }

    /**
     * Scans categories in JSON order, and within each category its triggers in order. The first
     * trigger contained in the normalized text selects that category and a random reply from it; a
     * trigger 'bom dia' matches 'bom dia, tudo bem'. Returns false when nothing matches, so the
     * caller goes on to the online service.
     */
    private static boolean tentarResponderLocalmente(ServerPlayer player, String textoNorm, String nomeConfig) {
        for (CategoriaDialogo cat : DIALOGOS_LOCAIS) {
            for (String gatilho : cat.gatilhos()) {
                if (textoNorm.contains(gatilho)) {
                    List<String> r = cat.respostas();
                    String respostaEscolhida = r.get(RANDOM.nextInt(r.size()));
                    player.sendSystemMessage(Component.literal("§b[" + nomeConfig + "]§r: " + respostaEscolhida));
                    falarParaJogador(player, respostaEscolhida);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing if the default list is empty, which carregarDialogosJson prevents by adding two
     * built-in lines.
     */
    private static void responderPadraoLocal(ServerPlayer player, String nomeConfig) {
        if (!RESPOSTAS_PADRAO.isEmpty()) {
            String resposta = RESPOSTAS_PADRAO.get(RANDOM.nextInt(RESPOSTAS_PADRAO.size()));
            player.sendSystemMessage(Component.literal("§b[" + nomeConfig + "]§r: " + resposta));
            falarParaJogador(player, resposta);
        }
    }

    /**
     * Picks the first live pet owned by the player within 96 blocks whose name equals nomeAlvo
     * ignoring case, excluding LuaBatEntity. VoltRabbitEntity gets its own call and skips the
     * shoulder logic. Other pets are unanchored and taken out of manual rest and sitting. A pet
     * within 3.5 blocks mounts the shoulder; a farther one only walks over at speed 1.6, and a
     * second command is needed to mount it.
     */
    private static void chamarPetParaOmbro(ServerPlayer player, String nomeAlvo) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        java.util.List<AbstractCyberPet> pets = level.getEntitiesOfClass(AbstractCyberPet.class, player.getBoundingBox().inflate(96.0D), e -> 
            e.isOwnedBy(player) && e.isAlive() && !(e instanceof LuaBatEntity) && e.getNomePet().equalsIgnoreCase(nomeAlvo)
        );

        if (pets.isEmpty()) {
            notificarJogador(player, Component.literal("§c⚠ [" + nomeAlvo.toUpperCase() + "] Não foi encontrado por perto!"), true);
            return;
        }

        AbstractCyberPet pet = pets.get(0);

        if (pet instanceof VoltRabbitEntity volt) {
            volt.chamarParaJogador(player);
            notificarJogador(player, Component.literal("§e⚡ [VOLT] Correndo até você para recarregar seus itens!"), true);
            return;
        }

        pet.desancorar();
        pet.setDescansoManual(false);
        pet.setOrderedToSit(false);

        if (pet.distanceTo(player) <= 3.5D) {
            pet.setNoOmbro(true);
            // noPhysics is switched on together with the shoulder flag; recolherPetUniversal
            // clears both together.
            pet.noPhysics = true;
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARMADILLO_STEP, SoundSource.PLAYERS, 1.0f, 1.4f);
            notificarJogador(player, Component.literal("§e🐾 [" + pet.getNomePet() + "] Subiu no seu ombro!"), true);
        } else {
            pet.getNavigation().moveTo(player, 1.6D);
            notificarJogador(player, Component.literal("§e🏃 [" + pet.getNomePet() + "] Correndo até você!"), true);
        }
    }

    /**
     * Tries, in order: configured structure phrases, configured biome phrases, then a free search
     * across all structure ids and then all biome ids in the level's registries, using the term
     * from extrairTermoBuscaRadar. Configured phrases are matched by substring in HashMap order,
     * so when two phrases appear, which one wins is not fixed. Returns true once a search starts,
     * even if it later finds nothing.
     */
    private static boolean processarBuscaDeRadarUniversal(ServerPlayer player, String textoNorm, String nomeConfig) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        
        for (Map.Entry<String, DestinoRadar> entry : RADAR_ESTRUTURAS.entrySet()) {
            if (textoNorm.contains(entry.getKey())) {
                DestinoRadar destino = entry.getValue();
                String id = destino.id();
                TagKey<net.minecraft.world.level.levelgen.structure.Structure> tag = null;
                net.minecraft.resources.ResourceKey<net.minecraft.world.level.levelgen.structure.Structure> key = null;

                // A leading '#' selects a structure tag, so '#minecraft:village' searches every
                // structure in that tag. Any other id builds a single structure key.
                if (id.startsWith("#")) {
                    tag = TagKey.create(net.minecraft.core.registries.Registries.STRUCTURE, ResourceLocation.parse(id.substring(1)));
                } else {
                    key = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.STRUCTURE, ResourceLocation.parse(id));
                }

                localizarEstrutura(player, level, tag, key, destino.nome(), nomeConfig);
                return true;
            }
        }

        for (Map.Entry<String, BiomaRadar> entry : RADAR_BIOMAS.entrySet()) {
            if (textoNorm.contains(entry.getKey())) {
                BiomaRadar bioma = entry.getValue();
                localizarBioma(player, level, bioma.filtro(), bioma.nome(), nomeConfig);
                return true;
            }
        }

        String termoAlvo = extrairTermoBuscaRadar(textoNorm);
        // Terms under three characters are rejected, because a leftover word like 'um' would match
        // far too many ids.
        if (termoAlvo.isEmpty() || termoAlvo.length() < 3) {
            return false;
        }

        // Registry paths use underscores, so 'dark forest' is also tried as 'dark_forest'. The
        // first id whose path contains either form wins; 'village' matches whichever village
        // structure the registry lists first.
        String termoLimpo = termoAlvo.replace(" ", "_");

        net.minecraft.core.HolderLookup.RegistryLookup<net.minecraft.world.level.levelgen.structure.Structure> registryStructures = level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        for (net.minecraft.core.Holder.Reference<net.minecraft.world.level.levelgen.structure.Structure> ref : registryStructures.listElements().toList()) {
            ResourceLocation structId = ref.key().location();
            String path = structId.getPath();
            if (path.contains(termoLimpo) || path.contains(termoAlvo)) {
                String nomeAmigavel = formatarNomeTecnico(path);
                localizarEstrutura(player, level, null, ref.key(), nomeAmigavel, nomeConfig);
                return true;
            }
        }

        net.minecraft.core.HolderLookup.RegistryLookup<net.minecraft.world.level.biome.Biome> registryBiomes = level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.BIOME);
        for (net.minecraft.core.Holder.Reference<net.minecraft.world.level.biome.Biome> ref : registryBiomes.listElements().toList()) {
            ResourceLocation biomeId = ref.key().location();
            String path = biomeId.getPath();
            if (path.contains(termoLimpo) || path.contains(termoAlvo)) {
                String nomeAmigavel = formatarNomeTecnico(path);
                // For a free biome match, the full path becomes the search filter, so
                // localizarBioma looks for biomes whose path contains it.
                localizarBioma(player, level, path, nomeAmigavel, nomeConfig);
                return true;
            }
        }

        return false;
    }

    /**
     * Removes one leading question phrase, then one leading article, then '?' and '!'. 'onde fica
     * a vila?' becomes 'vila', and 'como eu vou para o deserto' becomes 'deserto'. Expects
     * normalized input, so accented forms such as 'está' must already read 'esta'.
     */
    private static String extrairTermoBuscaRadar(String texto) {
        String limpo = texto.replaceAll("(?i)^(como\\s+(eu\\s+)?(vou|chego)\\s+(para|pra|ate|em)|onde\\s+(fica|tem|esta|encontro)|acha|encontra|procura|localiza|cade)\\s+", "");
        limpo = limpo.replaceAll("(?i)^(o\\s+bioma|a\\s+estrutura|o|a|um|uma|os|as)\\s+", "");
        limpo = limpo.replace("?", "").replace("!", "").trim();
        return limpo;
    }

    /**
     * Splits on underscores, capitalizes the first letter of each non-empty part and joins the
     * parts with single spaces. 'end_city' gives 'End City', and doubled underscores add no extra
     * space.
     */
    private static String formatarNomeTecnico(String path) {
        String[] partes = path.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : partes) {
            if (!p.isEmpty()) {
                sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(" ");
            }
        }
        return sb.toString().trim();
    }

    /**
     * Returns the display name of a radar biome whose filter occurs in the id, with HashMap order
     * deciding among several. Falls back to the title-cased id.
     */
    private static String identificarNomeBioma(String idBioma) {
        for (BiomaRadar b : RADAR_BIOMAS.values()) {
            if (idBioma.contains(b.filtro())) {
                return b.nome();
            }
        }
        return formatarNomeTecnico(idBioma);
    }

    /**
     * Resolves a spoken item name in widening steps and returns null when all fail. The steps are:
     * exact dictionary entry; the dictionary without one trailing 's' for names over three
     * characters ('tochas' to 'tocha'); the cache; a namespaced id when the text has a colon; a
     * registry scan for an exact path or exact normalized display name; a scan for a path ending
     * in '_' plus the term; finally the luaai and minecraft namespaces. Only hits from the cache
     * step onward are cached; misses rescan every time.
     */
    private static Item resolverItem(String nome) {
        String nomeNorm = normalizarTexto(nome);
        if (DICIONARIO_PT_BR.containsKey(nomeNorm)) return DICIONARIO_PT_BR.get(nomeNorm);

        if (nomeNorm.endsWith("s") && nomeNorm.length() > 3) {
            String singular = nomeNorm.substring(0, nomeNorm.length() - 1);
            if (DICIONARIO_PT_BR.containsKey(singular)) {
                return DICIONARIO_PT_BR.get(singular);
            }
        }

        if (CACHE_MODPACKS.containsKey(nomeNorm)) return CACHE_MODPACKS.get(nomeNorm);

        if (nomeNorm.contains(":")) {
            ResourceLocation rl = ResourceLocation.tryParse(nomeNorm);
            if (rl != null && BuiltInRegistries.ITEM.containsKey(rl)) {
                Item item = BuiltInRegistries.ITEM.get(rl);
                CACHE_MODPACKS.put(nomeNorm, item);
                return item;
            }
        }

        // Spaces become underscores so the term can be compared with registry paths: 'iron ingot'
        // becomes 'iron_ingot'.
        String termoBuscaLimpo = nomeNorm.replace(" ", "_");

        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            String path = id.getPath();
            if (path.equals(termoBuscaLimpo)) {
                CACHE_MODPACKS.put(nomeNorm, item);
                return item;
            }

            try {
                // Display names are normalized the same way as the input, so a name typed without
                // accents still matches. An exception while building one name skips just that
                // item.
                String nomeExibicao = normalizarTexto(item.getName(item.getDefaultInstance()).getString());
                if (nomeExibicao.equals(nomeNorm)) {
                    CACHE_MODPACKS.put(nomeNorm, item);
                    return item;
                }
            } catch (Exception ignored) {}
        }

        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            String path = id.getPath();
            // The suffix match takes the first item in registry order, so 'ingot' resolves to
            // whichever registered path ending in '_ingot' comes first.
            if (path.endsWith("_" + termoBuscaLimpo) || path.equals(termoBuscaLimpo)) {
                CACHE_MODPACKS.put(nomeNorm, item);
                return item;
            }
        }

        ResourceLocation rlMod = ResourceLocation.tryParse("luaai:" + termoBuscaLimpo);
        if (rlMod != null && BuiltInRegistries.ITEM.containsKey(rlMod)) {
            Item item = BuiltInRegistries.ITEM.get(rlMod);
            CACHE_MODPACKS.put(nomeNorm, item);
            return item;
        }

        ResourceLocation rlVanilla = ResourceLocation.tryParse("minecraft:" + termoBuscaLimpo);
        if (rlVanilla != null && BuiltInRegistries.ITEM.containsKey(rlVanilla)) {
            Item item = BuiltInRegistries.ITEM.get(rlVanilla);
            CACHE_MODPACKS.put(nomeNorm, item);
            return item;
        }

        return null;
    }

    /**
     * Every owned worker within 96 blocks, excluding LuaBatEntity, is put in manual rest even when
     * no station is found for it. The count reports only the pets that were given a station or
     * were already docked or en route.
     */
    private static void enviarTodosTrabalhadoresParaBase(ServerPlayer player) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        List<AbstractCyberPet> pets = level.getEntitiesOfClass(AbstractCyberPet.class, player.getBoundingBox().inflate(96.0D), e -> 
            e.isOwnedBy(player) && e.isAlive() && !(e instanceof LuaBatEntity)
        );

        if (pets.isEmpty()) {
            notificarJogador(player, Component.literal("§c⚠ [Esquadrão] Nenhum pet trabalhador por perto!"), true);
            return;
        }

        int enviados = 0;
        for (AbstractCyberPet pet : pets) {
            pet.setDescansoManual(true);
            if (enviarPetParaEstacaoAux(player, pet)) {
                enviados++;
            }
        }
        enviarMensagemSistema(player, Component.literal("§b🔋 [Esquadrão] §e" + enviados + " pets pararam de trabalhar e foram descansar na base."));
    }

    /**
     * Clears manual rest on every owned worker in range. Only anchored pets are unanchored and
     * counted in the reply.
     */
    private static void retomarTrabalhoTodosTrabalhadores(ServerPlayer player) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        List<AbstractCyberPet> pets = level.getEntitiesOfClass(AbstractCyberPet.class, player.getBoundingBox().inflate(96.0D), e -> 
            e.isOwnedBy(player) && e.isAlive() && !(e instanceof LuaBatEntity)
        );

        if (pets.isEmpty()) {
            notificarJogador(player, Component.literal("§c⚠ [Esquadrão] Nenhum pet trabalhador por perto!"), true);
            return;
        }

        int retomados = 0;
        for (AbstractCyberPet pet : pets) {
            pet.setDescansoManual(false);
            if (pet.isAncorada()) {
                pet.desancorar();
                retomados++;
            }
        }
        enviarMensagemSistema(player, Component.literal("§a⚡ [Esquadrão] §e" + retomados + " pets retomaram o trabalho!"));
    }

    /**
     * Uses the same name-based selection as chamarPetParaOmbro and acts on the first match. The
     * pet enters manual rest whether or not a station is found.
     */
    private static void enviarPetEspecificoParaBase(ServerPlayer player, String nomeAlvo) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        List<AbstractCyberPet> pets = level.getEntitiesOfClass(AbstractCyberPet.class, player.getBoundingBox().inflate(96.0D), e -> 
            e.isOwnedBy(player) && e.isAlive() && !(e instanceof LuaBatEntity) && e.getNomePet().equalsIgnoreCase(nomeAlvo)
        );

        if (pets.isEmpty()) {
            notificarJogador(player, Component.literal("§c⚠ [" + nomeAlvo.toUpperCase() + "] Não foi encontrado por perto!"), true);
            return;
        }

        AbstractCyberPet pet = pets.get(0);
        pet.setDescansoManual(true);
        if (enviarPetParaEstacaoAux(player, pet)) {
            notificarJogador(player, Component.literal("§b🔋 [" + pet.getNomePet() + "] Parou de trabalhar e foi descansar na Estação de Carga."), true);
        } else {
            notificarJogador(player, Component.literal("§c⚠ [" + pet.getNomePet() + "] Nenhuma Estação de Carga encontrada por perto!"), true);
        }
    }

    /**
     * Same selection as the other by-name helpers. A pet that is not anchored gets only its manual
     * rest cleared and is reported as already working.
     */
    private static void retomarTrabalhoPetEspecifico(ServerPlayer player, String nomeAlvo) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        List<AbstractCyberPet> pets = level.getEntitiesOfClass(AbstractCyberPet.class, player.getBoundingBox().inflate(96.0D), e -> 
            e.isOwnedBy(player) && e.isAlive() && !(e instanceof LuaBatEntity) && e.getNomePet().equalsIgnoreCase(nomeAlvo)
        );

        if (pets.isEmpty()) {
            notificarJogador(player, Component.literal("§c⚠ [" + nomeAlvo.toUpperCase() + "] Não foi encontrado por perto!"), true);
            return;
        }

        AbstractCyberPet pet = pets.get(0);
        pet.setDescansoManual(false);
        if (pet.isAncorada()) {
            pet.desancorar();
            notificarJogador(player, Component.literal("§a⚡ [" + pet.getNomePet() + "] Retomou o trabalho com sucesso!"), true);
        } else {
            notificarJogador(player, Component.literal("§eℹ [" + pet.getNomePet() + "] Já está em atividade."), true);
        }
    }

    /**
     * Returns true when the pet is already docked, already on its way, or has just been sent. A
     * pet on its way that has a linked station gets voarAteEstacao called again with that station.
     */
    private static boolean enviarPetParaEstacaoAux(ServerPlayer player, AbstractCyberPet pet) {
        if (pet.isAncoradaNaEstacao() || pet.isIndoParaEstacao()) {
            if (!pet.isAncoradaNaEstacao() && pet.getEstacaoVinculada() != null) {
                pet.voarAteEstacao(pet.getEstacaoVinculada());
            }
            return true;
        }

        BlockPos estacao = null;
        // The linked station is used only if its block is still a charging station. Otherwise the
        // closest one within 64 blocks horizontally and 16 vertically of the pet is chosen.
        if (pet.getEstacaoVinculada() != null && player.level().getBlockState(pet.getEstacaoVinculada()).is(LuaAI.CHARGING_STATION.get())) {
            estacao = pet.getEstacaoVinculada();
        } else {
            estacao = BlockPos.findClosestMatch(pet.blockPosition(), 64, 16, 
                pos -> player.level().getBlockState(pos).is(LuaAI.CHARGING_STATION.get())
            ).orElse(null);
        }

        if (estacao != null) {
            pet.voarAteEstacao(estacao);
            return true;
        }
        return false;
    }

    /**
     * Takes every owned live AbstractCyberPet within 96 blocks, LuaBatEntity included. One
     * deactivate sound plays for the whole batch, on top of each pet's own recall sounds.
     */
    private static void recolherTodosOsPets(ServerPlayer player) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        List<AbstractCyberPet> pets = level.getEntitiesOfClass(AbstractCyberPet.class, 
            player.getBoundingBox().inflate(96.0D), e -> e.isOwnedBy(player) && e.isAlive());

        if (pets.isEmpty()) {
            notificarJogador(player, Component.literal("§c⚠ [Esquadrão] Nenhum pet ativo por perto para recolher!"), true);
            return;
        }

        int recolhidos = 0;
        for (AbstractCyberPet pet : pets) {
            if (recolherPetUniversal(player, pet)) {
                recolhidos++;
            }
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.2f);
        enviarMensagemSistema(player, Component.literal("§b🎒 [Esquadrão] §a" + recolhidos + " pets recolhidos com sucesso!"));
    }

    /**
     * Unlike the rest and resume helpers, it does not exclude LuaBatEntity. The first pet whose
     * name matches is recalled.
     */
    private static void recolherPetPorNome(ServerPlayer player, String nomeAlvo) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        List<AbstractCyberPet> pets = level.getEntitiesOfClass(AbstractCyberPet.class, 
            player.getBoundingBox().inflate(96.0D), e -> 
                e.isOwnedBy(player) && e.isAlive() && e.getNomePet().equalsIgnoreCase(nomeAlvo));

        if (pets.isEmpty()) {
            notificarJogador(player, Component.literal("§c⚠ [" + nomeAlvo.toUpperCase() + "] Não foi encontrado por perto!"), true);
            return;
        }

        AbstractCyberPet pet = pets.get(0);
        recolherPetUniversal(player, pet);
    }

    /**
     * Turns a live pet into its capsule item. The pet's save data and current health go into the
     * stack's custom data under the pet's capsule tag. The pet is then discarded, and the capsule
     * goes to the inventory, or is dropped at the player's feet when the inventory is full.
     * Returns false only for a null or dead pet.
     */
    public static boolean recolherPetUniversal(ServerPlayer player, AbstractCyberPet pet) {
        if (pet == null || !pet.isAlive()) return false;

        net.minecraft.server.level.ServerLevel sl = (net.minecraft.server.level.ServerLevel) pet.level();
        // Called while the pet is still in its level, before the data capture and discard below.
        pet.descarregarTodosOsChunks(sl);

        if (pet.isNoOmbro()) {
            // When the pet was on the shoulder, flight is revoked for players outside creative and
            // spectator, who keep their own flight rules.
            if (!player.isCreative() && !player.isSpectator()) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
            pet.setNoOmbro(false);
            pet.noPhysics = false;
        }

        ItemStack capsulaSalva = new ItemStack(pet.getCapsulaItem());
        CompoundTag tagDados = new CompoundTag();
        pet.addAdditionalSaveData(tagDados);
        // Health is stored beside the save data under the pet's name plus 'Health'; if getNomePet
        // returns 'Volt', the key is 'VoltHealth'.
        tagDados.putFloat(pet.getNomePet() + "Health", pet.getHealth());
        
        // CustomData.update copies the stack's existing custom data, applies the edit and writes
        // it back. Other keys survive, and only the capsule tag is replaced.
        CustomData.update(DataComponents.CUSTOM_DATA, capsulaSalva, tag -> {
            tag.put(pet.getTagSalvaCapsula(), tagDados);
        });

        sl.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL, pet.getX(), pet.getY() + 0.5, pet.getZ(), 20, 0.3, 0.3, 0.3, 0.1);
        sl.playSound(null, pet.getX(), pet.getY(), pet.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 0.8f, 1.4f);

        pet.discard(); 

        // Runs after discard; the capsule stack was built beforehand, so the pet's state is not
        // lost if the inventory is full.
        if (!player.getInventory().add(capsulaSalva)) {
            player.drop(capsulaSalva, false);
            enviarMensagemSistema(player, Component.literal("§e⚠️ Inventário cheio! A cápsula de §b[" + pet.getNomePet() + "]§e caiu aos seus pés."));
        } else {
            notificarJogador(player, Component.literal("§b🎒 [" + pet.getNomePet() + "] Recolhido com sucesso!"), true);
        }
        
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.8f, 1.2f);
        return true;
    }

    /**
     * Announces the scan at once, then searches on the server's executor from the position the
     * player had when asking. The search covers radius 3200, sampling every 32 blocks horizontally
     * and 64 vertically, and takes the closest biome whose path contains termo; paths containing
     * 'deep_dark' are never chosen. Distance is horizontal and measured from the player's position
     * at reply time: dx 300 and dz 400 give 500 blocks.
     */
    private static void localizarBioma(ServerPlayer player, ServerLevel level, String termo, String nomeAmigavel, String nomeConfig) {
        BlockPos origem = player.blockPosition();
        player.sendSystemMessage(Component.literal("§7🛰️ [" + nomeConfig + "] Escaneando dados orbitais de biomas..."));
        falarParaJogador(player, "Escaneando dados de biomas próximos.");

        if (player.getServer() == null) return;

        player.getServer().execute(() -> {
            Pair<BlockPos, net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome>> resultado = level.findClosestBiome3d(holder -> {
                ResourceLocation loc = holder.unwrapKey().map(ResourceKey::location).orElse(null);
                if (loc == null) return false;
                String path = loc.getPath();
                if (path.contains("deep_dark")) return false;
                return path.contains(termo);
            }, origem, 3200, 32, 64);

            // A player who died while the search ran gets no report.
            if (!player.isAlive()) return;

            if (resultado != null && resultado.getFirst() != null) {
                BlockPos destino = resultado.getFirst();
                double dx = destino.getX() - player.getX();
                double dz = destino.getZ() - player.getZ();
                long distancia = Math.round(Math.sqrt(dx * dx + dz * dz));
                String direcao = calcularDirecaoCardeal(dx, dz);

                player.sendSystemMessage(Component.literal("§a🧭 [" + nomeConfig + "]§r Bioma detectado: §e" + nomeAmigavel + "§r!"));
                player.sendSystemMessage(Component.literal("§b📍 Rota: §fSiga em direção ao §6" + direcao + " §8| §fDistância: §b" + distancia + " blocos§r."));
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.NOTE_BLOCK_BELL, SoundSource.PLAYERS, 1.0F, 1.5F);
                falarParaJogador(player, "Bioma detectado: " + nomeAmigavel + ". Siga em direção ao " + direcao + ", a " + distancia + " blocos.");
            } else {
                player.sendSystemMessage(Component.literal("§c🧭 [" + nomeConfig + "] Não detectei o bioma '" + nomeAmigavel + "' por perto."));
                falarParaJogador(player, "Não encontrei o bioma " + nomeAmigavel + " nos radares.");
            }
        });
    }

    /**
     * With a tag, the search goes through the level; with a single key, it goes through the chunk
     * generator. Both use search radius 100 and do not skip known structures. A key missing from
     * the registry gives no result, and the output then matches the not-found branch.
     */
    private static void localizarEstrutura(ServerPlayer player, ServerLevel level, TagKey<Structure> tag, ResourceKey<Structure> structureKey, String nomeAmigavel, String nomeConfig) {
        BlockPos origem = player.blockPosition();
        player.sendSystemMessage(Component.literal("§7🛰️ [" + nomeConfig + "] Escaneando frequências estruturais para " + nomeAmigavel + "..."));
        falarParaJogador(player, "Buscando localização de " + nomeAmigavel + ".");

        if (player.getServer() == null) return;

        player.getServer().execute(() -> {
            BlockPos posEncontrada = null;

            if (tag != null) {
                posEncontrada = level.findNearestMapStructure(tag, origem, 100, false);
            } else if (structureKey != null) {
                Optional<net.minecraft.core.Holder.Reference<Structure>> opt = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).get(structureKey);
                if (opt.isPresent()) {
                    Pair<BlockPos, net.minecraft.core.Holder<Structure>> pair = level.getChunkSource().getGenerator().findNearestMapStructure(level, net.minecraft.core.HolderSet.direct(opt.get()), origem, 100, false);
                    if (pair != null) posEncontrada = pair.getFirst();
                }
            }

            if (!player.isAlive()) return;

            if (posEncontrada != null) {
                double dx = posEncontrada.getX() - player.getX();
                double dz = posEncontrada.getZ() - player.getZ();
                long distancia = Math.round(Math.sqrt(dx * dx + dz * dz));
                String direcao = calcularDirecaoCardeal(dx, dz);

                player.sendSystemMessage(Component.literal("§a🏛️ [" + nomeConfig + "]§r Estrutura detectada: §e" + nomeAmigavel + "§r!"));
                player.sendSystemMessage(Component.literal("§b📍 Rota: §fSiga em direção ao §6" + direcao + " §8| §fDistância: §b" + distancia + " blocos§r."));
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.NOTE_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 1.5F);
                falarParaJogador(player, "Estrutura encontrada: " + nomeAmigavel + ". Siga para o " + direcao + ", a " + distancia + " blocos.");
            } else {
                player.sendSystemMessage(Component.literal("§c🏛️ [" + nomeConfig + "] Nenhuma " + nomeAmigavel + " detectada nos radares próximos."));
                falarParaJogador(player, "Nenhuma " + nomeAmigavel + " foi detectada nos radares.");
            }
        });
    }

    /**
     * Maps the horizontal offset to one of eight Portuguese compass names in 45-degree sectors.
     * atan2(dz, dx) measures from +X, which is named east, with +Z as south. dx 0, dz -100 gives
     * 270 degrees, 'Norte'; dx 100, dz 100 gives 45 degrees, 'Sudeste'.
     */
    private static String calcularDirecaoCardeal(double dx, double dz) {
        double angulo = Math.toDegrees(Math.atan2(dz, dx));
        if (angulo < 0) angulo += 360.0;

        if (angulo >= 337.5 || angulo < 22.5) return "Leste";
        if (angulo >= 22.5 && angulo < 67.5) return "Sudeste";
        if (angulo >= 67.5 && angulo < 112.5) return "Sul";
        if (angulo >= 112.5 && angulo < 157.5) return "Sudoeste";
        if (angulo >= 157.5 && angulo < 202.5) return "Oeste";
        if (angulo >= 202.5 && angulo < 247.5) return "Noroeste";
        if (angulo >= 247.5 && angulo < 292.5) return "Norte";
        return "Nordeste";
    }

    /**
     * Clears the anchor, patrol, shoulder, physics and sit states so none of them holds the bat in
     * place after the teleport. Then it attacks the last mob that hurt the player, if that mob is
     * alive and within 25 blocks. Otherwise it attacks the first Enemy in a 16-block box around
     * the player, skipping FloraBeeEntity. With neither, it only teleports.
     */
    private static void executarSocorroEmergencia(ServerPlayer player, LuaBatEntity lua) {
        lua.desancorar();
        lua.cancelarPatrulha();
        lua.setNoOmbro(false);
        lua.noPhysics = false;
        lua.setOrderedToSit(false);

        // Uses the full look vector reversed. Looking straight down gives an offset of (0, 1.2,
        // 0); with the extra 1.2 up, the bat lands 2.4 blocks above the player's feet.
        Vec3 atrasDoPlayer = player.position().add(player.getLookAngle().scale(-1.2D)).add(0, 1.2D, 0);
        lua.teleportTo(atrasDoPlayer.x, atrasDoPlayer.y, atrasDoPlayer.z);

        if (player.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.PORTAL, lua.getX(), lua.getY() + 0.5, lua.getZ(), 30, 0.4, 0.4, 0.4, 0.1);
            serverLevel.playSound(null, lua.getX(), lua.getY(), lua.getZ(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1.0f, 1.2f);
        }

        LivingEntity atacante = player.getLastHurtByMob();
        // Reads the player's last recorded attacker from the entity's own bookkeeping.
        if (atacante != null && atacante.isAlive() && atacante.distanceTo(player) <= 25.0D) {
            lua.ordenarAtaque(atacante);
        } else {
            AABB perigoArea = player.getBoundingBox().inflate(16.0D);
            List<LivingEntity> ameacas = player.level().getEntitiesOfClass(LivingEntity.class, perigoArea, e -> 
                e instanceof net.minecraft.world.entity.monster.Enemy && e.isAlive() && !(e instanceof FloraBeeEntity)
            );
            if (!ameacas.isEmpty()) {
                lua.ordenarAtaque(ameacas.get(0));
            }
        }
    }

    /**
     * Same station choice as enviarPetParaEstacaoAux, but for the bat and with player messages. A
     * bat already docked or en route is left alone with no message.
     */
    private static void enviarParaEstacaoDeCarga(ServerPlayer player, LuaBatEntity lua, String nomeConfig) {
        if (lua.isAncoradaNaEstacao() || lua.isIndoParaEstacao()) {
            return;
        }

        BlockPos estacao = null;
        if (lua.getEstacaoVinculada() != null && player.level().getBlockState(lua.getEstacaoVinculada()).is(LuaAI.CHARGING_STATION.get())) {
            estacao = lua.getEstacaoVinculada();
        } else {
            estacao = BlockPos.findClosestMatch(lua.blockPosition(), 64, 16, 
                pos -> player.level().getBlockState(pos).is(LuaAI.CHARGING_STATION.get())
            ).orElse(null);
        }

        if (estacao != null) {
            lua.voarAteEstacao(estacao);
            notificarJogador(player, Component.literal("§b🔋 [" + nomeConfig + "] Voando para a Estação de Carga..."), true);
        } else {
            notificarJogador(player, Component.literal("§c⚠ [" + nomeConfig + "] Nenhuma estação de carga encontrada por perto!"), true);
            falarParaJogador(player, "Nenhuma estação de carga encontrada por perto.");
        }
    }

    /**
     * Prints fixed lines straight to chat, so the manual appears even while pets are muted. The
     * examples always use the trigger 'lua', whatever name is configured.
     */
    private static void exibirManualDeComandos(ServerPlayer player, String nomePet) {
        player.sendSystemMessage(Component.literal("§b══════ [ MANUAL TÁTICO: ESQUADRÃO CYBERPETS ] ══════§r"));
        player.sendSystemMessage(Component.literal("§c🔇 silenciar pets / mutar pets§7: Silencia avisos na tela"));
        player.sendSystemMessage(Component.literal("§a🔔 ativar pets / desmutar pets§7: Reativa avisos na tela"));
        player.sendSystemMessage(Component.literal("§e📦 venham todos para o inventario§7: Recolhe todos os seus pets"));
        player.sendSystemMessage(Component.literal("§e🔋 todos vão descansar / pra base§7: Faz todos os trabalhadores descansarem"));
        player.sendSystemMessage(Component.literal("§a⚡ todos ao trabalho / vão trabalhar§7: Retoma o trabalho do esquadrão"));
        player.sendSystemMessage(Component.literal("§e🎒 [nome] vem para o inventario§7: Recolhe um pet específico"));
        player.sendSystemMessage(Component.literal("§e🔋 [nome] descansa / base§7: Manda um pet específico descansar"));
        player.sendSystemMessage(Component.literal("§a⚡ [nome] volta a trabalhar§7: Retoma o trabalho de um pet específico"));
        player.sendSystemMessage(Component.literal("§e⚡ volt vem aqui / volt sobe§7: Chama o Volt para carregar seus itens no ombro"));
        player.sendSystemMessage(Component.literal("§a🔨 lua craft [qtd] [item]§7: Manufatura industrial e entrega o produto"));
        player.sendSystemMessage(Component.literal("§e📦 lua guarde esses itens§7: Abre o baú da Lua para guardar na base"));
        player.sendSystemMessage(Component.literal("§d📦 lua traz [qtd] [item] e [qtd] [item]§7: Entrega dimensional de suprimentos"));
        player.sendSystemMessage(Component.literal("§b🛸 me leve para casa§7: Salto quântico para a sua cama"));
        player.sendSystemMessage(Component.literal("§6⚔ ataca [alvo]§7: Ataca o alvo selecionado"));
        player.sendSystemMessage(Component.literal("§5🧠 possui [alvo]§7: Hackeia a criatura"));
        player.sendSystemMessage(Component.literal("§d⚡ sai dele / ejetar§7: Ejeta possessão"));
        player.sendSystemMessage(Component.literal("§e🛰 patrulha / ronda§7: Inicia patrulha aérea"));
        player.sendSystemMessage(Component.literal("§a🏃 vem aqui / me segue§7: Reagrupa"));
        player.sendSystemMessage(Component.literal("§c🚨 socorro!§7: Resgate de emergência"));
        player.sendSystemMessage(Component.literal("§f📊 status / vida§7: Relatório de diagnóstico"));
        player.sendSystemMessage(Component.literal("§e🧭 qual bioma estamos?§7: Mostra o bioma atual"));
        player.sendSystemMessage(Component.literal("§e🧭 como vou para [bioma/vila/estrutura]§7: Rota e distância"));
        player.sendSystemMessage(Component.literal("\u00a7b\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u00a7r"));
    }

    /**
     * Casts from the eye position along the view vector up to distanciaMax. The search box is the
     * player's box swept along that ray and padded by 1. The filter admits only live LivingEntity
     * targets other than the player, LuaBatEntity and FloraBeeEntity, so the cast on return cannot
     * fail.
     */
    private static LivingEntity getAlvoNaMira(ServerPlayer player, double distanciaMax) {
        Vec3 olhos = player.getEyePosition();
        Vec3 visao = player.getViewVector(1.0F);
        Vec3 alcance = olhos.add(visao.x * distanciaMax, visao.y * distanciaMax, visao.z * distanciaMax);
        AABB caixa = player.getBoundingBox().expandTowards(visao.scale(distanciaMax)).inflate(1.0D);

        net.minecraft.world.phys.EntityHitResult hit = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(
                player.level(), player, olhos, alcance, caixa, e -> e.isAlive() && e != player && !(e instanceof LuaBatEntity) && !(e instanceof FloraBeeEntity) && e instanceof LivingEntity
        );
        return hit != null ? (LivingEntity) hit.getEntity() : null;
    }

    /**
     * Sums matching stacks in the main inventory and offhand only; armor slots are not counted.
     */
    private static int contarItem(ServerPlayer player, net.minecraft.world.item.Item item) {
        int total = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        for (ItemStack stack : player.getInventory().offhand) {
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }
}
