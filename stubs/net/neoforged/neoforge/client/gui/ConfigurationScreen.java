// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The loader's config screens. */
public final class ConfigurationScreen {
    private ConfigurationScreen() {
    }

    /**
     * One level of a config file: a row per sub-section (opens it) and per value (a switch shows and toggles
     * booleans and cycles enums; other values show their setting). The filter may drop or replace rows.
     */
    public static class ConfigurationSectionScreen extends Screen {
        protected final Screen parent;
        protected final ModConfig.Type type;
        protected final ModConfig modConfig;
        protected final Filter filter;
        protected final Context context;
        private final List<Element> elements = new ArrayList<>();

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title, Filter filter) {
            this(parent, type, modConfig, title, filter, new Context(List.of()));
        }

        protected ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title, Filter filter, Context context) {
            super(title);
            this.parent = parent;
            this.type = type;
            this.modConfig = modConfig;
            this.filter = filter;
            this.context = context;
        }

        public List<Element> elements() {
            return elements;
        }

        @Override
        protected void init() {
            elements.clear();
            Map<String, ModConfigSpec.ConfigValue<?>> entries = new LinkedHashMap<>();
            int depth = context.keylist().size();
            for (ModConfigSpec.ConfigValue<?> value : modConfig.getSpec().getValues()) {
                List<String> path = value.getPath();
                if (path.size() <= depth || !path.subList(0, depth).equals(context.keylist())) continue;
                String key = path.get(depth);
                entries.putIfAbsent(key, path.size() == depth + 1 ? value : null);
            }
            int y = 30;
            for (Map.Entry<String, ModConfigSpec.ConfigValue<?>> entry : entries.entrySet()) {
                Element element = filter.filterEntry(context, entry.getKey(), new Element(entry.getKey(), entry.getValue()));
                if (element == null) continue;
                elements.add(element);
                // Each row is a single button in this stub; NeoForge's screen uses a scrolling
                // list with edit boxes, so numbers and text can be changed there but only shown
                // here.
                addRenderableWidget(Button.builder(element.label(), b -> press(element, b)).bounds(width / 2 - 100, y, 200, 20).build());
                y += 24;
            }
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void press(Element element, Button button) {
            ModConfigSpec.ConfigValue value = element.value();
            if (value == null) {
                List<String> keys = new ArrayList<>(context.keylist());
                keys.add(element.key());
                minecraft.gui.setScreen(new ConfigurationSectionScreen(this, type, modConfig, Component.literal(element.key()), filter, new Context(List.copyOf(keys))));
            } else if (value.get() instanceof Boolean b) {
                value.set(!b);
            } else if (value.get() instanceof Enum<?> e) {
                Object[] constants = e.getDeclaringClass().getEnumConstants();
                value.set(constants[(e.ordinal() + 1) % constants.length]);
            }
            button.setMessage(element.label());
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            graphics.text(font, title, width / 2 - font.width(title) / 2, 12, 0xFFFFFFFF, true);
        }

        @Override
        public void onClose() {
            minecraft.gui.setScreen(parent);
        }
    }

    /** Where a row sits: the keys of the sections above it. */
    public record Context(List<String> keylist) {
    }

    /** A row: a sub-section (value null) or a config value. */
    public record Element(String key, ModConfigSpec.ConfigValue<?> value) {
        public Component label() {
            // This stub labels rows with the raw key and the current value; NeoForge names options
            // through translation keys.
            return value == null ? Component.literal(key + "...") : Component.literal(key + ": " + value.get());
        }
    }

    /** Decides per row: keep it, replace it, or drop it (null). */
    @FunctionalInterface
    public interface Filter {
        Element filterEntry(Context context, String key, Element original);
    }
}
