/*
 * Loot function that, when the context value for class_181.field_1228 is a CompatBlockEntity,
 * applies that entity's collected components to the stack and returns the same stack. Serializer
 * reads no JSON fields and builds the function from the conditions alone.
 */
package garnevex.world.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import garnevex.compat.CompatBlockEntity;
import garnevex.init.MOFeatures;

import net.minecraft.class_120;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_47;
import net.minecraft.class_5339;
import net.minecraft.class_5341;

/**
 * Copies a {@link CompatBlockEntity}'s collected components into the dropped item stack.
 */
public class CopyComponentsFunction extends class_120 {

	protected CopyComponentsFunction(class_5341[] conditions) {
		super(conditions);
	}

	@Override
	protected class_1799 method_522(class_1799 stack, class_47 context) {
		// instanceof also fails for null, so a missing value leaves the stack unchanged.
		if (context.method_296(class_181.field_1228) instanceof CompatBlockEntity entity) {
			entity.collectComponents().applyTo(stack);
		}
		return stack;
	}

	@Override
	public class_5339 method_29321() {
		return MOFeatures.COPY_COMPONENTS.get();
	}

	public static class Serializer extends class_120.class_123<CopyComponentsFunction> {
		@Override
		public CopyComponentsFunction method_530(JsonObject json, JsonDeserializationContext context,
				class_5341[] conditions) {
			return new CopyComponentsFunction(conditions);
		}
	}
}
