package garnevex.platform.transfer;

/** What a storage holds, and the handler type it is reached through; compared by identity. */
public final class StorageKind<T> {
    public static final StorageKind<IEnergyStorage> ENERGY = new StorageKind<>("energy");
    public static final StorageKind<IItemHandler> ITEM = new StorageKind<>("item");
    public static final StorageKind<IFluidHandler> FLUID = new StorageKind<>("fluid");

    private final String name;

    private StorageKind(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
