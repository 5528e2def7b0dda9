package il.co.calrivia.Parser;

import android.database.Cursor;

import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.SortResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads server JSON and database rows. Every jsonParse overload returns a value of its default's
 * type: a value of another type is converted ("5" gives 5, 1/"1"/"true" give true), and a missing,
 * null or unconvertible value gives the default.
 */
public class Parser {

    private Parser() {
    }

    //region -------------------- #jsonParse -------------------

    public static String jsonParse(JSONObject jsonObject, String key, String defaultValue) {
        Object value = getValue(jsonObject, key);
        return value == null ? defaultValue : value.toString();
    }

    public static Integer jsonParse(JSONObject jsonObject, String key, Integer defaultValue) {
        Number number = toNumber(getValue(jsonObject, key));
        return number == null ? defaultValue : Integer.valueOf(number.intValue());
    }

    public static Long jsonParse(JSONObject jsonObject, String key, Long defaultValue) {
        Number number = toNumber(getValue(jsonObject, key));
        return number == null ? defaultValue : Long.valueOf(number.longValue());
    }

    public static Double jsonParse(JSONObject jsonObject, String key, Double defaultValue) {
        Number number = toNumber(getValue(jsonObject, key));
        return number == null ? defaultValue : Double.valueOf(number.doubleValue());
    }

    public static Float jsonParse(JSONObject jsonObject, String key, Float defaultValue) {
        Number number = toNumber(getValue(jsonObject, key));
        return number == null ? defaultValue : Float.valueOf(number.floatValue());
    }

    public static Boolean jsonParse(JSONObject jsonObject, String key, Boolean defaultValue) {
        Object value = getValue(jsonObject, key);
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true"))
                return Boolean.TRUE;
            if (text.equalsIgnoreCase("false"))
                return Boolean.FALSE;
        }
        Number number = toNumber(value);
        return number == null ? defaultValue : Boolean.valueOf(number.doubleValue() != 0);
    }

    /**
     * A JSON array is turned into an object keyed by the item indexes ("0", "1", ...), so that list
     * keys can be read the same way whether the server sends them keyed or as an array.
     */
    public static JSONObject jsonParse(JSONObject jsonObject, String key, JSONObject defaultValue) {
        Object value = getValue(jsonObject, key);
        if (value instanceof JSONObject)
            return (JSONObject) value;
        if (value instanceof JSONArray)
            return toJsonObject((JSONArray) value);
        return defaultValue;
    }

    /**
     * A JSON object is turned into the array of its values, in key order.
     */
    public static JSONArray jsonParse(JSONObject jsonObject, String key, JSONArray defaultValue) {
        Object value = getValue(jsonObject, key);
        if (value instanceof JSONArray)
            return (JSONArray) value;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONArray jsonArray = new JSONArray();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); )
                jsonArray.put(object.opt(keys.next()));
            return jsonArray;
        }
        return defaultValue;
    }

    /**
     * The object at the index of an array (an array there is read as a keyed object, as above).
     */
    public static JSONObject jsonParse(JSONArray jsonArray, int index, JSONObject defaultValue) {
        Object value = jsonArray == null ? null : jsonArray.opt(index);
        if (value instanceof JSONObject)
            return (JSONObject) value;
        if (value instanceof JSONArray)
            return toJsonObject((JSONArray) value);
        return defaultValue;
    }

    /**
     * The value under the key, or null for a missing object, key or JSON null.
     */
    private static Object getValue(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null)
            return null;
        Object value = jsonObject.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number)
            return (Number) value;
        if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                try {
                    return Double.parseDouble(text);
                } catch (NumberFormatException e1) {
                    return null;
                }
            }
        }
        return null;
    }

    private static JSONObject toJsonObject(JSONArray jsonArray) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonObject.put(String.valueOf(i), jsonArray.opt(i));
            } catch (Exception ignored) {
                // put only fails on a null key or a non-finite number, which a parsed array has not.
            }
        }
        return jsonObject;
    }

    //endregion ------------- #jsonParse ----------------

    //region -------------------- #Lists -------------------

    /**
     * Builds one item for every value of a keyed object, in key order.
     *
     * @param item a prototype: a BaseResponse builds each item through its createResponse (a list of
     *             SortResponse items is then sorted by order number); a String gives each value as text.
     */
    public static <T> List<T> createList(JSONObject jsonObject, T item) {
        List<Object> values = new ArrayList<>();
        if (jsonObject != null) {
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); )
                values.add(jsonObject.opt(keys.next()));
        }
        return createList(values, item);
    }

    /**
     * Same as {@link #createList(JSONObject, Object)} for the items of an array.
     */
    public static <T> List<T> createList(JSONArray jsonArray, T item) {
        List<Object> values = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++)
                values.add(jsonArray.opt(i));
        }
        return createList(values, item);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> createList(List<Object> values, T item) {
        List<T> list = new ArrayList<>();
        for (Object value : values) {
            T created = createItem(value, item);
            if (created != null)
                list.add(created);
        }
        if (item instanceof SortResponse)
            Collections.sort((List<SortResponse>) list);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> T createItem(Object value, T item) {
        if (value == null || value == JSONObject.NULL)
            return null;
        if (item instanceof BaseResponse)
            return value instanceof JSONObject ? (T) ((BaseResponse) item).createResponse((JSONObject) value) : null;
        if (item instanceof String)
            return (T) value.toString();
        return null;
    }

    /**
     * Builds one item for every value of a keyed object, under the same key.
     */
    public static <T> HashMap<String, T> createHashMap(JSONObject jsonObject, T item) {
        HashMap<String, T> hashMap = new HashMap<>();
        if (jsonObject != null) {
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                T created = createItem(jsonObject.opt(key), item);
                if (created != null)
                    hashMap.put(key, created);
            }
        }
        return hashMap;
    }

    /**
     * Every key of the object with its value as text; a JSON null gives "".
     */
    public static HashMap<String, String> getHashMapFromJson(JSONObject jsonObject) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (jsonObject != null) {
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                hashMap.put(key, jsonParse(jsonObject, key, createTempString()));
            }
        }
        return hashMap;
    }

    /**
     * The values under the key, sent as an array or as a keyed object, as texts.
     */
    public static List<String> createStringList(JSONObject jsonObject, String key) {
        return createList(jsonParse(jsonObject, key, createTempJsonArray()), createTempString());
    }

    public static String createTempString() {
        return "";
    }

    public static JSONArray createTempJsonArray() {
        return new JSONArray();
    }

    //endregion ------------- #Lists ----------------

    //region -------------------- #Cursor -------------------

    /**
     * Reads the column of the cursor's current row by name (surrounding spaces ignored); a missing
     * column or a null value gives "".
     */
    public static String cursorStringParse(Cursor cursor, String columnName) {
        int index = getColumnIndex(cursor, columnName);
        if (index < 0 || cursor.isNull(index))
            return createTempString();
        return cursor.getString(index);
    }

    /**
     * Reads the column as an int; a missing column or a null value gives 0.
     */
    public static int cursorIntParse(Cursor cursor, String columnName) {
        int index = getColumnIndex(cursor, columnName);
        if (index < 0 || cursor.isNull(index))
            return 0;
        return cursor.getInt(index);
    }

    /**
     * Reads the column as a long; a missing column or a null value gives 0.
     */
    public static long cursorLongParse(Cursor cursor, String columnName) {
        int index = getColumnIndex(cursor, columnName);
        if (index < 0 || cursor.isNull(index))
            return 0L;
        return cursor.getLong(index);
    }

    private static int getColumnIndex(Cursor cursor, String columnName) {
        if (cursor == null || columnName == null)
            return -1;
        return cursor.getColumnIndex(columnName.trim());
    }

    //endregion ------------- #Cursor ----------------
}
