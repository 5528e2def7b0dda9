package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The reply of a server request, built from the whole envelope:
 * {"status":1,"data":{...},"err":[],"message":""} on success,
 * {"status":0,"data":{},"err":{"id":430,"content":"..."},"message":"..."} on failure.
 * Status 1 is success, any other status a failure. On success parseData gets the "data" object
 * (a "data" array is read as an object keyed by index); on failure "err" and "message" make the
 * failure response.
 */
public abstract class BaseServerRequestResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The preferences file under which replies are stored by method name.
     */
    public static final String FILE_NAME = BaseServerRequestResponse.class.getName();

    private static final int STATUS_SUCCESS = 1;

    private int status;
    private String responseMessage;
    private ServerRequestFailureResponse serverRequestFailureResponse;
    private List<PopupResponse> popupResponse = new ArrayList<>();

    /**
     * Fills this response from the reply envelope and returns it.
     */
    @Override
    public BaseServerRequestResponse createResponse(JSONObject jsonObject) {
        status = Parser.jsonParse(jsonObject, "status", 0);
        responseMessage = Parser.jsonParse(jsonObject, "message", Parser.createTempString());
        popupResponse = Parser.createList(Parser.jsonParse(jsonObject, "popupsArr", new JSONObject()), new PopupResponse());
        if (isSuccess()) {
            parseData(Parser.jsonParse(jsonObject, "data", new JSONObject()));
        } else {
            serverRequestFailureResponse = new ServerRequestFailureResponse(
                    Parser.jsonParse(jsonObject, "err", new JSONObject()), responseMessage);
        }
        return this;
    }

    /**
     * Reads the "data" object of a successful reply.
     */
    protected abstract void parseData(JSONObject jsonObject);

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    /**
     * The failure of a reply that is not a success, else null.
     */
    public ServerRequestFailureResponse getServerRequestFailureResponse() {
        return serverRequestFailureResponse;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * The popups the server asks to show with this reply; empty when it sends none.
     */
    public List<PopupResponse> getPopupResponse() {
        return popupResponse;
    }

    /**
     * Why a request failed: the server's error id and text, and the reply's message.
     */
    public static class ServerRequestFailureResponse implements Serializable {

        private static final long serialVersionUID = 1L;

        private final int errorId;
        private final String content;
        private final String responseMessage;

        /**
         * @param err             the reply's "err" object: "id" and "content".
         * @param responseMessage the reply's "message".
         */
        public ServerRequestFailureResponse(JSONObject err, String responseMessage) {
            this(Parser.jsonParse(err, "id", 0), Parser.jsonParse(err, "content", Parser.createTempString()), responseMessage);
        }

        public ServerRequestFailureResponse(int errorId, String content, String responseMessage) {
            this.errorId = errorId;
            this.content = content;
            this.responseMessage = responseMessage;
        }

        public int getErrorId() {
            return errorId;
        }

        public String getContent() {
            return content;
        }

        public String getResponseMessage() {
            return responseMessage;
        }
    }
}
