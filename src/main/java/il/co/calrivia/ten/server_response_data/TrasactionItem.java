/*
 * Builds one history transaction from its JSON object. As with the other SortResponse types, an
 * instance serves only as the prototype: createSortResponse fills and returns a new item, so the
 * prototype is never changed. Every field is kept as text except the numeric type.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

/**
 * A transaction of the user's history ("historyData"): a fueling (type 1) or a store purchase
 * (type 2).
 */
public class TrasactionItem extends SortResponse {

    /**
     * The fallback passed to the parser for a missing "type" is 0, which is neither a fueling nor
     * a store purchase.
     */
    private int type;
    private String title, stationName, date, time, sum, quantity, invoiceNumber;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        TrasactionItem item = new TrasactionItem();
        item.type = Parser.jsonParse(jsonObject, "type", 0);
        item.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        item.stationName = Parser.jsonParse(jsonObject, "station_name", Parser.createTempString());
        item.date = Parser.jsonParse(jsonObject, "date", Parser.createTempString());
        item.time = Parser.jsonParse(jsonObject, "time", Parser.createTempString());
        // Sum and quantity stay strings as sent, so any number formatting or arithmetic is left to
        // the code that reads them.
        item.sum = Parser.jsonParse(jsonObject, "sum", Parser.createTempString());
        item.quantity = Parser.jsonParse(jsonObject, "quantity", Parser.createTempString());
        // The invoice number is read for both transaction types.
        item.invoiceNumber = Parser.jsonParse(jsonObject, "invoice_number", Parser.createTempString());
        return item;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getStationName() {
        return stationName;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getSum() {
        return sum;
    }

    /**
     * Liters of a fueling; "0" for a store purchase.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }
}
