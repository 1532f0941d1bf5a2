// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

/** Serialization ops that also carry the registries; the format itself is the delegate's. */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider registries;

    /**
     * Every call only forwards to the delegate; the game's RegistryOps also hands registry lookups
     * to codecs that ask for them, so holder and registry-entry codecs find nothing through these
     * ops.
     */
    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        return new RegistryOps<>(delegate, registries);
    }

    public HolderLookup.Provider registries() { return registries; }

    @Override public T empty() { return delegate.empty(); }
    @Override public T createNumeric(Number value) { return delegate.createNumeric(value); }
    @Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }
    @Override public T createString(String value) { return delegate.createString(value); }
    @Override public T createList(Stream<T> values) { return delegate.createList(values); }
    @Override public T createMap(Map<String, T> map) { return delegate.createMap(map); }
    @Override public T createByte(byte value) { return delegate.createByte(value); }
    @Override public T createShort(short value) { return delegate.createShort(value); }
    @Override public T createInt(int value) { return delegate.createInt(value); }
    @Override public T createLong(long value) { return delegate.createLong(value); }
    @Override public T createFloat(float value) { return delegate.createFloat(value); }
    @Override public T createDouble(double value) { return delegate.createDouble(value); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
    @Override public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
}
