// Stand-in for FML and NeoForge's mod loading: loads the mod as the host does, so it runs without the game.
package net.neoforged.fml.loading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.stream.Stream;

/**
 * Finds the mod beside its META-INF/neoforge.mods.toml, constructs its @Mod class with the mod bus and
 * container, fires the registration and setup events in NeoForge's order, registers every
 * {@code @EventBusSubscriber} class, and loads the mod's data (enchantments, recipes, block loot tables and block tags). It also creates
 * servers and players and ticks them, as the game does.
 */
public final class StandInLoader {
    public static IEventBus modBus;
    public static ModContainer container;
    public static Object mod;
    private static Path modRoot;
    private static final Map<ResourceLocation, JsonObject> RECIPES = new LinkedHashMap<>();
    /**
     * Saved players live only in this map, per server object and only while that server is
     * reachable, so nothing outlives the JVM; the game writes them to playerdata files in the
     * world folder.
     */
    private static final Map<MinecraftServer, Map<UUID, CompoundTag>> SAVED_PLAYERS = new WeakHashMap<>();

    private StandInLoader() {}

    /** Loads the mod once per JVM; later calls return at once. */
    public static synchronized void load(Dist dist) {
        if (mod != null) return;
        FMLEnvironment.dist = dist;
        Items.AIR.getClass(); // vanilla content first, as the game bootstraps it before any mod
        try {
            modRoot = Path.of(StandInLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
            List<Class<?>> classes = scan(modRoot);

            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            for (Class<?> c : classes) {
                Mod annotation = c.getAnnotation(Mod.class);
                if (annotation == null) continue;
                // With more than one @Mod class, all share this one mod bus and container keeps
                // only the last; NeoForge gives each mod its own bus and container.
                container = new ModContainer(annotation.value(), modBus);
                // Only an (IEventBus, ModContainer) constructor is looked up, so any other
                // signature ends in the IllegalStateException below. NeoForge also accepts other
                // parameter sets, such as none, or ones that take a Dist.
                mod = c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
            if (mod == null) throw new IllegalStateException("no @Mod class beside META-INF/neoforge.mods.toml");

            // Only these seven registries get a RegisterEvent, while NeoForge posts one for every
            // registry, so registration aimed at any other registry gets no event here.
            for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ITEM, Registries.ENTITY_TYPE,
                    Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB, Registries.RECIPE_SERIALIZER)) {
                modBus.post(new RegisterEvent(key));
            }
            EntityAttributeCreationEvent attributes = modBus.post(new EntityAttributeCreationEvent());
            attributes.getAttributes().forEach(DefaultAttributes::put);
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new FMLCommonSetupEvent());
            if (dist == Dist.CLIENT) {
                modBus.post(new RegisterKeyMappingsEvent());
                modBus.post(new EntityRenderersEvent.RegisterRenderers());
                modBus.post(new RegisterMenuScreensEvent());
                modBus.post(new FMLClientSetupEvent());
            }

            for (Class<?> c : classes) {
                EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
                // A subscriber that leaves modid empty is skipped here, since "" never equals the
                // mod id; NeoForge takes the id of the mod whose file holds the class.
                if (subscriber == null || !subscriber.modid().equals(container.getModId())) continue;
                if (subscriber.value().length > 0 && !List.of(subscriber.value()).contains(dist)) continue;
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
            loadData();
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("the mod could not be loaded", e);
        }
    }

    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(n -> n.endsWith(".class") && !n.startsWith("net/minecraft/") && !n.startsWith("net/neoforged/") && !n.startsWith("com/mojang/"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).sorted().toList();
        }
        for (String name : names) classes.add(Class.forName(name, false, StandInLoader.class.getClassLoader()));
        return classes;
    }

    /**
     * data/<namespace>/enchantment/*.json into the enchantment registry, data/<namespace>/recipe/*.json kept for each server,
     * data/<namespace>/loot_table/blocks/*.json as the blocks' loot tables and data/<namespace>/tags/block/**.json into the block tags.
     */
    private static void loadData() throws IOException {
        Registry<Enchantment> enchantments = RegistryAccess.standIn().getOrCreate(Registries.ENCHANTMENT);
        Enchantments.VANILLA.forEach((key, value) -> { if (enchantments.get(key) == null) enchantments.register(key, value); });
        Path data = modRoot.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                Path rel = data.relativize(file);
                String kind = rel.getName(1).toString();
                int skip = kind.equals("loot_table") || kind.equals("tags") ? 3 : 2; // the folder after these is the registry
                if (rel.getNameCount() <= skip) continue;
                String path = rel.subpath(skip, rel.getNameCount()).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 5));
                JsonObject json;
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                switch (kind) {
                    case "enchantment" -> enchantments.register(id, Enchantment.fromJson(json));
                    case "recipe" -> RECIPES.put(id, json);
                    case "loot_table" -> { if (rel.getName(2).toString().equals("blocks")) LootTable.registerBlockTable(id, json); }
                    case "tags" -> {
                        if (rel.getName(2).toString().equals("block")) {
                            TagKey<Block> tag = TagKey.create(Registries.BLOCK, id);
                            // Each entry must be a plain block id string. The game also accepts
                            // "#" tag references and {"id", "required"} objects, and these fail
                            // here: ResourceLocation.parse or getAsString throws on them. The
                            // "replace" flag is ignored too.
                            json.getAsJsonArray("values").forEach(v -> tag.add(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(v.getAsString()))));
                        }
                    }
                    default -> { }
                }
            }
        }
    }

    /** A server with its overworld, the recipes of the mod's data and the villager trades (VillagerTradesEvent). */
    public static MinecraftServer newServer() {
        MinecraftServer server = new MinecraftServer();
        RECIPES.forEach(server.getRecipeManager()::addFromJson);
        net.neoforged.neoforge.common.VillagerTradingManager.loadTrades();
        return server;
    }

    /**
     * A player logs in to the server's overworld at the given position. On the client the local
     * player and level are set up too, and its chat line goes to the server.
     */
    public static ServerPlayer join(MinecraftServer server, String name, double x, double y, double z) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.setPos(x, y, z);
        CompoundTag saved = SAVED_PLAYERS.getOrDefault(server, Map.of()).get(player.getUUID());
        if (saved != null) player.load(saved);
        server.getPlayerList().stubAdd(player);
        level.addFreshEntity(player);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            mc.level = new ClientLevel(level.dimension());
            mc.level.stubSetServer(server);
            mc.player = new LocalPlayer(mc.level, name);
            mc.player.setPos(x, y, z);
            mc.gameMode.serverPlayer = player;
            ClientPacketListener.chatSink = line -> server.execute(() -> chat(player, line));
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The player logs out: their data is kept, as the game's playerdata file, for their next join on this server. */
    public static void leave(ServerPlayer player) {
        SAVED_PLAYERS.computeIfAbsent(player.getServer(), s -> new HashMap<>()).put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        player.getServer().getPlayerList().remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** A chat line from the player: ServerChatEvent, then, unless cancelled, the line for everyone. */
    public static void chat(ServerPlayer player, String line) {
        ServerChatEvent event = new ServerChatEvent(player, line, Component.literal(line));
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
            Component shown = Component.literal("<" + player.getName().getString() + "> ").append(event.getMessage());
            player.getServer().getPlayerList().broadcastSystemMessage(shown, false);
        }
    }

    /** One game tick: the server and its levels, then the client's tick events and queued work. */
    public static void tick(MinecraftServer server) {
        if (FMLEnvironment.dist == Dist.CLIENT) NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        server.tickServer();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) mc.level.setDayTime(server.overworld().getDayTime());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            mc.runTasks();
        }
    }
}
