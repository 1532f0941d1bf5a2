/*
 * Derives one name-based UUID per identifier from the UTF-8 bytes of its string form. Every
 * modifier built, looked up or removed here uses that UUID, so the same identifier always reaches
 * the same modifier on an attribute, across calls and across restarts.
 */
package garnevex.compat;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Attribute modifier helpers keyed by identifier; each id maps to a stable name-based UUID. */
public final class Attrs {
    private Attrs() {
    }

    public static UUID uuid(class_2960 id) {
        return UUID.nameUUIDFromBytes(id.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static class_1322 modifier(class_2960 id, double amount, class_1322.class_1323 operation) {
        return new class_1322(uuid(id), id.toString(), amount, operation);
    }

    public static @Nullable class_1322 get(class_1324 attribute, class_2960 id) {
        return attribute.method_6199(uuid(id));
    }

    public static boolean has(class_1324 attribute, class_2960 id) {
        return attribute.method_6199(uuid(id)) != null;
    }

    public static void remove(class_1324 attribute, class_2960 id) {
        attribute.method_6200(uuid(id));
    }

    public static void remove(class_1324 attribute, UUID id) {
        attribute.method_6200(id);
    }

    /** True if both modifiers have the same id, amount and operation. */
    public static boolean same(class_1322 modifier, @Nullable class_1322 other) {
        // A null other gives false. The UUIDs are compared with equals and the other two fields
        // with ==, and names are not compared at all.
        return other != null
                && modifier.method_6189().equals(other.method_6189())
                && modifier.method_6186() == other.method_6186()
                && modifier.method_6182() == other.method_6182();
    }

    public static void addOrUpdate(class_1324 attribute, class_1322 modifier) {
        // Removing under the same UUID first makes a repeated call replace the earlier modifier
        // rather than add a second one.
        attribute.method_6200(modifier.method_6189());
        attribute.method_26835(modifier);
    }
}
