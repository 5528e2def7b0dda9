/*
 * Parses the result of an in-store payment. The nested "payment" object is read twice: once whole
 * into a Receipt, and again for invoice number, benefit value, saved amount, total paid and a URL,
 * all kept as strings. A TenUser is attached only when the reply carries a user with an id.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.Receipt;
import il.co.calrivia.ten.server_response_data.TenUser;

import org.json.JSONObject;

public class PayInStoreResponse extends BaseServerRequestResponse {
    private String invoiceNumber;
    private String accumulatedAmount;
    private String savedAmount;
    private String totalPaid;
    private String url;
    private TenUser tenUser;
    private Receipt receipt;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject paymentObject = Parser.jsonParse(object, "payment", new JSONObject());

        // The Receipt is parsed from the same payment object as the fields below, not from a
        // separate key.
        receipt = (Receipt) new Receipt().createResponse(paymentObject);
        invoiceNumber = Parser.jsonParse(paymentObject, "invoice_number", Parser.createTempString());
        // The accumulated amount comes from the "customer_program_benefit_value" key, not from a
        // key named after the field.
        accumulatedAmount = Parser.jsonParse(paymentObject, "customer_program_benefit_value", Parser.createTempString());
        savedAmount = Parser.jsonParse(paymentObject, "saved_amount", Parser.createTempString());
        totalPaid = Parser.jsonParse(paymentObject, "total_paid", Parser.createTempString());
        url = Parser.jsonParse(paymentObject, "url", Parser.createTempString());

        // Both checks must pass for tenUser to be set. With no "user" key, or a user lacking
        // "user_id", getTenUser returns null.
        if (object.has("user")) {
            JSONObject userObject = Parser.jsonParse(object, "user", new JSONObject());
            if (userObject.has("user_id")) {
                tenUser = (TenUser) new TenUser().createResponse(userObject);
            }
        }

    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getAccumulatedAmount() {
        return accumulatedAmount;
    }

    public String getSavedAmount() {
        return savedAmount;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public String getUrl() {
        return url;
    }

    public TenUser getTenUser() {
        return tenUser;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
