/*
 * Stores one tuning anchor point on the energy weapon in the sender's main hand, or removes the
 * stored tuning entirely. On the wire, the kind string is read with a 16-character limit, followed
 * by three floats. On the server, the current GunTuning is read and a new one is built with only
 * the named anchor replaced by clamped coordinates. The result is set back into the weapon's data
 * component, and the other three anchors are copied across unchanged.
 */
package garnevex.core.packet.type.serverbound.misc;

import java.util.Optional;
import java.util.function.Supplier;

import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.common.item.tools.electric.WeaponTuning;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.registry.DataComponentRegistry;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Sent client-to-server to store a weapon tuning anchor. {@code kind} names which
 * anchor the coordinates overwrite, or {@link #RESET} to clear all of them. Only the
 * main-hand energy weapon is touched; the change is stored in its data component.
 */
public class PacketWeaponTuning extends AbstractOverdrivePacket<PacketWeaponTuning>
{
    /** Anchors this edits. */
    public static final String MUZZLE = "muzzle";
    public static final String MUZZLE_AIM = "muzzleaim";
    /** Third-person muzzle anchor. */
    public static final String MUZZLE_3P = "muzzle3p";
    /**
     * Unlike the three muzzle kinds, these coordinates go into an Aim record rather than a Muzzle.
     */
    public static final String AIM = "aim";

    /** Deletes any saved tuning from the weapon. */
    public static final String RESET = "reset";

    private final String kind;
    private final float x;
    private final float y;
    private final float z;

    public PacketWeaponTuning(String kind, float x, float y, float z)
    {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean handle(Supplier<PacketContext> context)
    {
        PacketContext ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ItemStack gun = player.getMainHandItem();
            // Anything other than an ItemEnergyWeapon in the main hand, including an empty hand,
            // ends the work here.
            if (!(gun.getItem() instanceof ItemEnergyWeapon)) return;

            // RESET is tested before the switch, so its coordinates are ignored and the whole
            // component is removed rather than a single anchor.
            if (RESET.equals(kind))
            {
                gun.remove(DataComponentRegistry.WEAPON_TUNING.get());
                return;
            }

            WeaponTuning.GunTuning t = WeaponTuning.tuning(gun);
            // Each branch keeps the other three anchors from t and wraps the new point in
            // Optional.of after clamped(). The stored value is therefore the clamped point, not
            // the raw floats that were sent.
            WeaponTuning.GunTuning updated = switch (kind)
            {
                case MUZZLE -> new WeaponTuning.GunTuning(Optional.of(new WeaponTuning.Muzzle(x, y, z).clamped()),
                        t.muzzleAim(), t.muzzle3p(), t.aim());
                case MUZZLE_AIM -> new WeaponTuning.GunTuning(t.muzzle(),
                        Optional.of(new WeaponTuning.Muzzle(x, y, z).clamped()), t.muzzle3p(), t.aim());
                case MUZZLE_3P -> new WeaponTuning.GunTuning(t.muzzle(), t.muzzleAim(),
                        Optional.of(new WeaponTuning.Muzzle(x, y, z).clamped()), t.aim());
                case AIM -> new WeaponTuning.GunTuning(t.muzzle(), t.muzzleAim(), t.muzzle3p(),
                        Optional.of(new WeaponTuning.Aim(x, y, z).clamped()));
                // A kind that matches no constant yields null, which skips the set below and
                // leaves the weapon untouched.
                default -> null;
            };
            if (updated != null)
            {
                gun.set(DataComponentRegistry.WEAPON_TUNING.get(), updated);
            }
        });
        return true;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf)
    {
        buf.writeUtf(kind, 16);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeFloat(z);
    }

    public static PacketWeaponTuning decode(RegistryFriendlyByteBuf buf)
    {
        return new PacketWeaponTuning(buf.readUtf(16), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }
}
