package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.ScreenItem;
import il.co.calrivia.ten.server_response_data.TenUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Next screens of the add-device process, plus the updated user once the server sends one. Same
 * shape as the registration update reply.
 */
public class UpdateNewFuelingDeviceProcessDataResponse extends BaseServerRequestResponse {
    private List<ScreenItem> nextScreenList = new ArrayList<>();
    private TenUser tenUser;
    private boolean isUserExist;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject jsonObject = Parser.jsonParse(object, "next_screensArr", new JSONObject());
        nextScreenList = Parser.createList(jsonObject, new ScreenItem());
        JSONObject userObject = Parser.jsonParse(object, "user", new JSONObject());
        // A user exists only when "user" is present, non-null and not empty.
        isUserExist = !object.isNull("user") && userObject.length() > 0;
        tenUser = (TenUser) new TenUser().createResponse(userObject);
    }

    public List<ScreenItem> getNextScreenList() {
        return nextScreenList;
    }

    public TenUser getTenUser() {
        return tenUser;
    }

    public boolean isUserExist() {
        return isUserExist;
    }
}
