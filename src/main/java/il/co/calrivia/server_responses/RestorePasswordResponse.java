/*
 * Accepts a password restore reply; its parse step reads no fields from the JSON.
 */
package il.co.calrivia.server_responses;

import org.json.JSONObject;

public class RestorePasswordResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 7604695453207619590L;

    public RestorePasswordResponse() { }

    @Override
    protected void parseData(JSONObject json) { }
}
