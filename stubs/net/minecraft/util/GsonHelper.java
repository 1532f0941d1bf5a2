// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

/** Typed reads of JSON object members, failing with a readable message. */
public final class GsonHelper {
    private GsonHelper() {
    }

    private static JsonElement member(JsonObject json, String key) {
        if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a value");
        return json.get(key);
    }

    public static String getAsString(JsonObject json, String key) {
        JsonElement e = member(json, key);
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        return e.getAsString();
    }

    public static String getAsString(JsonObject json, String key, String fallback) { return json.has(key) ? getAsString(json, key) : fallback; }

    public static int getAsInt(JsonObject json, String key) {
        JsonElement e = member(json, key);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be an int, was " + e);
        return e.getAsInt();
    }

    public static int getAsInt(JsonObject json, String key, int fallback) { return json.has(key) ? getAsInt(json, key) : fallback; }

    public static boolean getAsBoolean(JsonObject json, String key) {
        JsonElement e = member(json, key);
        // Only a JSON boolean passes here, while the game's helper takes any primitive, so a
        // string such as "true" is read there but rejected in this stub.
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean()) throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + e);
        return e.getAsBoolean();
    }

    public static boolean getAsBoolean(JsonObject json, String key, boolean fallback) { return json.has(key) ? getAsBoolean(json, key) : fallback; }

    public static JsonObject getAsJsonObject(JsonObject json, String key) {
        JsonElement e = member(json, key);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    public static JsonObject getAsJsonObject(JsonObject json, String key, JsonObject fallback) { return json.has(key) ? getAsJsonObject(json, key) : fallback; }

    public static JsonArray getAsJsonArray(JsonObject json, String key) {
        JsonElement e = member(json, key);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }

    public static JsonArray getAsJsonArray(JsonObject json, String key, JsonArray fallback) { return json.has(key) ? getAsJsonArray(json, key) : fallback; }

    public static JsonObject convertToJsonObject(JsonElement e, String name) {
        // Throws the broader JsonParseException where the game throws JsonSyntaxException, so a
        // catch of JsonSyntaxException misses it in this stub.
        if (!e.isJsonObject()) throw new JsonParseException("Expected " + name + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }
}
