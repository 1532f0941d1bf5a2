/*
 * Single-method reader that produces one value of type T from an input of type I.
 */
package garnevex.compat.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I input);
}
