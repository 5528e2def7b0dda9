/*
 * Parses one payment method shown for a store, with an int type, title, icon, last-four text,
 * method name, and removable and active flags. createSortResponse fills a new instance, so the
 * receiver only serves as the parsing prototype.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class StorePaymentItem extends SortResponse {

    /**
     * This is compared with the int type field, while PaymentType holds the same code as the
     * string "3".
     */
    public static final int TYPE_POWERCARD = 3;

    private int type;
    private String title, icon, lastFourDigits, methodPaymentName;
    private boolean isRemovable, isActiveInStore;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        StorePaymentItem storePaymentItem = new StorePaymentItem();
        // type defaults to 0 when the key is absent, which matches no constant defined here.
        storePaymentItem.type = Parser.jsonParse(jsonObject,"type", 0);
        storePaymentItem.title = Parser.jsonParse(jsonObject,"title", Parser.createTempString());
        storePaymentItem.icon = Parser.jsonParse(jsonObject,"icon", Parser.createTempString());
        storePaymentItem.isRemovable = Parser.jsonParse(jsonObject,"is_removable", false);
        storePaymentItem.isActiveInStore = Parser.jsonParse(jsonObject,"active_in_store", false);
        // lastFourDigits is read from "int_short_title", the same key that PaymentType reads into
        // shortTitle.
        storePaymentItem.lastFourDigits = Parser.jsonParse(jsonObject,"int_short_title", Parser.createTempString());
        storePaymentItem.methodPaymentName = Parser.jsonParse(jsonObject,"method_payment_name", Parser.createTempString());
        return storePaymentItem;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isRemovable() {
        return isRemovable;
    }

    public boolean isActiveInStore() {
        return isActiveInStore;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getMethodPaymentName() {
        return methodPaymentName;
    }
}
