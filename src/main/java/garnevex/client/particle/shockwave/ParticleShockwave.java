/*
 * Draws a flat ring that starts at size zero and grows linearly to the options' maximum scale over
 * 10 ticks. It takes its colour and starting alpha from the options, and its alpha falls every
 * tick until it reaches zero. The factory ignores the motion it is given, so the ring stays where
 * it was spawned.
 */
package garnevex.client.particle.shockwave;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;

/**
 * The android shockwave: a ring in its options' colour that grows to their maximum scale and fades
 * out over its short life.
 */
public class ParticleShockwave extends SingleQuadParticle {
    private final float maxScale;

    public ParticleShockwave(ClientLevel world, double x, double y, double z, ParticleOptionShockwave options, SpriteSet sprites) {
        super(world, x, y, z, 0, 0, 0, sprites.first());
        this.maxScale = options.maxScale;
        this.rCol = options.color[0] / 255F;
        this.gCol = options.color[1] / 255F;
        this.bCol = options.color[2] / 255F;
        this.alpha = options.color[3] / 255F;
        this.lifetime = 10;
        // The size starts at zero, so the ring is invisible until its first tick.
        this.quadSize = 0;
    }

    @Override
    public void tick() {
        // The check uses age before the increment. With a lifetime of 10, the tenth tick sets age
        // to 10 and progress to 1, and the eleventh tick removes the particle.
        if (age++ >= lifetime) {
            remove();
            return;
        }
        float progress = (float) age / lifetime;
        quadSize = maxScale * progress;
        // The factory compounds across ticks: alpha after n ticks is the start value times
        // (1-0.1)(1-0.2)…, and it reaches exactly zero at the tenth tick.
        alpha *= 1F - progress;
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    public static class Factory implements ParticleProvider<ParticleOptionShockwave> {
        private final SpriteSet spriteSet;

        public Factory(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle createParticle(ParticleOptionShockwave type, ClientLevel world, double x, double y, double z, double motionX, double motionY, double motionZ, RandomSource random) {
            return new ParticleShockwave(world, x, y, z, type, spriteSet);
        }
    }
}
