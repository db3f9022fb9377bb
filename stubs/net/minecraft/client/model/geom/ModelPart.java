// Stand-in for Minecraft's ModelPart: a named tree of parts with position and rotation (no geometry is drawn), so the mod runs without the game.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    /** Stand-in: builds a tree from slash-separated part paths such as "body/right_wing". */
    public static ModelPart ofPaths(String... paths) {
        ModelPart root = new ModelPart(new LinkedHashMap<>());
        for (String path : paths) {
            ModelPart part = root;
            for (String name : path.split("/")) {
                part = part.children.computeIfAbsent(name, n -> new ModelPart(new LinkedHashMap<>()));
            }
        }
        return root;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }
}
