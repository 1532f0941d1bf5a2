/*
 * Client particle that travels from a start point to an end point over its lifetime while circling
 * the line between them. Each tick it takes the straight-line position for its age and adds a
 * rotating offset built from the up vector and its cross product with the direction. Position is
 * set directly instead of moved, and physics and velocity are off.
 */
package garnevex.client.particle.anomaly;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public class ParticleStabilizerBeam extends SingleQuadParticle {
    private final Vec3 from;
    private final Vec3 to;
    private final Vec3 up;
    private final float orbitRadius;
    private final int startTime;


    public ParticleStabilizerBeam(ClientLevel world, float[] values, SpriteSet sprites) {
        // Spawns at the start point; the sprite is picked at random once and is not animated.
        super(world, values[0], values[1], values[2], 0, 0, 0, sprites.get(world.getRandom()));
        from = new Vec3(values[0], values[1], values[2]);
        to = new Vec3(values[3], values[4], values[5]);
        up = new Vec3(values[6], values[7], values[8]);
        rCol = values[9];
        gCol = values[10];
        bCol = values[11];
        alpha = 1f;
        quadSize *= 0.75F * values[12];
        // Clamped to at least 1 so that nextInt below and the age fraction in tick never get zero.
        lifetime = Math.max(1, (int) values[14]);
        // The radius falls between the given value and 1.5 times it, e.g. 2 gives 2 to 3.
        orbitRadius = values[13] + random.nextFloat() * values[13] * 0.5f;
        // Random phase offset, so beams spawned together circle out of step.
        startTime = random.nextInt(lifetime);
        hasPhysics = false;
        zd = yd = xd = 0;
    }

    @Override
    public void tick() {
        xo = x;
        yo = y;
        zo = z;

        if (age++ >= lifetime) {
            this.remove();
        }

        var percent = (float) age / lifetime;
        var dir = to.subtract(from);

        // The angle advances 0.5 radians per tick, one turn in about 12.6 ticks; e.g. at percent
        // 0.5 the circle is centered on the midpoint of from and to.
        var pos = from.add(dir.scale(percent)).add(dir.normalize().cross(up).scale(Math.sin((age + startTime) * 0.5d) * orbitRadius).add(up.scale(Math.cos((age + startTime) * 0.5d) * orbitRadius)));
        setPos(pos.x, pos.y, pos.z);
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    public static class Factory implements ParticleProvider<ParticleOptionStabilizerBeam> {
        private final SpriteSet spriteSet;

        public Factory(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle createParticle(ParticleOptionStabilizerBeam type, ClientLevel world, double x, double y, double z, double motionX, double motionY, double motionZ, RandomSource random) {
            // Ignores the provider's position and motion; everything comes from the options block.
            return new ParticleStabilizerBeam(world, type.values, spriteSet);
        }
    }
}
