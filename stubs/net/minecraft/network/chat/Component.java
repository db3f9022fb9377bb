// Stand-in for Minecraft's Component: chat text (literal or translatable) with style and siblings, so the mod runs without the game.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style getStyle();

    /** The own text of this component without its siblings. */
    String getContentsString();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    default String getString(int max) {
        String s = getString();
        return s.length() > max ? s.substring(0, max) : s;
    }

    default MutableComponent plainCopy() { return MutableComponent.ofContents(this); }

    default MutableComponent copy() {
        MutableComponent m = plainCopy().setStyle(getStyle());
        for (Component c : getSiblings()) m.append(c.copy());
        return m;
    }

    static MutableComponent literal(String text) { return MutableComponent.literalOf(text); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key) { return MutableComponent.translatableOf(key, null, new Object[0]); }

}
