// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
    /** A component on the wire: its text (or translation key and arguments), style and siblings. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    /**
     * This byte layout is the stub's own. The game sends components as NBT through its component
     * codec, so these bytes do not match the game's.
     */
    private static void write(RegistryFriendlyByteBuf buf, Component c) {
        String key = c instanceof MutableComponent m ? m.getKey() : null;
        buf.writeBoolean(key != null);
        if (key != null) {
            Object[] args = ((MutableComponent) c).getArgs();
            buf.writeUtf(key);
            buf.writeVarInt(args.length);
            for (Object arg : args) {
                if (arg instanceof Component a) { buf.writeByte(0); write(buf, a); }
                else if (arg instanceof Integer i) { buf.writeByte(1); buf.writeInt(i); }
                else if (arg instanceof Long l) { buf.writeByte(2); buf.writeLong(l); }
                else if (arg instanceof Number n) { buf.writeByte(3); buf.writeDouble(n.doubleValue()); }
                else if (arg instanceof Boolean b) { buf.writeByte(4); buf.writeBoolean(b); }
                else { buf.writeByte(5); buf.writeUtf(String.valueOf(arg)); }
            }
        } else {
            buf.writeUtf(c.contents());
        }
        Style s = c.getStyle();
        buf.writeInt(s.color() == null ? -1 : s.color().value());
        for (Boolean flag : new Boolean[] {s.bold(), s.italic(), s.underlined(), s.strikethrough(), s.obfuscated()})
            buf.writeByte(flag == null ? -1 : flag ? 1 : 0);
        buf.writeBoolean(s.font() instanceof FontDescription.Resource);
        if (s.font() instanceof FontDescription.Resource r) buf.writeIdentifier(r.id());
        buf.writeVarInt(c.getSiblings().size());
        for (Component sibling : c.getSiblings()) write(buf, sibling);
    }

    private static Component read(RegistryFriendlyByteBuf buf) {
        MutableComponent c;
        if (buf.readBoolean()) {
            String key = buf.readUtf();
            Object[] args = new Object[buf.readVarInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = switch (buf.readByte()) {
                    case 0 -> read(buf);
                    case 1 -> buf.readInt();
                    case 2 -> buf.readLong();
                    case 3 -> buf.readDouble();
                    case 4 -> buf.readBoolean();
                    default -> buf.readUtf();
                };
            }
            c = MutableComponent.translatable(key, args);
        } else {
            c = Component.literal(buf.readUtf());
        }
        int color = buf.readInt();
        Boolean[] flags = new Boolean[5];
        for (int i = 0; i < flags.length; i++) {
            byte b = buf.readByte();
            flags[i] = b < 0 ? null : b == 1;
        }
        FontDescription font = buf.readBoolean() ? new FontDescription.Resource(buf.readIdentifier()) : null;
        c.setStyle(new Style(color < 0 ? null : new TextColor(color), flags[0], flags[1], flags[2], flags[3], flags[4], font));
        for (int n = buf.readVarInt(); n > 0; n--) c.append(read(buf));
        return c;
    }
}
