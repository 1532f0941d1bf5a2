package garnevex.core.screen.component.button;

import java.util.function.Consumer;
import java.util.function.Supplier;

import garnevex.core.screen.GenericScreen;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/** A text button whose label is read anew on every frame; its click sound can be replaced. */
public class ButtonOverdrive extends ButtonGeneric {
    private final Supplier<Component> label;
    private Consumer<SoundManager> sound;

    public ButtonOverdrive(GenericScreen<?> gui, int x, int y, int width, int height, Supplier<Component> label, OnPress onPress) {
        super(gui, x, y, width, height, Component.empty(), null, onPress);
        this.label = label;
    }

    /** Plays this instead of the usual click sound. */
    public ButtonOverdrive setSound(Consumer<SoundManager> sound) {
        this.sound = sound;
        return this;
    }

    @Override
    public Component getMessage() {
        return label.get();
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
        if (sound != null) {
            sound.accept(soundManager);
        } else {
            super.playDownSound(soundManager);
        }
    }
}
