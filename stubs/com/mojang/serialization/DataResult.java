// Stand-in (stubs/): not the library's code; members as the mod calls them.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** A value or an error message; an error may carry a partial value. */
public final class DataResult<R> {
    /**
     * No Lifecycle is carried, whereas DataFixerUpper's results also track a stable, experimental
     * or deprecated lifecycle that map and flatMap combine.
     */
    private final Optional<R> value;
    private final Optional<R> partial;
    private final Supplier<String> message;

    private DataResult(Optional<R> value, Optional<R> partial, Supplier<String> message) {
        this.value = value;
        this.partial = partial;
        this.message = message;
    }

    /**
     * This is a separate snapshot record here, whereas in DataFixerUpper Error is itself the
     * failed kind of DataResult and also holds a lifecycle.
     */
    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() {
            return messageSupplier.get();
        }
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), Optional.empty(), null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(Optional.empty(), Optional.empty(), message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(Optional.empty(), Optional.ofNullable(partial), message);
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return value;
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message, partial)) : Optional.empty();
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isSuccess()) return value;
        onError.accept(message.get());
        return partial;
    }

    public Optional<R> resultOrPartial() {
        return isSuccess() ? value : partial;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(message.get());
        return value.get();
    }

    public DataResult<R> ifSuccess(Consumer<? super R> action) {
        value.ifPresent(action);
        return this;
    }

    public DataResult<R> ifError(Consumer<Error<R>> action) {
        error().ifPresent(action);
        return this;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (isSuccess()) return success(f.apply(value.get()));
        return new DataResult<>(Optional.empty(), partial.map(f), message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        if (isSuccess()) return f.apply(value.get());
        if (partial.isEmpty()) return error(message);
        DataResult<T> next = f.apply(partial.get());
        Supplier<String> first = message;
        Supplier<String> joined = next.isError() ? () -> first.get() + "; " + next.message.get() : first;
        return new DataResult<>(Optional.empty(), next.isSuccess() ? next.value : next.partial, joined);
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        if (isSuccess()) return this;
        Supplier<String> old = message;
        return new DataResult<>(Optional.empty(), partial, () -> f.apply(old.get()));
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value.get() + "]"
                : "DataResult.Error['" + message.get() + "'" + partial.map(p -> ": " + p).orElse("") + "]";
    }
}
