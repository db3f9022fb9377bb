// Stand-in for Minecraft's BedBlock: a plain replacement so the mod runs without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;

import java.util.Optional;

public class BedBlock extends HorizontalDirectionalBlock {
    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** A free spot beside the bed (behind its foot first) with room for a player, or empty. */
    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, Level level, BlockPos pos, Direction facing, float yRot) {
        Direction[] order = {facing.getOpposite(), facing.getClockWise(), facing.getCounterClockWise(), facing};
        for (Direction d : order) {
            BlockPos p = pos.relative(d);
            if (!level.getBlockState(p).isSolid() && !level.getBlockState(p.above()).isSolid()) {
                return Optional.of(new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5));
            }
        }
        return Optional.empty();
    }
}
