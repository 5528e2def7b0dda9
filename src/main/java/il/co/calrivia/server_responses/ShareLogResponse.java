/*
 * Accepts a log-share reply; its parse step reads no fields.
 */
package il.co.calrivia.server_responses;

import org.json.JSONObject;

public class ShareLogResponse extends BaseServerRequestResponse {
    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
