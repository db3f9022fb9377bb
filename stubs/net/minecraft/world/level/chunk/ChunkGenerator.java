// Stand-in for Minecraft's ChunkGenerator: no world generation; it only finds the structures a run placed in the level.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos,
                                                                     int searchRadius, boolean skipKnownStructures) {
        return level.stubFindStructure(structures::contains, pos, searchRadius);
    }
}
