// Stand-in for Minecraft's ModelLayers: the vanilla mob layers the mod bakes, each with the names of its parts (the geometry is not kept), so the mod runs without the game.
package net.minecraft.client.model.geom;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation ALLAY = layer("allay",
            "root/head", "root/body/right_arm", "root/body/left_arm", "root/body/right_wing", "root/body/left_wing");
    public static final ModelLayerLocation ARMADILLO = layer("armadillo",
            "body/tail", "body/head/head_cube", "body/head/right_ear/right_ear_cube", "body/head/left_ear/left_ear_cube",
            "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg");
    public static final ModelLayerLocation BAT = layer("bat",
            "body/right_wing/right_wing_tip", "body/left_wing/left_wing_tip", "body/feet",
            "head/right_ear", "head/left_ear");
    public static final ModelLayerLocation BEE = layer("bee",
            "bone/body/stinger", "bone/body/left_antenna", "bone/body/right_antenna", "bone/right_wing",
            "bone/left_wing", "bone/front_legs", "bone/middle_legs", "bone/back_legs");
    public static final ModelLayerLocation CAT = layer("cat",
            "head", "body", "tail1", "tail2", "left_hind_leg", "right_hind_leg", "left_front_leg", "right_front_leg");
    public static final ModelLayerLocation FOX = layer("fox",
            "head/right_ear", "head/left_ear", "head/nose", "body/tail",
            "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg");
    public static final ModelLayerLocation FROG = layer("frog",
            "root/body/head/eyes/right_eye", "root/body/head/eyes/left_eye", "root/body/tongue",
            "root/body/left_arm/left_hand", "root/body/right_arm/right_hand", "root/body/croaking_body",
            "root/left_leg/left_foot", "root/right_leg/right_foot");
    public static final ModelLayerLocation PARROT = layer("parrot",
            "body", "tail", "left_wing", "right_wing", "head/head2", "head/beak1", "head/beak2", "head/feather",
            "left_leg", "right_leg");
    public static final ModelLayerLocation RABBIT = layer("rabbit",
            "left_rear_foot", "right_rear_foot", "left_haunch", "right_haunch", "body", "left_front_leg",
            "right_front_leg", "head", "right_ear", "left_ear", "tail", "nose");

    private static ModelLayerLocation layer(String name, String... parts) {
        // Unlike the game, where a layer location holds only a model name and a layer name such as
        // "main", this stub also stores a fixed list of part paths, and the part tree built from
        // those paths has no geometry.
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(name), "main", List.of(parts));
    }
}
