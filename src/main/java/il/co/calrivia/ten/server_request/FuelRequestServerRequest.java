/*
 * Builds the fuelRequest call from a mutable FuelRequestParams holder that callers fill through
 * its setters. The constructor turns the holder into a string map with getParams and passes that
 * map, with the listener, to BaseServerRequest. The overrides parse the reply into a
 * FuelRequestResponse and give its Gson type. The holder must be filled before the request is
 * constructed, since the map is built at that moment, and fuelingLimitType in particular has no
 * default.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.FuelingLimit;
import il.co.calrivia.ten.servers_responses.FuelRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Opens a fuel request on the chosen pump. The reply gives the request id, how long the pump stays
 * open and how often to ask for its status. The method name is also the bundle key the fuel
 * request screen reads the reply from.
 */
public class FuelRequestServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "fuelRequest";

    public FuelRequestServerRequest(FuelRequestParams fuelRequestParams, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, fuelRequestParams.getParams(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new FuelRequestResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<FuelRequestResponse>() {
        }.getType();
    }

    /**
     * The values of one fuel request. Booleans go out as "1"/"0", the limit type as its unit code
     * (1 sum, 2 liter, 3 coupon, -1 none) and the authorization token under "fuelingToken", as in
     * the other fueling calls.
     */
    public static class FuelRequestParams {
        private String deviceId;
        private String paymentTypeId;
        private String fuelTypeCode;
        private int stationId;
        private String pumpId;
        /**
         * Holds the unit choice; getParams sends its getType() value, not its name or ordinal.
         */
        private FuelingLimit.FuelLimitTypeEnum fuelingLimitType;
        private float limit;
        private boolean printInvoice;
        private String authorizationToken;
        private String paymentId;
        private boolean remoteFueling;
        private int serviceType;

        /**
         * Produces a new map on each call with all twelve keys present, whether or not the
         * matching setter was called. A String that was never set is stored as a null value.
         * stationId and serviceType default to "0", limit to "0.0" and both flags to "0".
         */
        HashMap<String, String> getParams() {
            HashMap<String, String> params = new HashMap<>();
            params.put("deviceId", deviceId);
            params.put("paymentTypeId", paymentTypeId);
            params.put("fuelTypeCode", fuelTypeCode);
            // stationId is an int turned into text by concatenation, so 1042 becomes "1042".
            params.put("stationId", "" + stationId);
            params.put("pumpId", pumpId);
            // fuelingLimitType is dereferenced without a check, so setFuelingLimitType must be
            // called first or this line throws a NullPointerException.
            params.put("fuelingLimitType", "" + fuelingLimitType.getType());
            // Float concatenation uses Float.toString, so setLimit(50) is sent as "50.0" and
            // setLimit(12.5f) as "12.5". Very small values switch to exponent form, such as
            // "1.0E-4".
            params.put("limit", "" + limit);
            params.put("printInvoice", printInvoice ? "1" : "0");
            params.put("fuelingToken", authorizationToken);
            params.put("paymentId", paymentId);
            params.put("remoteFueling", remoteFueling ? "1" : "0");
            params.put("serviceType", "" + serviceType);
            return params;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setPaymentTypeId(String paymentTypeId) {
            this.paymentTypeId = paymentTypeId;
        }

        public void setFuelTypeCode(String fuelTypeCode) {
            this.fuelTypeCode = fuelTypeCode;
        }

        public void setStationId(int stationId) {
            this.stationId = stationId;
        }

        public void setPumpId(String pumpId) {
            this.pumpId = pumpId;
        }

        public void setFuelingLimitType(FuelingLimit.FuelLimitTypeEnum fuelingLimitType) {
            this.fuelingLimitType = fuelingLimitType;
        }

        public void setLimit(float limit) {
            this.limit = limit;
        }

        public void setPrintInvoice(boolean printInvoice) {
            this.printInvoice = printInvoice;
        }

        public void setAuthorizationToken(String authorizationToken) {
            this.authorizationToken = authorizationToken;
        }

        public void setPaymentId(String paymentId) {
            this.paymentId = paymentId;
        }

        public void setRemoteFueling(boolean remoteFueling) {
            this.remoteFueling = remoteFueling;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }
    }
}
