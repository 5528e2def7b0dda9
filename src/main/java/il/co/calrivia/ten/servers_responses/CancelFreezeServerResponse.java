/*
 * One reply type serves both cancel cases, so parseData reads every key whichever kind of freeze
 * was cancelled. The caller picks the parts that match its case.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.ten.server_response_data.SaleCoupon;

import java.util.List;

import org.json.JSONObject;

/**
 * After a freeze is cancelled: the user's coupons ("coupons") for a coupon, or the benefit
 * ("accumulation_benefit") and its used flag ("is_used") for a benefit.
 */
public class CancelFreezeServerResponse extends BaseServerRequestResponse {
    private List<SaleCoupon> saleCoupons;
    private AccumulationBenefit accumulationBenefit;
    private boolean isUsed;
    /**
     * Also parsed, from "user", the same way as in the activate-benefit reply.
     */
    private TenUser user;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject couponsObject = Parser.jsonParse(object, "coupons", new JSONObject());
        // For a benefit cancel without a "coupons" key, this list comes from an empty object.
        saleCoupons = Parser.createList(couponsObject, new SaleCoupon());
        JSONObject benefitObject = Parser.jsonParse(object, "accumulation_benefit", new JSONObject());
        // The benefit is built in every case, from an empty object when the key is absent.
        accumulationBenefit = (AccumulationBenefit) new AccumulationBenefit().createResponse(benefitObject);
        // Because of the false fallback, a reply without "is_used" reads as not used.
        isUsed = Parser.jsonParse(object, "is_used", false);
        user = (TenUser) new TenUser().createResponse(Parser.jsonParse(object, "user", new JSONObject()));
    }

    public List<SaleCoupon> getSaleCoupons() {
        return saleCoupons;
    }

    public AccumulationBenefit getAccumulationBenefit() {
        return accumulationBenefit;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public TenUser getUser() {
        return user;
    }
}
