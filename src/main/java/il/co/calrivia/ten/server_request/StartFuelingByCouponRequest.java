/*
 * Turns a FuelingByCouponData into the startFuelingByCoupon call. A static helper copies five of
 * its values into a string map and adds the coordinates when a location is present. The
 * constructor passes that map, with the listener, to BaseServerRequest. The reply is parsed into a
 * StartFuelingByCouponResponse, which getType also names for Gson.
 */
package il.co.calrivia.ten.server_request;

import android.location.Location;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.FuelingByCouponData;
import il.co.calrivia.ten.servers_responses.StartFuelingByCouponResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Gets a fueling authorization for a fuel coupon. "type" and "payload" carry the security check as
 * in getFuelingAuthorizationToken; the coupon keys and gps[lat]/gps[lng] match
 * checkIfFuelingCouponIsValid.
 */
public class StartFuelingByCouponRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "startFuelingByCoupon";

    public StartFuelingByCouponRequest(FuelingByCouponData fuelingByCouponData, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(fuelingByCouponData), onServerRequestDoneListener);
    }

    /**
     * Without a location the gps keys are left out.
     */
    private static HashMap<String, String> getParams(FuelingByCouponData fuelingByCouponData) {
        // Every getter result is stored as returned, so a null value is kept under its key instead
        // of being skipped; only the gps pair depends on a check.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", fuelingByCouponData.getPinCodeType());
        params.put("payload", fuelingByCouponData.getPayload());
        params.put("couponCode", fuelingByCouponData.getCouponCode());
        params.put("couponId", fuelingByCouponData.getCouponID());
        params.put("fuelingDeviceId", fuelingByCouponData.getFuelingDeviceID());
        Location location = fuelingByCouponData.getLocation();
        if (location != null) {
            // Concatenating a double uses Double.toString, so a latitude of 32.0853 is sent as
            // "32.0853" and an integral one such as 32 as "32.0".
            params.put("gps[lat]", "" + location.getLatitude());
            params.put("gps[lng]", "" + location.getLongitude());
        }
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new StartFuelingByCouponResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<StartFuelingByCouponResponse>() {
        }.getType();
    }
}
