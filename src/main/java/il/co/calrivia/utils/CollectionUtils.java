package il.co.calrivia.utils;

import java.util.HashMap;

/**
 * Collection helpers for deep links.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Splits a link on "&" and each part on its first "=": "iten://?page=content&id=5" gives
     * {"iten://?page": "content", "id": "5"}. A part without "=" maps to "", a null link gives an
     * empty map.
     */
    public static HashMap<String, String> url2ParamsList(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null || url.isEmpty())
            return params;
        for (String part : url.split("&")) {
            int index = part.indexOf('=');
            if (index < 0)
                params.put(part, "");
            else
                params.put(part.substring(0, index), part.substring(index + 1));
        }
        return params;
    }
}
