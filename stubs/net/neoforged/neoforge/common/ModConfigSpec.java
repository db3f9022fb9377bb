// Stand-in for NeoForge's ModConfigSpec: a plain replacement so the mod runs without the game.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the values a mod defines. Once linked to a file (ModContainer.registerConfig) it loads the
 * file and save() writes "key = value" lines (a flat TOML) with the comments above each key.
 */
public class ModConfigSpec {
    /**
     * Values are kept in one flat list and saved as dotted key = value lines, where NeoForge
     * writes TOML tables for pushed sections.
     */
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Stand-in for FML's config tracker: bind to the file, read it when present, else write the defaults. */
    public void link(Path path) {
        this.file = path;
        if (Files.exists(path)) load();
        else save();
    }

    private void load() {
        Map<String, String> raw = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String t = line.trim();
                int eq = t.indexOf('=');
                if (t.isEmpty() || t.startsWith("#") || eq < 0) continue;
                raw.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean corrected = false;
        for (ConfigValue<?> v : values) {
            String text = raw.get(v.path);
            if (text == null || !v.parseAndSet(text)) corrected = true;
        }
        if (corrected) save();
    }

    public void save() {
        if (file == null) return;
        StringBuilder sb = new StringBuilder();
        for (ConfigValue<?> v : values) {
            for (String c : v.comments) sb.append("# ").append(c).append('\n');
            sb.append(v.path).append(" = ").append(format(v.get())).append("\n\n");
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String format(Object o) {
        if (o instanceof String || o instanceof Enum<?>) {
            String s = o instanceof Enum<?> e ? e.name() : (String) o;
            return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t") + '"';
        }
        return String.valueOf(o);
    }

    private static String unquote(String s) {
        if (s.length() < 2 || !s.startsWith("\"") || !s.endsWith("\"")) return null;
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() - 1) {
                char n = s.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Deque<String> path = new ArrayDeque<>();
        private List<String> pendingComments = new ArrayList<>();

        public Builder comment(String... lines) {
            pendingComments.addAll(List.of(lines));
            return this;
        }

        /**
         * This Builder has no pop(), so every key defined after a push stays under that name;
         * NeoForge's Builder has pop() to leave a section.
         */
        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comments = pendingComments;
            pendingComments = new ArrayList<>();
            values.add(value);
            return value;
        }

        private String full(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(full(name), defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(full(name), defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new ArrayList<>(values));
        }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        private final String path;
        private final T defaultValue;
        private T value;
        List<String> comments = List.of();
        private ModConfigSpec spec;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Gives the default until link() loads a file, where NeoForge throws IllegalStateException
         * when a value is read before its config is loaded.
         */
        @Override
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        public void save() {
            if (spec != null) spec.save();
        }

        /** Reads the saved text; false (value reset to the default) when it does not fit. */
        @SuppressWarnings("unchecked")
        boolean parseAndSet(String text) {
            Object parsed = null;
            try {
                if (defaultValue instanceof String) parsed = unquote(text);
                else if (defaultValue instanceof Boolean) parsed = text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
                else if (defaultValue instanceof Integer) parsed = Integer.parseInt(text);
                else if (defaultValue instanceof Long) parsed = Long.parseLong(text);
                else if (defaultValue instanceof Double) parsed = Double.parseDouble(text);
                else if (defaultValue instanceof Enum<?> e) {
                    String name = unquote(text);
                    parsed = name == null ? null : enumValue(e, name);
                }
            } catch (IllegalArgumentException ignored) {
                parsed = null;
            }
            if (parsed == null || !accepts(parsed)) {
                value = defaultValue;
                return false;
            }
            value = (T) parsed;
            return true;
        }

        boolean accepts(Object parsed) { return true; }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Object enumValue(Enum<?> sample, String name) {
            return Enum.valueOf((Class) sample.getDeclaringClass(), name);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue); }
    }

}
