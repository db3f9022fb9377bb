// Stand-in for NeoForge's Capabilities: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Only energy and item-handler keys exist here; NeoForge's Capabilities also declares FluidHandler
 * keys and ItemHandler.ENTITY_AUTOMATION, a sided entity capability.
 */
public final class Capabilities {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("neoforge", path);
    }

    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK = BlockCapability.createSided(id("energy"), IEnergyStorage.class);
        public static final EntityCapability<IEnergyStorage, Direction> ENTITY = EntityCapability.createSided(id("energy"), IEnergyStorage.class);
        public static final ItemCapability<IEnergyStorage, Void> ITEM = ItemCapability.createVoid(id("energy"), IEnergyStorage.class);
    }

    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK = BlockCapability.createSided(id("item_handler"), IItemHandler.class);
        public static final EntityCapability<IItemHandler, Void> ENTITY = EntityCapability.create(id("item_handler"), IItemHandler.class, Void.class);
        public static final ItemCapability<IItemHandler, Void> ITEM = ItemCapability.createVoid(id("item_handler"), IItemHandler.class);
    }
}
