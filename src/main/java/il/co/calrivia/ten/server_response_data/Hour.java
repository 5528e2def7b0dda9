/*
 * Holds an hour range read from the "from_hour" and "to_hour" JSON keys as plain strings. There is
 * no time parsing and no check on the order of the two values.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

public class Hour extends BaseResponse {
    private String fromHour, toHour;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        Hour response = new Hour();
        response.fromHour = Parser.jsonParse(jsonObject, "from_hour", Parser.createTempString());
        response.toHour = Parser.jsonParse(jsonObject, "to_hour", Parser.createTempString());
        return response;
    }


    public String getFromHour() {
        return fromHour;
    }

    public String getToHour() {
        return toHour;
    }
}
