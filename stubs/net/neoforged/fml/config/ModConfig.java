// Stand-in for FML's ModConfig: a plain replacement so the mod runs without the game.
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public String getModId() { return container.getModId(); }

    /**
     * SERVER configs land here too, while FML keeps them in each world's serverconfig folder.
     */
    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(fileName); }
}
