/*
 * Holds one payment method parsed from JSON and carries it between Android components as a
 * Parcelable. createSortResponse reads the JSON fields into a new instance. The Parcel constructor
 * and writeToParcel must handle the fields in exactly the same order. compareTo orders items by
 * orderNum, which comes from JSON and can be changed later through setOrderNum.
 */
package il.co.calrivia.ten.server_response_data;

import android.os.Parcel;
import android.os.Parcelable;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class PaymentType extends SortResponse implements Parcelable {

    /**
     * These are strings because type is parsed and stored as a String, so comparisons against them
     * must use string equality.
     */
    public static final String TYPE_POWER_CARD = "3";
    public static final String TYPE_CREDIT_CARD = "1";


    private String type;
    private String iconUrl;
    private String fourLastNumber;
    private String title;
    private String cardMask;
    private String notes;
    private boolean isSelected;
    private boolean isActiveInStore;
    private String methodPaymentName;
    private String budget;
    private String shortTitle;
    private int orderNum;

    /**
     * Reads nine strings, then orderNum, then the two flags, in the same order that writeToParcel
     * writes them; changing the order on one side only would shift every later field into the
     * wrong slot.
     */
    protected PaymentType(Parcel in) {
        type = in.readString();
        iconUrl = in.readString();
        fourLastNumber = in.readString();
        title = in.readString();
        cardMask = in.readString();
        notes = in.readString();
        methodPaymentName = in.readString();
        budget = in.readString();
        shortTitle = in.readString();
        orderNum = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes for
        // each flag.
        isSelected = in.readByte() != 0;
        isActiveInStore = in.readByte() != 0;
    }

    /**
     * Android finds this through the public static field named CREATOR to rebuild instances from a
     * Parcel, and to allocate arrays of them.
     */
    public static final Creator<PaymentType> CREATOR = new Creator<PaymentType>() {
        @Override
        public PaymentType createFromParcel(Parcel in) {
            return new PaymentType(in);
        }

        @Override
        public PaymentType[] newArray(int size) {
            return new PaymentType[size];
        }
    };

    /**
     * Declaring the Parcel constructor removes the implicit default constructor, so this one is
     * needed for createSortResponse and for any plain construction.
     */
    public PaymentType() {

    }

    /**
     * Builds a new PaymentType from one JSON object instead of changing this one. The flags
     * default to false and orderNum defaults to 0. The key "icon" fills iconUrl, and
     * "int_short_title" fills shortTitle.
     */
    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        PaymentType paymentType = new PaymentType();
        paymentType.type = Parser.jsonParse(jsonObject,"type", Parser.createTempString());
        paymentType.title = Parser.jsonParse(jsonObject,"title", Parser.createTempString());
        paymentType.iconUrl = Parser.jsonParse(jsonObject,"icon", Parser.createTempString());
        paymentType.shortTitle = Parser.jsonParse(jsonObject,"int_short_title", Parser.createTempString());
        paymentType.fourLastNumber = Parser.jsonParse(jsonObject,"four_last_number", Parser.createTempString());
        paymentType.methodPaymentName = Parser.jsonParse(jsonObject,"method_payment_name", Parser.createTempString());
        paymentType.cardMask = Parser.jsonParse(jsonObject,"card_mask", Parser.createTempString());
        paymentType.notes = Parser.jsonParse(jsonObject,"notes", Parser.createTempString());
        paymentType.isSelected = Parser.jsonParse(jsonObject,"is_selected", false);
        paymentType.isActiveInStore = Parser.jsonParse(jsonObject,"active_in_store", false);
        paymentType.budget = Parser.jsonParse(jsonObject,"budget", Parser.createTempString());
        // When order_num is absent, every item gets 0, so compareTo sees all of them as equal.
        paymentType.orderNum = Parser.jsonParse(jsonObject, "order_num", 0);
        return paymentType;
    }

    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFourLastNumber() {
        return fourLastNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getCardMask() {
        return cardMask;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isActiveInStore() {
        return isActiveInStore;
    }

    public String getMethodPaymentName() {
        return methodPaymentName;
    }

    public String getBudget() {
        return budget;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    @Override
    public int getOrderNum() {
        return orderNum;
    }

    /**
     * Changing orderNum after parsing changes where this item falls in any later sort that uses
     * compareTo.
     */
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * No file descriptors are written into the Parcel, so no special-content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(iconUrl);
        dest.writeString(fourLastNumber);
        dest.writeString(title);
        dest.writeString(cardMask);
        dest.writeString(notes);
        dest.writeString(methodPaymentName);
        dest.writeString(budget);
        dest.writeString(shortTitle);
        dest.writeInt(orderNum);
        // Each boolean is written as a single byte, 1 or 0, in the last two positions, where the
        // Parcel constructor reads them back.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isActiveInStore ? 1 : 0));
    }

    /**
     * Sorts in ascending order of orderNum against any SortResponse's getOrderNum. Integer.compare
     * avoids the overflow that subtracting the two ints could cause. For example, 2 against 5
     * gives a negative result, so 2 sorts first.
     */
    @Override
    public int compareTo(SortResponse sortResponse) {
        return Integer.compare(orderNum, sortResponse.getOrderNum());
    }
}
