package garnevex.compat.codec;

/** Encoder that takes the value first and the output second. */
@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T member, O output);
}
