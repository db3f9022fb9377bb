// Stand-in for Minecraft's Style: colour and text styles of a chat component, so the mod runs without the game.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

/**
 * Only colour and the five flags exist here, and colour is a plain Integer rather than the game's
 * TextColor; the game's Style also holds click and hover events, insertion text and font.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);
    @Nullable
    private final Integer color;
    @Nullable
    private final Boolean bold;
    @Nullable
    private final Boolean italic;
    @Nullable
    private final Boolean underlined;
    @Nullable
    private final Boolean strikethrough;
    @Nullable
    private final Boolean obfuscated;

    private Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    @Nullable
    public Integer getColor() { return color; }

    public Style withColor(@Nullable Integer rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated); }

    public Style withColor(@Nullable ChatFormatting f) { return withColor(f == null ? null : f.getColor()); }

    public Style withBold(@Nullable Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated); }

    public Style withItalic(@Nullable Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated); }

    public Style withUnderlined(@Nullable Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated); }

    public Style withStrikethrough(@Nullable Boolean v) { return new Style(color, bold, italic, underlined, v, obfuscated); }

    public Style withObfuscated(@Nullable Boolean v) { return new Style(color, bold, italic, underlined, strikethrough, v); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            case RESET -> EMPTY;
            default -> withColor(f.getColor());
        };
    }

    public Style applyFormats(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.applyFormat(f);
        return s;
    }

    /** This style with unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined + "}";
    }
}
