package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

/**
 * The failure reported when a request got no usable reply (network error, timeout, unreadable
 * body) after all its retries. Its empty content makes the error dialog show the default
 * "no access to server" text.
 */
public class GeneralFailureResponse {

    /**
     * Not one of the server's error ids, so no special handling is triggered by it.
     */
    private static final int GENERAL_FAILURE_ERROR_ID = -1;

    public BaseServerRequestResponse.ServerRequestFailureResponse createGeneralFailureRequest() {
        return new BaseServerRequestResponse.ServerRequestFailureResponse(GENERAL_FAILURE_ERROR_ID,
                Parser.createTempString(), Parser.createTempString());
    }
}
