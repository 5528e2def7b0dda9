/*
 * Parses a store payment request from the nested "payment_request" object. The id, total and
 * accumulated amount are kept as received. The coupons used and the payment cards become typed
 * lists, and an expiry time is stored. The card list is sorted after parsing, and the expiry is
 * scaled from seconds to milliseconds before being stored.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.PaymentType;
import il.co.calrivia.ten.server_response_data.SaleCoupon;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GetStorePaymentRequestResponse extends BaseServerRequestResponse {
    private int requestID;
    private String totalSum;
    private String accumulatedAmountUsed;
    private List<SaleCoupon> couponList;

    private List<PaymentType> paymentTypeList;


    private long paymentExpirationTs;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject paymentRequest = Parser.jsonParse(object, "payment_request", new JSONObject());

        requestID = Parser.jsonParse(paymentRequest, "request_id", 0);
        totalSum = Parser.jsonParse(paymentRequest, "total_sum", Parser.createTempString());
        accumulatedAmountUsed = Parser.jsonParse(paymentRequest, "accumulated_amount_used", Parser.createTempString());


        JSONObject couponsUsed = Parser.jsonParse(paymentRequest, "coupons_used", new JSONObject());
        couponList = Parser.createList(couponsUsed, new SaleCoupon());

        JSONObject payments = Parser.jsonParse(paymentRequest, "payment_cardsArr", new JSONObject());
        paymentTypeList = Parser.createList(payments, new PaymentType());
        // Sorts in place using PaymentType's natural ordering, so getPaymentTypeList returns cards
        // in compareTo order rather than the order the server sent.
        Collections.sort(paymentTypeList);
        // Server sends seconds; stored as milliseconds
        paymentExpirationTs = Parser.jsonParse(paymentRequest, "payment_experison_ts", 0);
        // The multiply runs on the long field, so large values do not wrap as int arithmetic
        // would: 1,700,000,000 seconds becomes 1,700,000,000,000 ms, beyond the int range.
        paymentExpirationTs *= 1000;

    }

    public String getTotalSum() {
        return totalSum;
    }

    public List<SaleCoupon> getCouponList() {
        return couponList;
    }

    public String getAccumulatedAmountUsed() {
        return accumulatedAmountUsed;
    }

    public int getRequestID() {
        return requestID;
    }

    public List<PaymentType> getPaymentTypeList() {
        return paymentTypeList;
    }

    public long getPaymentExpirationTs() {
        return paymentExpirationTs;
    }
}
