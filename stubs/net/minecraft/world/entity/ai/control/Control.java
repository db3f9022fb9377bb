// Stand-in for Minecraft's Control: marker for a mob's movement/look controllers.
package net.minecraft.world.entity.ai.control;

public interface Control {}
