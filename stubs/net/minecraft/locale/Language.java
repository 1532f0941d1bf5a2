// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Translations by key; empty unless a language file is loaded, so a key stands for itself. */
public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> translations = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return translations.getOrDefault(key, fallback); }
    public boolean has(String key) { return translations.containsKey(key); }
    public void put(String key, String value) { translations.put(key, value); }
    public FormattedCharSequence getVisualOrder(FormattedText text) { return text::getString; }
}
