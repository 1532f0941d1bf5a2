/*
 * Client particle that draws a grey, translucent quad which is pulled toward a fixed point and
 * grows in at the start of its life. The provider's three motion arguments become that point, and
 * the options' scale sets both size and lifetime. Each tick moves by the previous velocity, then
 * resets velocity to a tenth of the remaining offset, so the particle closes 10% of the gap per
 * tick.
 */
package garnevex.client.particle.anomaly;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class ParticleGravitationalAnomaly extends SingleQuadParticle {
    private final SpriteSet sprites;
    private final double centerX;
    private final double centerY;
    private final double centerZ;
    private final float smokeParticleScale;


    public ParticleGravitationalAnomaly(ClientLevel world, double x, double y, double z, double motionX, double motionY, double motionZ, float scale, SpriteSet sprites) {
        super(world, x, y, z, 0, 0, 0, sprites.first());
        // The motion arguments are kept as the attraction target, not as a velocity; the super
        // call gets zero motion.
        this.centerX = motionX;
        this.centerY = motionY;
        this.centerZ = motionZ;
        // A single random grey level from 0 to 0.3 is used for all three channels.
        float grey = (float) (Math.random() * 0.3F);
        bCol = grey;
        gCol = grey;
        rCol = grey;
        quadSize *= 0.75F;
        quadSize *= scale;
        smokeParticleScale = quadSize;
        // Base lifetime runs from 8 ticks (random near 1) up to 40 ticks (random near 0); scale
        // then stretches it, e.g. 20 ticks at scale 0.5 becomes 10.
        this.lifetime = (int) (8.0D / (Math.random() * 0.8D + 0.2D));
        this.lifetime = (int) ((double) this.lifetime * scale);

        this.sprites = sprites;
        setSpriteFromAge(sprites);
    }

    @Override
    public float getQuadSize(float scaleFactor) {
        // Size ramps linearly to full over the first thirty-second of the lifetime, e.g. with
        // lifetime 32 it is full after one tick.
        return smokeParticleScale * Mth.clamp((age + scaleFactor) / lifetime * 32.0F, 0.0F, 1.0F);
    }

    @Override
    public void tick() {
        this.xo = x;
        this.yo = y;
        this.zo = z;

        if (age++ >= lifetime) {
            this.remove();
        }

        setSpriteFromAge(this.sprites);

        // Moves with the previous tick's velocity, so a new particle stays still on its first
        // tick.
        move(xd, yd, zd);
        // Example: 10 blocks short of the center on X gives xd 1, then 0.9, then 0.81.
        xd = (centerX - x) * 0.1;
        yd = (centerY - y) * 0.1;
        zd = (centerZ - z) * 0.1;
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    public static class Factory implements ParticleProvider<ParticleOptionGravitationalAnomaly> {
        private final SpriteSet spriteSet;

        public Factory(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle createParticle(ParticleOptionGravitationalAnomaly type, ClientLevel world, double x, double y, double z, double motionX, double motionY, double motionZ, RandomSource random) {
            return new ParticleGravitationalAnomaly(world, x, y, z, motionX, motionY, motionZ, type.scale, spriteSet);
        }
    }
}
