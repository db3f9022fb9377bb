// Stand-in for Minecraft's NoteBlockInstrument: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP, BASEDRUM, SNARE, HAT, BASS, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE, IRON_XYLOPHONE,
    COW_BELL, DIDGERIDOO, BIT, BANJO, PLING
}
