// Stand-in for NeoForge's NeoForge class: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    /** The game bus (the real event bus library); mod-bus events are refused here as in NeoForge. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type.getName() + " is a mod-bus event and cannot go on the game bus");
                }
            })
            .build();
}
