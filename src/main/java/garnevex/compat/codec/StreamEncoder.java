/*
 * Single-method writer that puts one value of type T into an output of type O, with the output
 * passed first.
 */
package garnevex.compat.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O output, T value);
}
