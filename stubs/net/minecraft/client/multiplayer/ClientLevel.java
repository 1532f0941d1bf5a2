// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

/**
 * The client's copy of a level: blocks, block entities and entities as the launcher fills them, the players among
 * those entities, its own clock. Particles go to the client's particle engine, sounds to its sound manager.
 */
public class ClientLevel extends Level implements BlockAndTintGetter {
    private final Scoreboard scoreboard = new Scoreboard();
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess, RandomSource.create());
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        return players;
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        super.onEntityAdded(entity);
        if (entity instanceof AbstractClientPlayer player) players.add(player);
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        super.onEntityRemoved(entity);
        players.remove(entity);
    }

    /** One client tick of the level: the clocks advance, block entities and entities tick. */
    public void tick() {
        tickWorld();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except == Minecraft.getInstance().player) playLocalSound(x, y, z, sound, source, volume, pitch, false);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, RandomSource.create(),
                false, 0, SimpleSoundInstance.Attenuation.LINEAR, x, y, z, false));
    }
}
