// Stand-in for Minecraft's Font: fixed-width text measuring and word wrapping, so the mod runs without the game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
    /** Stand-in: every visible character is this many pixels wide. */
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /** Text without its § formatting codes. */
    public static String stripFormatting(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public int width(String text) {
        String plain = stripFormatting(text);
        return plain.codePointCount(0, plain.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Wraps the text at spaces into lines no wider than maxWidth (a word longer than that is cut). */
    public List<String> split(Component text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ", -1)) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (width(candidate) <= maxWidth || line.length() == 0 && width(word) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (line.length() > 0) lines.add(line.toString());
            line.setLength(0);
            while (width(word) > maxWidth && word.length() > 1) {
                int cut = Math.max(1, maxWidth / CHAR_WIDTH);
                lines.add(word.substring(0, Math.min(cut, word.length())));
                word = word.substring(Math.min(cut, word.length()));
            }
            line.append(word);
        }
        if (line.length() > 0 || lines.isEmpty()) lines.add(line.toString());
        return lines;
    }
}
