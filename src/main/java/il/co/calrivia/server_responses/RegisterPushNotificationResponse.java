/*
 * Reads the notification type settings from a push registration reply.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_request_data.PushType;

import org.json.JSONObject;

public class RegisterPushNotificationResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 7604695453207619590L;
    private PushType pushType;

    public RegisterPushNotificationResponse() { }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Narrows to the "notification_typesArr" object, with an empty object passed as default,
        // then lets a blank PushType build the stored value from it.
        jsonObject = Parser.jsonParse(jsonObject, "notification_typesArr", new JSONObject());
        pushType = (PushType) new PushType().createResponse(jsonObject);
    }

    public PushType getPushType() {
        return pushType;
    }
}
