// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.ModConfig;

/**
 * A tree of config values built by {@link Builder}. A value reads its default until it is set; a set value must
 * pass the value's check (type, range, enum, list elements) or it is refused.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Called when the spec is registered through ModContainer.registerConfig. */
    public void acceptConfig(ModConfig config) { this.config = config; }

    public boolean isLoaded() { return config != null; }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> paths = new HashSet<>();
        private String comment;
        private String translation;
        private boolean built;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... lines) {
            return comment(String.join("\n", lines));
        }

        public Builder translation(String translationKey) {
            this.translation = translationKey;
            return this;
        }

        public Builder push(String path) {
            return push(Arrays.asList(path.split("\\.")));
        }

        public Builder push(List<String> path) {
            // In this stub the comment and translation key given before a push are simply cleared,
            // whereas NeoForge stores them for the pushed section and writes the comment into the
            // config file.
            currentPath.addAll(path);
            // a comment or translation given before push belongs to the section
            comment = null;
            translation = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size())
                throw new IllegalArgumentException("Attempted to pop " + count + " times, only " + currentPath.size() + " pushed");
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return define(path, defaultValue, type::isInstance);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, validator, comment, translation));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, o -> o instanceof Boolean, comment, translation));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue,
                    o -> o instanceof Integer i && i >= min && i <= max, comment, translation));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(fullPath(path), defaultValue,
                    o -> o instanceof Long l && l >= min && l <= max, comment, translation));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue,
                    o -> o instanceof Double d && d >= min && d <= max, comment, translation));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            return add(new EnumValue<>(fullPath(path), defaultValue, type::isInstance, comment, translation));
        }

        /**
         * This stub ignores newElementSupplier, whereas NeoForge uses it to give the starting
         * value of an entry added to the list in the config screen.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(fullPath(path), List.copyOf(defaultValue),
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator), comment, translation));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Missing pop() for " + currentPath);
            if (built) throw new IllegalStateException("Builder already built");
            built = true;
            return new ModConfigSpec(new ArrayList<>(values));
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (built) throw new IllegalStateException("Builder already built");
            if (!paths.add(value.getPath())) throw new IllegalArgumentException("Duplicate config path " + String.join(".", value.getPath()));
            values.add(value);
            comment = null;
            translation = null;
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String comment;
        private final String translation;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String comment, String translation) {
            if (!validator.test(defaultValue))
                throw new IllegalArgumentException("Default value " + defaultValue + " of " + String.join(".", path) + " is not valid");
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
            this.translation = translation;
        }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        public String getComment() { return comment; }

        public String getTranslationKey() { return translation; }

        /**
         * When no value has been set, this stub returns the default, whereas NeoForge throws an
         * IllegalStateException if the value is read before its config is loaded.
         */
        @Override
        public T get() { return value != null ? value : defaultValue; }

        public boolean isValid(Object candidate) { return candidate != null && validator.test(candidate); }

        @SuppressWarnings("unchecked")
        public void set(T newValue) {
            if (!isValid(newValue))
                throw new IllegalArgumentException("Value " + newValue + " is not valid for " + String.join(".", path));
            value = newValue instanceof List<?> list ? (T) List.copyOf(list) : newValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean def, Predicate<Object> validator, String comment, String translation) {
            super(path, def, validator, comment, translation);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer def, Predicate<Object> validator, String comment, String translation) {
            super(path, def, validator, comment, translation);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, Long def, Predicate<Object> validator, String comment, String translation) {
            super(path, def, validator, comment, translation);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double def, Predicate<Object> validator, String comment, String translation) {
            super(path, def, validator, comment, translation);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T def, Predicate<Object> validator, String comment, String translation) {
            super(path, def, validator, comment, translation);
        }
    }
}
