// Stand-in for Minecraft's ModelLayerLocation: names a baked model layer, and carries the part names of that layer, so the mod runs without the game.
package net.minecraft.client.model.geom;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayerLocation {
    private final ResourceLocation model;
    private final String layer;
    /** Stand-in: the slash-separated paths of the layer's parts, from which bakeLayer builds the tree. */
    private final List<String> partPaths;

    ModelLayerLocation(ResourceLocation model, String layer, List<String> partPaths) {
        this.model = model;
        this.layer = layer;
        this.partPaths = partPaths;
    }

    public ModelPart bake() {
        return ModelPart.ofPaths(partPaths.toArray(String[]::new));
    }

    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
