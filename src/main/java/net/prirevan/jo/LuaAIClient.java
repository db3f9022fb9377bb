/*
 * Sets up the client side of the mod. registrarCliente attaches a config screen factory to the mod
 * container, puts the setup, key-mapping, renderer and menu-screen handlers on the mod event bus,
 * and puts the per-tick key poll on the global NeoForge bus. The mod-bus handlers run when loading
 * fires their registration events. Each renderer or screen registration pairs an entity or menu
 * type held in LuaAI with the client class that draws it.
 */
package net.prirevan.jo;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public class LuaAIClient {

    public static void registrarCliente(IEventBus modEventBus, ModContainer container) {
        // The factory receives the screen that opened the config as parent, so LuaConfigScreen can
        // go back to it when closed.
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                (modContainer, parent) -> new LuaConfigScreen(parent)
        );

        // These four are lifecycle and registration events, so they go on the mod's own bus, and
        // this method must run before loading fires them.
        modEventBus.addListener(LuaAIClient::onClientSetup);
        modEventBus.addListener(KeyInputHandler::registerKey);
        modEventBus.addListener(LuaAIClient::registerRenderers);
        modEventBus.addListener(LuaAIClient::registerScreens);
        // Client ticks are fired on the game-wide bus rather than the mod bus. The event class is
        // passed explicitly so that only the Post phase, after each client tick, reaches
        // onClientTick.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, KeyInputHandler::onClientTick);
    }

    public static void onClientSetup(FMLClientSetupEvent event) {
        LuaAI.LOGGER.info("Lua AI: Cliente, Telas e Renderizadores inicializados com sucesso!");
    }

    /**
     * Each entity type gets its renderer constructor as the factory, and the game creates the
     * renderer when needed.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(LuaAI.LUA_BAT.get(), LuaBatRenderer::new);
        event.registerEntityRenderer(LuaAI.FLORA_BEE.get(), FloraBeeRenderer::new);
        event.registerEntityRenderer(LuaAI.NEXUS_ALLAY.get(), NexusAllayRenderer::new);
        event.registerEntityRenderer(LuaAI.TRITON_FROG.get(), TritonFrogRenderer::new);
        event.registerEntityRenderer(LuaAI.SYLVAN_PARROT.get(), SylvanParrotRenderer::new);
        event.registerEntityRenderer(LuaAI.GEO_ARMADILLO.get(), GeoArmadilloRenderer::new);
        // These three holders are null-checked before get(). When one is null, its renderer line
        // is skipped, and nothing here registers a renderer for that entity.
        if (LuaAI.CIPHER_CAT != null) {
            event.registerEntityRenderer(LuaAI.CIPHER_CAT.get(), CipherCatRenderer::new);
        }
        if (LuaAI.VOLT_RABBIT != null) {
            event.registerEntityRenderer(LuaAI.VOLT_RABBIT.get(), VoltRabbitRenderer::new);
        }
        if (LuaAI.HUNTER_FOX != null) {
            event.registerEntityRenderer(LuaAI.HUNTER_FOX.get(), HunterFoxRenderer::new);
        }
    }

    /**
     * Every factory casts the generic menu to its concrete menu class. A menu type whose factory
     * built a different class would throw ClassCastException when its screen opens.
     */
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(LuaAI.LUA_BAT_MENU.get(), (menu, playerInventory, title) -> new LuaBatScreen((LuaBatMenu) menu, playerInventory, title));
        event.register(LuaAI.FLORA_BEE_MENU.get(), (menu, playerInventory, title) -> new FloraBeeScreen((FloraBeeMenu) menu, playerInventory, title));
        event.register(LuaAI.NEXUS_ALLAY_MENU.get(), (menu, playerInventory, title) -> new NexusAllayScreen((NexusAllayMenu) menu, playerInventory, title));
        event.register(LuaAI.TRITON_FROG_MENU.get(), (menu, playerInventory, title) -> new TritonFrogScreen((TritonFrogMenu) menu, playerInventory, title));
        event.register(LuaAI.SYLVAN_PARROT_MENU.get(), (menu, playerInventory, title) -> new SylvanParrotScreen((SylvanParrotMenu) menu, playerInventory, title));
        event.register(LuaAI.GEO_ARMADILLO_MENU.get(), (menu, playerInventory, title) -> new GeoArmadilloScreen((GeoArmadilloMenu) menu, playerInventory, title));
        event.register(LuaAI.FILTER_MENU.get(), (menu, playerInventory, title) -> new FilterScreen((FilterMenu) menu, playerInventory, title));
        event.register(LuaAI.CHARGING_STATION_MENU.get(), (menu, playerInventory, title) -> new ChargingStationScreen((ChargingStationMenu) menu, playerInventory, title));
        event.register(LuaAI.PET_REPAIR_STATION_MENU.get(), (menu, playerInventory, title) -> new PetRepairStationScreen((PetRepairStationMenu) menu, playerInventory, title));
        event.register(LuaAI.BIOFUEL_REFINERY_MENU.get(), (menu, playerInventory, title) -> new BiofuelRefineryScreen((BiofuelRefineryMenu) menu, playerInventory, title));
        event.register(LuaAI.CIPHER_CAT_MENU.get(), (menu, playerInventory, title) -> new CipherCatScreen((CipherCatMenu) menu, playerInventory, title));
        event.register(LuaAI.SOLID_FUEL_GENERATOR_MENU.get(), (menu, playerInventory, title) -> new SolidFuelGeneratorScreen((SolidFuelGeneratorMenu) menu, playerInventory, title));
        event.register(LuaAI.BIOFUEL_GENERATOR_MENU.get(), (menu, playerInventory, title) -> new BiofuelGeneratorScreen((BiofuelGeneratorMenu) menu, playerInventory, title));
        event.register(LuaAI.VOLT_RABBIT_MENU.get(), (menu, playerInventory, title) -> new VoltRabbitScreen((VoltRabbitMenu) menu, playerInventory, title));
        event.register(LuaAI.LUNAR_GENERATOR_MENU.get(), (menu, playerInventory, title) -> new LunarGeneratorScreen((LunarGeneratorMenu) menu, playerInventory, title));
        event.register(LuaAI.HUNTER_FOX_MENU.get(), (menu, playerInventory, title) -> new HunterFoxScreen((HunterFoxMenu) menu, playerInventory, title));
    }
}
