/*
 * Builds the cancelFreeze server call for a discount and picks the parameter from the discount's
 * cell type. A sale coupon sends its coupon code under coupon_code, and a benefit sends its
 * benefit code under benefit_code. The reply is parsed into a CancelFreezeServerResponse.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.SaleCoupon;
import il.co.calrivia.ten.servers_responses.CancelFreezeServerResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class CancelFreezeServerRequest extends BaseServerRequest {

    private static final String METHOD_NAME = "cancelFreeze";

    public CancelFreezeServerRequest(IDiscount discount, OnServerRequestDoneListener listener) {
        super(METHOD_NAME, getParams(discount), listener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObj) {
        return new CancelFreezeServerResponse().createResponse(jsonObj);
    }

    @Override
    protected Type getType() {
        return new TypeToken<CancelFreezeServerResponse>(){}.getType();
    }

    /**
     * The casts hold only if every IDiscount reporting SALE_COUPON is a SaleCoupon and every one
     * reporting BENEFIT is an AccumulationBenefit; otherwise they throw ClassCastException. Any
     * other cell type, null included, leaves the map empty. A null discount throws
     * NullPointerException.
     */
    private static HashMap<String, String> getParams(IDiscount discount) {
        HashMap<String, String> params = new HashMap<>();
        if(discount.getCellType() == IDiscount.DiscountEnum.SALE_COUPON) {
            params.put("coupon_code", ((SaleCoupon) discount).getCouponCode());
        } else if(discount.getCellType() == IDiscount.DiscountEnum.BENEFIT) {
            params.put("benefit_code", ((AccumulationBenefit) discount).getBenefitCode());
        }
        return params;
    }
}
