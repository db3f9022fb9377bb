// Stand-in for FML's FMLPaths: a plain replacement so the mod runs without the game.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Paths.get(System.getProperty("luaai.gameDir", "run")).toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** Stand-in: the loader or a test points the game directory somewhere (FML takes it from the launch). */
    public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }

    /** The directory, created when missing as FML does at start. */
    public Path get() {
        Path p = relative.isEmpty() ? gameDir : gameDir.resolve(relative);
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
