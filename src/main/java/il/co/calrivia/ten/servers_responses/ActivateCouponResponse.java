/*
 * Reads the user's whole coupon list from the reply, not only the coupon that was activated.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.SaleCoupon;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's coupons after one was activated (frozen), read from "coupons" as in
 * getSalesCouponsAccumulationBenefits.
 */
public class ActivateCouponResponse extends BaseServerRequestResponse {
    private List<SaleCoupon> saleCoupons;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject couponsObject = Parser.jsonParse(object, "coupons", new JSONObject());
        // An absent "coupons" key gives an empty object to Parser.createList, and a new SaleCoupon
        // serves as the prototype for each item.
        saleCoupons = Parser.createList(couponsObject, new SaleCoupon());
    }

    public List<SaleCoupon> getSaleCoupons() {
        return saleCoupons;
    }
}
