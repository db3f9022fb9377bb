// Stand-in for Minecraft's Structure: a plain marker; a run places structures in a ServerLevel (stubPlaceStructure).
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
