package il.co.calrivia.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The record of one server call: its URL, method name and params (the same map the request sends
 * as its body), the raw reply, and the times it was sent, answered and parsed. Its text is what
 * the API-calls log file holds.
 */
public class ApiCallLog {

    private final String url;
    private final String apiMethod;
    private final HashMap<String, String> params;
    private String response;
    private long sendTime;
    private long responseTime;
    private long parseTime;

    /**
     * @param params the request's params; null gives an empty map, so params can still be added.
     */
    public ApiCallLog(String url, String apiMethod, HashMap<String, String> params) {
        this.url = url;
        this.apiMethod = apiMethod;
        this.params = params == null ? new HashMap<>() : params;
    }

    /**
     * The params as a URL query: "?a=1&b=x+y" (UTF-8 URL-encoded), "" when there are none.
     */
    public static String getParamsAsGetRequest(HashMap<String, String> params) {
        if (params == null || params.isEmpty())
            return "";
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&')
                    .append(encode(param.getKey()))
                    .append('=')
                    .append(encode(param.getValue()));
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void saveBeforeSendRequest() {
        sendTime = System.currentTimeMillis();
    }

    public void saveOnResponse() {
        responseTime = System.currentTimeMillis();
    }

    public void saveAfterParse() {
        parseTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "method: " + apiMethod
                + "\r\nurl: " + url
                + "\r\nparams: " + params
                + "\r\nresponse: " + response
                + "\r\nserver time (ms): " + (responseTime - sendTime)
                + "\r\nparse time (ms): " + (parseTime - responseTime);
    }
}
