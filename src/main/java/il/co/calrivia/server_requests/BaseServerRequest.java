package il.co.calrivia.server_requests;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.ApiCallLog;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.GeneralFailureResponse;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.SharedPreferencesHandler;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This is the base request of the application for network communication between the client and the server.
 * @see OnServerRequestDoneListener
 */
public abstract class BaseServerRequest extends Request<Object> {

    /**
     * The constant identifies the default server request timeout.
     */
    public static final int TIMEOUT = 45;

    /**
     * the default tag name of this class
     */
    protected static final String TAG = BaseServerRequest.class.getSimpleName();

    /**
     * The default value to be used for {@link #setMaxSendRetryRequest(int)}
     */
    public static final int MAX_SEND_RETRY_REQUEST = 3;

    /**
     * Created in addOnServerRequestDoneListener, which every constructor calls, so the set is
     * never null after construction. As a HashSet it notifies a duplicate listener once, in no
     * fixed order.
     */
    private Set<OnServerRequestDoneListener> onServerRequestDoneListeners;

    /**
     * The current number of retries executed for sending this request.
     */
    private int retryCounter;

    /**
     * The max number of retries when failing to send a request to server due to technical reasons.
     */
    private int maxSendRetryRequest;

    /**
     * Holds the final URL, method name and params. getParams and getMethodName both read from it.
     */
    private final ApiCallLog apiCallLog;

    private StorageTypeEnum storageTypeEnum;
    private OptionsRequest optionsRequest;

    private String userAgent;

    /**
     * Instantiates a new Base server request.
     *
     * @param methodName the method name that will be called from the server side.
     * @param listener   the listener which will be notified about the events of success and failure after the client's side.
     *                   If you want to know what the server side got, ask for server responses.
     */
    private BaseServerRequest(String methodName, OnServerRequestDoneListener listener) {
        // No params, with default options.
        this(methodName, null/*no params*/,
                new OptionsRequest(),
                listener);
    }

    /**
     * Instantiates a new Base server request.
     *
     * @param methodName     the method name that will be called from the server side.
     * @param optionsRequest the options request are special behavior on this base server request.
     *                       They can mostly effect the UI of the user, for better experience of the app.
     * @param listener       the listener which will be notified about the events of success and failure after the client's side.
     *                       If you want to know what the server side got, ask for server responses.
     */
    BaseServerRequest(String methodName, OptionsRequest optionsRequest, OnServerRequestDoneListener listener) {
        /*Use the constructor with the params and pass null when you don't want to add the params.*/
        this(methodName, null/*no params*/, optionsRequest, listener);
    }

    /**
     * Instantiates a new Base server request.
     *
     * @param methodName the method name that will be called from the server side.
     * @param params     In order to add detailed information to the server side prefer using the constructor which takes a HashMap of params.
     *                   This is the server's request params that will be added as a POST body and send as param.
     *                   If you don't want to add any params please add null in the params.
     *                   <b>NOTE: If this method is set to be GET method, the params will be added as
     *                   URL encoded and sent as a url query embedded within the request's address.</b>
     * @see #getRequestMethodType(String)
     */
    private BaseServerRequest(String methodName, HashMap<String, String> params) {
        /*No listener is attached.*/
        this(methodName, params, new OptionsRequest(), null);
    }

    /**
     * Instantiates a new Base server request.
     *
     * @param methodName                  the method name that will be called from the server side.
     * @param params                      this is the server's request params that will be added as a POST body and send as param
     *                                    If you don't want to add any params please add null in the params.
     *                                    <b>NOTE: If this method is set to be GET method, the params will be added as
     *                                    URL encoded and sent as a url query embedded within the request's address.</b>
     * @param onServerRequestDoneListener the server request done listener
     * @see #getRequestMethodType(String)
     */
    public BaseServerRequest(String methodName, HashMap<String, String> params, OnServerRequestDoneListener onServerRequestDoneListener) {
        this(methodName, params, new OptionsRequest(), onServerRequestDoneListener);
    }

    /**
     * Instantiates a new Base server request.
     *
     * @param methodName                  the method name that will be called from the server side.
     * @param params                      this is the server's request params. That will be added as a POST body or as a URL query, and sent towards the same URL.
     *                                    If you don't want to add any params please add null in the params.
     * @param optionsRequest              the options request are special behavior on this base server request.
     *                                    They can mostly effect the UI of the user, for better experience of the app.
     * @param onServerRequestDoneListener the listener which will be notified about the events of success and failure after the client's side.
     *                                    If you want to know what the server side got, ask for server responses.
     * @see #getRequestUrl(String, HashMap)
     * @see #getRequestMethodType(String)
     * @see ApiCallLog
     */
    public BaseServerRequest(String methodName, HashMap<String, String> params, OptionsRequest optionsRequest,
                             OnServerRequestDoneListener onServerRequestDoneListener) {
        // The super call can only use static helpers, because instance fields are not set yet. GET
        // or POST is decided per method name from session data.
        super(getRequestMethodType(methodName), getRequestUrl(methodName, params), getErrorListener(methodName));
        this.optionsRequest = optionsRequest;
        // Built after super, so getUrl() already includes any GET query.
        this.apiCallLog = new ApiCallLog(getUrl(), methodName, params);
        addOnServerRequestDoneListener(onServerRequestDoneListener);
    }

    /**
     * GET applies only to method names listed in session data. Every other method is POST.
     */
    private static int getRequestMethodType(String methodName) {
        return isGetMethodRequest(methodName) ? Request.Method.GET : Request.Method.POST;
    }

    /**
     * Add URL query (as GET would attach to its base URL) encoded params and sent as a part of the request's url.
     * The query is only added for methods that are sent as GET requests.
     *
     * @param methodName the method name
     * @param params     the server's request params field.
     * @return the url to be sent.
     * @see ApiCallLog#getParamsAsGetRequest(HashMap)
     */
    private static String getRequestUrl(String methodName, HashMap<String, String> params) {
        // For a GET method the URL is the base URL plus the method name plus the encoded query.
        // The params still go into the API log.
        return isGetMethodRequest(methodName) ?
                /*If the method is GET-Method type, add the params as URL query encoded and sent it to the request's url as a part of it.*/
                getUrl(methodName) + ApiCallLog.getParamsAsGetRequest(params) :
                /*If the method is POST-Method type, use the method's url without a query.*/
                getUrl(methodName);
    }

    private static boolean isGetMethodRequest(String methodName) {
        return BaseApplication.getApp().getSessionData().getMethodsToSendAsGetRequest().contains(methodName);
    }

    private static String getUrl(String methodName) {
        return BaseApplication.getApp().getRequestManager().getBaseUrl() + methodName;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Delivers the error first, then passes the request to the request manager's retry
        // handling.
        super.deliverError(error);
        BaseApplication.getApp().getRequestManager().sendRetry(error, this/*baseServerRequest*/);
    }

    /**
     * This listener only logs the message. It does not notify the done-listeners.
     */
    private static Response.ErrorListener getErrorListener(String methodName) {
        return error -> {
            LoggingHelper.d("json:" + error.getMessage());
        };
    }

    /**
     * Rebuilds a stored response from disk, keyed by method name. Gson reads it as getType(), so a
     * subclass must return its concrete response type.
     */
    public BaseServerRequestResponse buildResponse(SharedPreferencesHandler sharedPreferencesHandler) {
        String jsonResponse = sharedPreferencesHandler.readFromDisk(BaseServerRequestResponse.FILE_NAME, getMethodName());
        return new Gson().fromJson(jsonResponse, getType());
    }

    protected abstract Type getType();

    /*
     * this is used to give server data of the given request by JSONObject or JSONArray. The given
     * server data is used to creation of JsonObject and returned as a success string. This will use
     * for creating real response by calling buildResponse method which is full customizable.
     */
    private Response.Listener<Object> responseListener() {
        // The cast holds because parseNetworkResponse only produces a JSONObject on success.
        // Parsing then moves to a new thread.
        return response -> {
            LoggingHelper.d("json:" + response.toString());
            final JSONObject jsonObject = (JSONObject) response;//value. made by parseNetworkResponse method.

            // Saved before parsing, so saveOnResponse and saveAfterParse bracket the subclass
            // build.
            apiCallLog.saveOnResponse();
            new Thread(new BuildResponseTask(jsonObject)).start();
        };
    }

    private BaseServerRequestResponse onResponseData(JSONObject jsonObject) {
        // Order: record the raw response, build, then save. If buildResponse throws,
        // saveAfterParse never runs.
        apiCallLog.setResponse(jsonObject.toString());
        BaseServerRequestResponse baseServerRequestResponse = buildResponse(jsonObject);
        apiCallLog.saveAfterParse();
        return baseServerRequestResponse;
    }

    private void notifyResponse(BaseServerRequestResponse baseServerRequestResponse) {
        // isSuccess chooses exactly one of the two notifications.
        if (baseServerRequestResponse.isSuccess())
            notifySuccess(baseServerRequestResponse);
        else
            notifyFailure(baseServerRequestResponse.getServerRequestFailureResponse());
    }

    private void notifySuccess(BaseServerRequestResponse baseServerRequestResponse) {
        for (OnServerRequestDoneListener onServerRequestDoneListener : onServerRequestDoneListeners)
            onServerRequestDoneListener.onSuccess(apiCallLog.getApiMethod(), this, baseServerRequestResponse);
    }

    private void notifyFailure(final BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
        for (OnServerRequestDoneListener onServerRequestDoneListener : onServerRequestDoneListeners)
            onServerRequestDoneListener.onFailure(apiCallLog.getApiMethod(), this, serverRequestFailureResponse);
    }

    /**
     * Lets callers report failure without a server response. Every listener receives a general
     * failure.
     */
    public void notifyFailure() {
        notifyFailure(createGeneralFailureRequest());
    }

    /**
     * Called when the error message of this request is dismissed. Does nothing by default.
     *
     * @param serverRequestFailureResponse the failure response the message was shown for
     */
    public void onErrorMessageDismissed(BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
    }

    public void addOnServerRequestDoneListener(OnServerRequestDoneListener onServerRequestDoneListener) {
        if (null == onServerRequestDoneListeners)
            onServerRequestDoneListeners = new HashSet<>();

        if (null != onServerRequestDoneListener)
            onServerRequestDoneListeners.add(onServerRequestDoneListener);
    }

    public void removeOnServerRequestDoneListener(OnServerRequestDoneListener onServerRequestDoneListener) {
        // The set exists from construction, so removal never meets null.
        onServerRequestDoneListeners.remove(onServerRequestDoneListener);
    }

    /**
     * Get the POST body for this Request.
     */
    @Override
    public HashMap<String, String> getParams() {
        // Volley sends this map as the POST body. addParam writes into it, so the API log sees the
        // change too. For GET the URL was fixed in the constructor, so params added later are not
        // in it.
        return apiCallLog.getParams();
    }

    /*
     * this is used to give content type of response and data in bytes. In this we can convert data
     * to string with proper encoding and return a json object.
     */
    @Override
    public Response<Object> parseNetworkResponse(NetworkResponse networkResponse) {
        // Every body becomes a JSONObject with a status. For example, {"data":5} becomes
        // {"data":5,"status":1}, and [1,2] becomes {"status":1,"data":[1,2]}. Any other value, or
        // invalid JSON, becomes a ParseError.
        try {
            String jsonString = new String(networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
            JSONObject jsonObject;
            Object json = new JSONTokener(jsonString).nextValue();
            if (json instanceof JSONObject) { // all good!
                jsonObject = new JSONObject(jsonString);
                // isNull is also true for an explicit JSON null, which is replaced with 1 as well.
                if (jsonObject.isNull("status")) { // good!
                    jsonObject.put("status", 1);
                }
            } else { // response without status!
                json = new JSONArray(jsonString);
                jsonObject = new JSONObject();
                jsonObject.put("status", 1);
                jsonObject.put("data", json);
            }
            LoggingHelper.d("jsonObject response:" + jsonObject.toString());
            return Response.success(
                    jsonObject,
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        LoggingHelper.d("json:" + response.toString());
        // A new listener is built for each delivery and receives the response directly.
        responseListener().onResponse(response);
    }

    public String getMethodName() {
        return apiCallLog.getApiMethod();
    }

    protected boolean shouldUseTemplateResponse() {
        return false;
    }

    protected String getTemplateResponse() {
        return "";
    }

    /*this is used for create a failure type of request.*/
    private BaseServerRequestResponse.ServerRequestFailureResponse createGeneralFailureRequest() {
        return new GeneralFailureResponse().createGeneralFailureRequest();
    }

    public void addRetry() {
        retryCounter++;
    }

    public void resetRetry() {
        retryCounter = 0;
    }

    /**
     * A zero max is treated as unset and replaced with MAX_SEND_RETRY_REQUEST. The check is
     * inclusive: with max 3, counts 0 to 3 allow a retry and 4 does not. Setting 0 therefore
     * cannot turn retries off.
     */
    public boolean isSendRetry() {
        if (maxSendRetryRequest == 0)
            maxSendRetryRequest = MAX_SEND_RETRY_REQUEST;
        return retryCounter <= maxSendRetryRequest;
    }

    public void setMaxSendRetryRequest(int maxSendRetryRequest) {
        this.maxSendRetryRequest = maxSendRetryRequest;
    }

    public int getMaxSendRetryRequest() {
        return maxSendRetryRequest;
    }

    public ApiCallLog getApiCallLog() {
        return apiCallLog;
    }

    public boolean isShowProgressBar() {
        return optionsRequest.isShowProgressDialog();
    }

    public boolean isShowMessage() {
        return optionsRequest.isShowMessage();
    }

    public boolean isShowErrorMessage() {
        return optionsRequest.isShowErrorMessage();
    }

    public StorageTypeEnum getStorageTypeEnum() {

        // Unset storage defaults to SHARED_PREFERENCES.
        if (null == storageTypeEnum)
            storageTypeEnum = StorageTypeEnum.SHARED_PREFERENCES;
        return storageTypeEnum;
    }

    void setStorageTypeEnum(StorageTypeEnum storageTypeEnum) {
        this.storageTypeEnum = storageTypeEnum;
    }

    public OptionsRequest getOptionsRequest() {
        return optionsRequest;
    }

    public void setOptionsRequest(OptionsRequest optionsRequest) {
        this.optionsRequest = optionsRequest;
    }

    /**
     * This is needed for additional headers, that the server needs.
     * Can be modified by overriding getHeaders if needed
     **/
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's default is an immutable empty map, where put would throw, so a new map replaces
        // it.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }

        headers.put("User-agent", userAgent);

        return headers;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void addParam(String key, String value) {
        getParams().put(key, value);
    }

    /**
     * This is a custom build response to each request.
     * Each time you add a new request for server you will have to build the response.
     *
     * @param jsonObject a JSONObject or JSONArray server data of the given request.
     * @return the built response
     */
    protected abstract BaseServerRequestResponse buildResponse(JSONObject jsonObject);


    public enum StorageTypeEnum {LOCAL_SQL, SHARED_PREFERENCES, COMPLEX}

    /**
     * Parses off the main thread, then posts the result to the main looper, so listeners are
     * always called on the UI thread.
     */
    private class BuildResponseTask implements Runnable {

        /**
         * The constant RESPONSE_DATA_PARSE_FINISHED_CODE.
         */
        private static final int RESPONSE_DATA_PARSE_FINISHED_CODE = 1;

        /**
         * The Json object.
         */
        private final JSONObject jsonObject;

        /**
         * The Request handler.
         */
        private Handler requestHandler;

        /**
         * Instantiates a new Build response task.
         *
         * @param jsonObject the json object
         */
        BuildResponseTask(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
            // The handler is bound to the main looper, so the task can be built on any thread.
            initRequestHandler();
        }

        @Override
        public void run() {
            BaseServerRequestResponse baseServerRequestResponse = onResponseData(jsonObject);
            requestHandler.obtainMessage(RESPONSE_DATA_PARSE_FINISHED_CODE, baseServerRequestResponse)
                    .sendToTarget();
        }

        private void initRequestHandler() {
            requestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message inputMessage) {
                    // Only the parse-finished code is handled. Any other message is ignored.
                    if (inputMessage.what == RESPONSE_DATA_PARSE_FINISHED_CODE) {
                        BaseServerRequestResponse baseServerRequestResponse = (BaseServerRequestResponse) inputMessage.obj;
                        notifyResponse(baseServerRequestResponse);
                    }
                }
            };
        }
    }
}
