// Stand-in for the app's own server (which can't be had): small JSON helpers over Gson.
package il.co.calrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

final class J {
    private J() {
    }

    /** An object from key/value pairs; values are strings, numbers, booleans, JSON or null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], v(kv[i + 1]));
        return o;
    }

    static JsonElement v(Object x) {
        if (x == null) return JsonNull.INSTANCE;
        if (x instanceof JsonElement) return (JsonElement) x;
        if (x instanceof Boolean) return new JsonPrimitive((Boolean) x);
        if (x instanceof Number) return new JsonPrimitive((Number) x);
        return new JsonPrimitive(x.toString());
    }

    /** The app's keyed list form {"1":{...},"2":{...}}; every item gets an order_num. */
    static JsonObject keyed(Collection<JsonObject> items) {
        JsonObject o = new JsonObject();
        int n = 0;
        for (JsonObject item : items) {
            n++;
            if (!item.has("order_num")) item.addProperty("order_num", n);
            o.add(String.valueOf(n), item);
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static String s(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    static int i(JsonObject o, String k, int def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }

    static double d(JsonObject o, String k, double def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : def;
    }

    static boolean b(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    /** Money and liters as the app shows them: "12.50". */
    static String money(double x) {
        return String.format(Locale.US, "%.2f", x);
    }
}
