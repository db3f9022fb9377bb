// Stand-in for Minecraft's MutableComponent: a chat component that can be styled and appended to, so the mod runs without the game.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    /** Stand-in for the game's language table: translation key -> pattern (%s / %1$s). The loader may fill it from lang json. */
    public static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(@Nullable String literal, @Nullable String key, @Nullable String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    static MutableComponent literalOf(String text) { return new MutableComponent(Objects.requireNonNull(text), null, null, new Object[0]); }

    static MutableComponent translatableOf(String key, @Nullable String fallback, Object[] args) {
        return new MutableComponent(null, key, fallback, args == null ? new Object[0] : args);
    }

    static MutableComponent ofContents(Component c) {
        if (c instanceof MutableComponent m) return new MutableComponent(m.literal, m.key, m.fallback, m.args);
        return literalOf(c.getContentsString());
    }

    @Override
    public String getContentsString() {
        if (literal != null) return literal;
        String pattern = LANGUAGE.getOrDefault(key, fallback != null ? fallback : key);
        Object[] shown = new Object[args.length];
        // Component arguments are flattened to plain strings here, so their own style is lost; the
        // game keeps them as styled parts of the translated text.
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            return args.length == 0 ? pattern : String.format(pattern, shown);
        } catch (java.util.IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }

    public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }

    public MutableComponent withStyle(ChatFormatting... fs) { return setStyle(style.applyFormats(fs)); }

    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(literal, m.literal) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }

    @Override
    public String toString() { return getString(); }
}
