/*
 * Holds a flat set of string constants, each pairing a Java identifier with a fixed text value;
 * the class has no methods or state, so callers only read these fields. Because every field is a
 * static final String initialised with a literal, Java treats it as a compile-time constant and
 * copies the text into each class that references it, so changing a value means recompiling those
 * classes, not just this one.
 */
package il.co.calrivia.ten.events;

public class EventNames {
    public static final String USER_ID = "user_id";
    public static final String ERROR_CONTACT = "error_contact";
    public static final String APPROVE_TERMS = "approve_terms";
    public static final String CONFIRM_PASSWORD = "confirm_password";
    public static final String ADD_PERSONAL_INFO = "add_personal_info";
    public static final String ADD_CREDIT_CARD = "add_credit_card";
    public static final String MY_COLLECT = "my_collect";
    public static final String PRESS_TO_CUPPON = "press_to_cuppon";
    public static final String FAILED_PINCODE = "failed_pincode";
    public static final String SUCCESS_PINCODE = "success_pincode";
    public static final String USE_THE_COUPON = "use_the_coupon";
    public static final String PINCODE_HELP = "pincode_help";
    public static final String CALL_US = "call_us";
    public static final String CHOOSE_FUEL = "choose_fuel";
    public static final String LIMIT_FUEL = "limit_fuel";
    public static final String START_FUEL = "start_fuel";
    public static final String FINISH_FUEL = "finish_fuel";
    public static final String CONTACT_US = "contact_us";
    /**
     * The identifier spelling and the string spelling differ here; only the string value is
     * visible to anything that compares or records it, so a search for the literal must use
     * "cancel_fuel_pop_up".
     */
    public static final String CENCEL_FUEL_POP_UP = "cancel_fuel_pop_up";
    public static final String POP_UP_FUEL_PASWORD = "pop_up_fuel_pasword";
    public static final String SKIP_PASWORD = "skip_pasword";
    public static final String SKIP_NO_PHONE = "skip_no_phone";
    public static final String CONTINUE_WITH_PHONE = "continue_with_phone";
    public static final String SIGN_UP_POP_UP = "sign_up_pop_up";
    public static final String SIGN_UP_COMPLETE = "sign_up_complete";
    public static final String SIGN_UP_POP_UP_EXITE = "sign_up_pop_up_exite";
    /**
     * Unlike most entries, this value and the next keep capital letters; Java string comparison is
     * case-sensitive, so "Coupon_Pop_Up_Cancel" and "coupon_pop_up_cancel" count as different
     * names.
     */
    public static final String COUPON_POP_UP_CANCEL = "Coupon_Pop_Up_Cancel";
    public static final String FUEL_POP_UP_BLOCK_CONTACT = "Fuel_Pop_Up_Block_Contact";
    /**
     * This value stays all lowercase although the entry above is capitalised, so the two coupon
     * pop-up values do not share one casing pattern.
     */
    public static final String COUPON_POP_UP_EXIT = "coupon_pop_up_exit";
    public static final String FIRST_PAGE_SKIP = "first_page_skip";
    public static final String FIRST_PAGE_SIGN_IN = "first_page_sign_in";
    public static final String PHONE_NUMBER_SIGN_IN = "phone_number_sign_in";
    public static final String NO_REG_PAY_IN_STORE = "no_reg_pay_in_store";
    public static final String NO_REG_NEVIGATION = "no_reg_nevigation";
    public static final String NO_REG_TIDLUK = "no_reg_tidluk";
    /**
     * The five DALKAN_* values begin with the prefix "10_" and use capitalised words, which the
     * identifiers drop; the string, not the identifier, is the name anything downstream sees.
     */
    public static final String DALKAN_SIGNIN = "10_Dalkan_Signin";
    public static final String DALKAN_CLIENT = "10_Dalkan_Client";
    public static final String DALKAN_INVOICE = "10_Dalkan_Invoice";
    public static final String DALKAN_NEVIGATION = "10_Dalkan_Nevigation";
    public static final String DALKAN_PAY_IN_STORE = "10_Dalkan_Pay_In_Store";
    public static final String POPUP_REGISTER = "popup_register";
    public static final String CREDIT_CLIENT = "credit_client";
    public static final String CREDIT_NEVIGATION = "credit_nevigation";
    public static final String CREDIT_PAY_IN_STORE = "credit_pay_in_store";
    public static final String CREDIT_TIDLUK = "credit_tidluk";
    public static final String TEN_TICKET_FORGET = "ten_ticket_forget";
    public static final String TEN_TICKET_SIGNIN = "ten_ticket_signin";
    public static final String TICKET_CLIENT = "ticket_client";
    public static final String FUEL_PAY_IN_STORE = "fuel_pay_in_store";
    public static final String FUEL_NEVIGATION = "fuel_nevigation";
    public static final String FUEL_TIDLUK = "fuel_tidluk";
    public static final String NEVIGATION_TO_STATION = "nevigation_to_station";
    public static final String REALIZATION_OF_MONEY = "realization_of_money";
    public static final String POPUP_SKIP = "popup_skip";
    public static final String REGISTER_10VIP = "register_10vip";
    public static final String REGISTER_WITH_CREDIT = "register_with_credit";
    public static final String EXIT_APP_YES = "exit_app_yes";
    public static final String EXIT_APP_NO = "exit_app_no";
    public static final String FACEBOOK_PAGE = "facebook_page";
    public static final String FUEL_INVOICE_EXIT = "fuel_invoice_exit";
    public static final String FUEL_INVOICE_NUMBER = "fuel_invoice_number";
    public static final String FUEL_LIMITATION_EXIT = "fuel_limitation_exit";
    public static final String FUEL_LIMITE_PAY = "fuel_limite_pay";
    public static final String FUEL_LIMITE_NUMBER = "fuel_limite_number";
    public static final String FUEL_LIMITE_LITERS = "fuel_limite_liters";
    public static final String FUEL_POP_UP_BLOCK_CLOSE = "fuel_pop_up_block_close";
}
