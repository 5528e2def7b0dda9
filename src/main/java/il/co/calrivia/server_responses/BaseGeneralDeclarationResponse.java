/*
 * parseData reads every setting from the reply's data object, falling back to a default when a key
 * is missing, converts the durations to milliseconds, and stores the results in private fields
 * that the getters return as they are. The base createResponse calls parseData only for a
 * successful reply, so until then the fields stay null or zero. The three error-id lists go
 * through createIntegerList, which turns the server's string ids into integers.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The "generalDeclaration" reply: the settings the framework runs by (translations, media host,
 * server time, error-id lists, retry and timeout values, idle restart). Durations are sent in the
 * units named by the keys and kept in milliseconds. An app with more settings extends it (see
 * BaseStartUpManager.createGeneralDeclarationResponse).
 */
public class BaseGeneralDeclarationResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> translationsMap;
    private HashMap<String, String> colorsHashMap;
    private TimeManager.TimeData timeData;
    private String mediaServer;
    private String htmlFontStyle;
    private List<Integer> throwErrorList;
    private List<Integer> registrationErrorList;
    private List<Integer> loginErrorList;
    private List<String> exceptionalTimeoutMethodsList;
    private int methodAttempts;
    private int serverRecall;
    private int methodTimeout;
    private int exceptionalMethodTimeout;
    private int restartOnIdle;
    private long messageInterval;

    @Override
    protected void parseData(JSONObject jsonObject) {
        // A missing key falls back to an empty JSONObject, so both maps are built from an empty
        // object rather than from null.
        translationsMap = Parser.getHashMapFromJson(Parser.jsonParse(jsonObject, "translationsArr", new JSONObject()));
        colorsHashMap = Parser.getHashMapFromJson(Parser.jsonParse(jsonObject, "colorsArr", new JSONObject()));
        long serverTimeInSeconds = Parser.jsonParse(jsonObject, "server_time", 0L);
        // Without a server time the device clock is kept (an offset of 0).
        long now = System.currentTimeMillis();
        // The server time is converted from seconds and paired with one device reading taken just
        // before; for example server_time 1000 becomes 1,000,000 ms set against the current device
        // time.
        timeData = new TimeManager.TimeData(serverTimeInSeconds == 0 ? now : TimeUnit.SECONDS.toMillis(serverTimeInSeconds), now);
        mediaServer = Parser.jsonParse(jsonObject, "media_server", Parser.createTempString());
        htmlFontStyle = Parser.jsonParse(jsonObject, "html_font_style", Parser.createTempString());
        throwErrorList = createIntegerList(jsonObject, "throw_errorArr");
        registrationErrorList = createIntegerList(jsonObject, "throw_to_registrationArr");
        loginErrorList = createIntegerList(jsonObject, "login_errorArr");
        exceptionalTimeoutMethodsList = Parser.createStringList(jsonObject, "exceptional_timeout_methodsArr");
        // These two are taken as sent, with no unit conversion: 3 attempts and a 5000 ms recall
        // when missing.
        methodAttempts = Parser.jsonParse(jsonObject, "method_attempts", 3);
        serverRecall = Parser.jsonParse(jsonObject, "server_recall", 5000);
        // Seconds times 1000, narrowed to int: the default 45 gives 45,000 ms and 90 gives 90,000
        // ms; values up to 2,147,483 seconds fit the int.
        methodTimeout = (int) TimeUnit.SECONDS.toMillis(Parser.jsonParse(jsonObject, "method_timeout", 45));
        exceptionalMethodTimeout = (int) TimeUnit.SECONDS.toMillis(Parser.jsonParse(jsonObject, "exceptional_method_timeout", 90));
        // Minutes to milliseconds: the default 30 gives 1,800,000 ms; values up to 35,791 minutes
        // fit the int.
        restartOnIdle = (int) TimeUnit.MINUTES.toMillis(Parser.jsonParse(jsonObject, "restart_on_idle", 30));
        // Read without conversion, unlike the timeouts, so the value must already be in the
        // milliseconds its getter promises; 0 when missing.
        messageInterval = Parser.jsonParse(jsonObject, "message_interval", 0L);
    }

    private static List<Integer> createIntegerList(JSONObject jsonObject, String key) {
        List<Integer> list = new ArrayList<>();
        // One entry per string, in the same order, each converted by
        // NumberUtils.getIntegerFromString.
        for (String id : Parser.createStringList(jsonObject, key))
            list.add(NumberUtils.getIntegerFromString(id));
        return list;
    }

    public HashMap<String, String> getTranslationsMap() {
        return translationsMap;
    }

    public HashMap<String, String> getColorsHashMap() {
        return colorsHashMap;
    }

    public TimeManager.TimeData getTimeData() {
        return timeData;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public String getHtmlFontStyle() {
        return htmlFontStyle;
    }

    public List<Integer> getThrowErrorList() {
        return throwErrorList;
    }

    public List<Integer> getRegistrationErrorList() {
        return registrationErrorList;
    }

    public List<Integer> getLoginErrorList() {
        return loginErrorList;
    }

    public List<String> getExceptionalTimeoutMethodsList() {
        return exceptionalTimeoutMethodsList;
    }

    public int getMethodAttempts() {
        return methodAttempts;
    }

    /**
     * Milliseconds before a failed request is sent again.
     */
    public int getServerRecall() {
        return serverRecall;
    }

    /**
     * Milliseconds, converted from the seconds sent as method_timeout.
     */
    public int getMethodTimeout() {
        return methodTimeout;
    }

    /**
     * Milliseconds, converted from the seconds sent as exceptional_method_timeout.
     */
    public int getExceptionalMethodTimeout() {
        return exceptionalMethodTimeout;
    }

    /**
     * Milliseconds of idleness after which the app restarts ("restart_on_idle" is in minutes).
     */
    public int getRestartOnIdle() {
        return restartOnIdle;
    }

    /**
     * Milliseconds between two server popups.
     */
    public long getMessageInterval() {
        return messageInterval;
    }
}
