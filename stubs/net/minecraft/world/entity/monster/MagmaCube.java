// Stand-in for Minecraft's MagmaCube: a magma cube (a slime of the nether).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MagmaCube extends Slime {
    public MagmaCube(EntityType<? extends MagmaCube> type, Level level) { super(type, level); }
}
