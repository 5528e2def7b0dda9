package il.co.calrivia.server_responses;

import org.json.JSONObject;

/**
 * The reply of "clearSession": only its status counts, its data holds nothing to read.
 */
public class ClearSessionResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 1L;

    @Override
    protected void parseData(JSONObject jsonObject) {
    }
}
