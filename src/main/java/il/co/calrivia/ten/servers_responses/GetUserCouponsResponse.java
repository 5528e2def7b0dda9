/*
 * Parses the user's coupons from the nested "coupons" object: a last-index marker, and the
 * "itemsArr" object as a list of Coupon entries. The result is tagged as a coupon response for
 * IDiscountResponse consumers.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.interfaces.IDiscountResponse;
import il.co.calrivia.ten.server_response_data.Coupon;

import java.util.List;

import org.json.JSONObject;

public class GetUserCouponsResponse extends BaseServerRequestResponse implements IDiscountResponse {
    private int lastIndex;
    private List<Coupon> couponList;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject couponsObject = Parser.jsonParse(object, "coupons", new JSONObject());
        // last_index is stored as received, with 0 as the fallback argument; nothing in this class
        // uses it to page or trim the list.
        lastIndex = Parser.jsonParse(couponsObject, "last_index", 0);

        JSONObject itemsObj = Parser.jsonParse(couponsObject, "itemsArr", new JSONObject());
        couponList = Parser.createList(itemsObj, new Coupon());

    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    @Override
    public DiscountResponseEnum getCellType() {
        return DiscountResponseEnum.COUPON_RESPONSE;
    }
}
