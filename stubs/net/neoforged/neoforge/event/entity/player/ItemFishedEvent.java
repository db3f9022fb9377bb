// Stand-in for NeoForge's ItemFishedEvent: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.event.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Posted on NeoForge.EVENT_BUS when a player reels in a catch. getDrops() is the event's own copy
 * of the catch (as in NeoForge), so changing it does not change what the hook gives; cancelling
 * drops the catch. (Stand-in: built with the angler instead of the FishingHook.)
 */
public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> stacks;
    private final int rodDamage;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, Player angler) {
        super(angler);
        this.stacks = new ArrayList<>(stacks);
        this.rodDamage = rodDamage;
    }

    public int getRodDamage() { return rodDamage; }
}
