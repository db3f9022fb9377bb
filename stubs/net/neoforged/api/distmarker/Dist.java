// Stand-in for NeoForge's Dist: a plain replacement so the mod runs without the game.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }

}
