// Stand-in for Minecraft's ContainerLevelAccess: the level and position a block menu belongs to.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's interface, this stub has no NULL instance; create is its only factory.
 */
public interface ContainerLevelAccess {

    static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn) { return Optional.ofNullable(fn.apply(level, pos)); }
        };
    }

    <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn);

    default <T> T evaluate(BiFunction<Level, BlockPos, T> fn, T fallback) { return evaluate(fn).orElse(fallback); }

    default void execute(BiConsumer<Level, BlockPos> fn) {
        evaluate((level, pos) -> {
            fn.accept(level, pos);
            return Optional.empty();
        });
    }
}
