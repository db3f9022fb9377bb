// Stand-in for NeoForge's IConfigScreenFactory: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** What the mod list's Config button opens; found with container.getCustomExtension(IConfigScreenFactory.class). */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
