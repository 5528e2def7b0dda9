package il.co.calrivia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Text values kept on disk in SharedPreferences files, one file per name, with an in-memory copy
 * of each file that has been looked at. A file's copy is replaced, never changed, on every write,
 * so a map taken from getCache() can be iterated while values are removed.
 */
public class SharedPreferencesHandler {

    private final Context context;
    private final FileCache cache = new FileCache();

    public SharedPreferencesHandler(Context context) {
        this.context = context;
    }

    /**
     * @return true when the value was saved.
     */
    public boolean writeToDisk(String fileName, String key, String value) {
        synchronized (cache) {
            HashMap<String, String> values = new HashMap<>(cache.get(fileName));
            values.put(key, value);
            cache.put(fileName, values);
        }
        return getPreferences(fileName).edit().putString(key, value).commit();
    }

    /**
     * @return the value, or null when the file has none under the key.
     */
    public String readFromDisk(String fileName, String key) {
        synchronized (cache) {
            return cache.get(fileName).get(key);
        }
    }

    public void removeFromDisk(String fileName, String key) {
        synchronized (cache) {
            HashMap<String, String> values = new HashMap<>(cache.get(fileName));
            values.remove(key);
            cache.put(fileName, values);
        }
        getPreferences(fileName).edit().remove(key).apply();
    }

    /**
     * The values of the files by file name; a file is read from disk the first time it is looked up.
     */
    public Map<String, HashMap<String, String>> getCache() {
        return cache;
    }

    private SharedPreferences getPreferences(String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private class FileCache extends HashMap<String, HashMap<String, String>> {

        @Override
        public synchronized HashMap<String, String> get(Object fileName) {
            HashMap<String, String> values = super.get(fileName);
            if (values == null) {
                values = new HashMap<>();
                for (Map.Entry<String, ?> entry : getPreferences((String) fileName).getAll().entrySet())
                    values.put(entry.getKey(), String.valueOf(entry.getValue()));
                put((String) fileName, values);
            }
            return values;
        }
    }
}
