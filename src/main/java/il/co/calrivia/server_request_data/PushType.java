package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The notification types the server registered the device for ("notification_typesArr"), as a
 * map from type key to its title.
 */
public class PushType extends BaseResponse {

    private HashMap<String, String> notificationTypes = new HashMap<>();

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        PushType pushType = new PushType();
        pushType.notificationTypes = Parser.getHashMapFromJson(jsonObject);
        return pushType;
    }

    public HashMap<String, String> getNotificationTypes() {
        return notificationTypes;
    }
}
