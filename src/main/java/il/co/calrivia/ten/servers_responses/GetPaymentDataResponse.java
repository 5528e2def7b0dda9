/*
 * Parses payment-flow responses that come in several shapes, chosen by which top-level key is
 * present: a "data" wrapper, a bare "user", a bare "next_screensArr", or store payment methods
 * with an optional fueling device. Only the fields of the matching shape are filled. The rest keep
 * their constructor or default values: null, false, or the empty screen list.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.ScreenItem;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.ten.server_response_data.TenUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetPaymentDataResponse extends BaseServerRequestResponse {

    private List<ScreenItem> nextScreenList;
    private List<StorePaymentItem> storePaymentItems;
    private FuelingDevice fuelingDevice;
    private TenUser user;
    private boolean isHasPowerCard;

    /**
     * Starting with an empty list keeps getNextScreenList non-null for the "user" and store-method
     * shapes, which never set it.
     */
    public GetPaymentDataResponse() {
        nextScreenList = new ArrayList<>();
    }

    @Override
    protected void parseData(JSONObject res) {
        // The checks run in a fixed order and only the first match is parsed. For example, a
        // response with both "user" and "next_screensArr" at the top level yields just the user.
        if (res.has("data")) {
            JSONObject dataObj = Parser.jsonParse(res, "data", new JSONObject());
            JSONObject nextScreenObj = Parser.jsonParse(dataObj, "next_screensArr", new JSONObject());
            nextScreenList = Parser.createList(nextScreenObj, new ScreenItem());

            JSONObject userObj = Parser.jsonParse(dataObj, "user", new JSONObject());
            user = (TenUser) new TenUser().createResponse(userObj);

            // "has_powercard" is read only inside "data", so the other shapes leave it false.
            isHasPowerCard = Parser.jsonParse(dataObj, "has_powercard", false);

        } else if (res.has("user")) {
            JSONObject userObj = Parser.jsonParse(res, "user", new JSONObject());
            user = (TenUser) new TenUser().createResponse(userObj);

        } else if (res.has("next_screensArr")) {
            JSONObject screenObj = Parser.jsonParse(res, "next_screensArr", new JSONObject());
            nextScreenList = Parser.createList(screenObj, new ScreenItem());

        } else if (res.has("store_payment_methodsArr")) {
            JSONObject storeMethodArrObj = Parser.jsonParse(res, "store_payment_methodsArr", new JSONObject());
            storePaymentItems = Parser.createList(storeMethodArrObj, new StorePaymentItem());
            // The fueling device is parsed only alongside store methods; in every other case
            // getFuelingDevice returns null.
            if (res.has("fueling_devicesArr")) {
                JSONObject deviceObj = Parser.jsonParse(res, "fueling_devicesArr", new JSONObject());
                fuelingDevice = (FuelingDevice) new FuelingDevice().createResponse(deviceObj);
            }
        }
    }

    public TenUser getUser() {
        return user;
    }

    public List<ScreenItem> getNextScreenList() {
        return nextScreenList;
    }

    public List<StorePaymentItem> getStorePaymentItems() {
        return storePaymentItems;
    }

    public FuelingDevice getFuelingDevice() {
        return fuelingDevice;
    }

    public boolean isHasPowerCard() {
        return isHasPowerCard;
    }
}
