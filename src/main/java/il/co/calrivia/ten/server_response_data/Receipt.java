/*
 * Parses a fueling or payment receipt from the server object. createResponse fills a new Receipt:
 * the fuel type, quantity, invoice number, paying customer type, program benefit, the sales list,
 * and a nested ScratchCoupon. The request id and the total sum are not in the JSON; callers set
 * them afterwards through setRequestId, setTotalQuant and setTotalSum, and setTotalQuant
 * overwrites the parsed "quantity".
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.ten.servers_responses.GetFuelRequestStatusResponse.CustomerTypeEnum;

import java.util.List;

import org.json.JSONObject;

/**
 * The receipt of an ended fueling ("last_call") or of a store payment ("payment"). The fuel
 * request status adds its request id and totals through the setters.
 */
public class Receipt extends BaseResponse {

    /**
     * Never parsed; it stays 0 until setRequestId is called.
     */
    private int requestId;
    /**
     * A missing key gives -1, not 0.
     */
    private int fuelTypeCode;
    /**
     * totalSum is only ever assigned through setTotalSum.
     */
    private String totalQuant, totalSum;
    private String invoiceNumber, customerProgram, customerProgramBenefitValue, totalPaid;
    private String obligoCardNumber, scratchCardId, businessFuelingId;
    private boolean isShowTotalPrice, isFrameEmpty;
    private CustomerTypeEnum customerType;
    private ScratchCoupon scratchCoupon;
    private List<Sale> saleList;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        Receipt receipt = new Receipt();
        receipt.fuelTypeCode = Parser.jsonParse(jsonObject, "fuel_type_code", -1);
        receipt.totalQuant = Parser.jsonParse(jsonObject, "quantity", Parser.createTempString());
        receipt.invoiceNumber = Parser.jsonParse(jsonObject, "invoice_number", Parser.createTempString());
        receipt.isShowTotalPrice = Parser.jsonParse(jsonObject, "show_total_price", false);
        // "payment_type" is the ordinal of the customer type that paid; an unknown one is NONE,
        // which shows no receipt.
        int paymentType = Parser.jsonParse(jsonObject, "payment_type", CustomerTypeEnum.NONE.ordinal());
        // For example, payment_type 0 maps to values()[0]. A value of -1, or one at or above the
        // number of constants, falls back to NONE instead of throwing
        // ArrayIndexOutOfBoundsException. The default NONE.ordinal() maps back to NONE.
        receipt.customerType = paymentType >= 0 && paymentType < CustomerTypeEnum.values().length
                ? CustomerTypeEnum.values()[paymentType] : CustomerTypeEnum.NONE;
        receipt.customerProgram = Parser.jsonParse(jsonObject, "customer_program", Parser.createTempString());
        receipt.customerProgramBenefitValue = Parser.jsonParse(jsonObject, "customer_program_benefit_value", Parser.createTempString());
        receipt.totalPaid = Parser.jsonParse(jsonObject, "total_paid", Parser.createTempString());
        receipt.isFrameEmpty = Parser.jsonParse(jsonObject, "frame_is_empty", false);
        receipt.obligoCardNumber = Parser.jsonParse(jsonObject, "obligo_card_number", Parser.createTempString());
        // The sales come from "salesArr", with an empty JSONObject in its place when it is
        // missing, and each entry is parsed through a blank Sale.
        receipt.saleList = Parser.createList(Parser.jsonParse(jsonObject, "salesArr", new JSONObject()), new Sale());
        receipt.scratchCardId = Parser.jsonParse(jsonObject, "scratch_card_id", Parser.createTempString());
        // A receipt without "scratch_coupon" still holds a ScratchCoupon with default fields, so
        // getScratchCoupon does not return null because of a missing key.
        receipt.scratchCoupon = (ScratchCoupon) new ScratchCoupon().createResponse(Parser.jsonParse(jsonObject, "scratch_coupon", new JSONObject()));
        receipt.businessFuelingId = Parser.jsonParse(jsonObject, "business_fueling_id", Parser.createTempString());
        return receipt;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * Called after parsing to attach the id of the fuel request this receipt belongs to.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getTotalQuant() {
        return totalQuant;
    }

    public void setTotalQuant(String totalQuant) {
        this.totalQuant = totalQuant;
    }

    public void setTotalSum(String totalSum) {
        this.totalSum = totalSum;
    }

    /**
     * -1 when the receipt names no fuel type.
     */
    public int getFuelTypeCode() {
        return fuelTypeCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public boolean isShowTotalPrice() {
        return isShowTotalPrice;
    }

    public CustomerTypeEnum getCustomerType() {
        return customerType;
    }

    public String getCustomerProgram() {
        return customerProgram;
    }

    public String getCustomerProgramBenefitValue() {
        return customerProgramBenefitValue;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    /**
     * True when the user's fueling frame (credit line) is used up.
     */
    public boolean isFrameEmpty() {
        return isFrameEmpty;
    }

    public String getObligoCardNumber() {
        return obligoCardNumber;
    }

    public List<Sale> getSaleList() {
        return saleList;
    }

    public String getScratchCardId() {
        return scratchCardId;
    }

    public ScratchCoupon getScratchCoupon() {
        return scratchCoupon;
    }

    public String getBusinessFuelingId() {
        return businessFuelingId;
    }
}
