// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

/** The baked models; standalone ones by key (null until baked). */
public class ModelManager {
    private final Map<StandaloneModelKey<?>, Object> standaloneModels = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getStandaloneModel(StandaloneModelKey<T> key) {
        return (T) standaloneModels.get(key);
    }

    public <T> void putStandaloneModel(StandaloneModelKey<T> key, T model) {
        standaloneModels.put(key, model);
    }
}
