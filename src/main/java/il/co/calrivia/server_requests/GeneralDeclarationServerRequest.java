/*
 * Defines the request that fetches the general declaration payload. The sample JSON below shows
 * what that payload holds: languages, translated texts, menus, stations, customer types, programs
 * and numeric settings. Construction fixes the request name, an empty parameter map, an options
 * object and the COMPLEX storage type, and hands them all to BaseServerRequest. Parsing of a raw
 * JSONObject is delegated to a BaseGeneralDeclarationResponse that callers inject through the
 * setter, so the setter must run before buildResponse is reached. The class also supplies a Gson
 * Type for the response, a large hard-coded sample response, and a fixed false from
 * shouldUseTemplateResponse.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Subclass of BaseServerRequest that overrides four hooks: buildResponse, getType,
 * getTemplateResponse and shouldUseTemplateResponse. Its only mutable state is the injected
 * response object. Everything else is either passed upward once in the constructor or returned as
 * a constant from the overridden hooks, so two instances differ only in their listener and in
 * whatever response object each was given.
 */
public class GeneralDeclarationServerRequest extends BaseServerRequest {

    /**
     * Request name handed to the superclass constructor by every instance. Being public and
     * static, other code can refer to the same string without building a request.
     */
    public static final String REQUEST_NAME = "generalDeclaration";

    /**
     * Response object that acts as the parser in buildResponse. It starts null and is assigned
     * only through setBaseGeneralDeclarationResponse, so an instance that never gets that call
     * will throw NullPointerException the first time buildResponse runs.
     */
    private BaseGeneralDeclarationResponse baseGeneralDeclarationResponse;

    /**
     * Only public way to build the request. Callers supply just the listener, and the options are
     * fixed to new OptionsRequest(false, true) by chaining to the private constructor. Each
     * instance therefore gets its own freshly built OptionsRequest rather than sharing one with
     * other requests.
     */
    public GeneralDeclarationServerRequest(OnServerRequestDoneListener onDoneListener) {
        // An explicit this(...) call must be the first statement of a constructor, which is why
        // the options object is created inline in the argument list rather than in a local
        // variable declared beforehand.
        this(new OptionsRequest(false, true), onDoneListener);
    }

    /**
     * Private, so outside code cannot choose the options; it can only reach this through the
     * public one-argument constructor. All shared setup, the superclass call and the storage type,
     * sits here once.
     */
    private GeneralDeclarationServerRequest(OptionsRequest optionsRequest,
                                           OnServerRequestDoneListener onDoneListener) {
        // Passes the request name, a new empty HashMap as the parameter map, the options and the
        // listener to BaseServerRequest. Because the map is created per instance, no two requests
        // hold the same map object, so entries put into one request's map do not appear in
        // another's.
        super(REQUEST_NAME, new HashMap<>(), optionsRequest, onDoneListener);

        // Runs after super(...), as Java requires, so COMPLEX replaces whatever storage type the
        // superclass constructor set. Calling it before super is not allowed. Dropping it would
        // leave whatever storage type the superclass sets in effect for this request.
        setStorageTypeEnum(StorageTypeEnum.COMPLEX);
    }

    /**
     * Injects the parser used by buildResponse. It takes null without any check and simply
     * overwrites an earlier value, so the last call made before buildResponse runs decides which
     * object builds the response. There is no synchronization, so a call from another thread has
     * no ordering guarantee against buildResponse.
     */
    public void setBaseGeneralDeclarationResponse(BaseGeneralDeclarationResponse baseGeneralDeclarationResponse) {
        this.baseGeneralDeclarationResponse = baseGeneralDeclarationResponse;
    }

    /**
     * Turns the raw org.json JSONObject into a BaseServerRequestResponse by handing it to the
     * injected object's createResponse and returning the result unchanged. This class adds no
     * parsing of its own, so which concrete response comes back depends only on the object given
     * through the setter.
     */
    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject rawResponse) {
        // Precondition: setBaseGeneralDeclarationResponse has been called with a non-null object,
        // otherwise this dereference throws NullPointerException. Any unchecked exception raised
        // by createResponse passes straight out, because nothing here catches it.
        return baseGeneralDeclarationResponse.createResponse(rawResponse);
    }

    /**
     * Reports the response type as a java.lang.reflect.Type. The empty braces create an anonymous
     * subclass of Gson's TypeToken, which is how TypeToken captures its type argument. Its
     * no-argument constructor is protected, so a plain new TypeToken<...>() without the braces
     * would not compile here.
     */
    @Override
    protected Type getType() {
        // The captured type is always the declared class BaseGeneralDeclarationResponse with no
        // type arguments, whatever subclass may have been injected through the setter. This Type
        // and the runtime class of the object buildResponse uses can therefore differ. A new
        // anonymous TypeToken instance is created on each call.
        return new TypeToken<BaseGeneralDeclarationResponse>() {}.getType();
    }

    //region -------------------- #Override -------------------

    @Override
    protected String getTemplateResponse() {
        // Returns one JSON object as a sample declaration payload; as a constant expression it is
        // the same interned String on each call. A \\n written inside a value becomes the JSON
        // escape for a line break, while the \n ending each source line is only whitespace between
        // tokens. Several collections are objects keyed by numeric strings; customer_typesArr uses
        // keys 1, 2 and 4, so keys are not a dense index. Types vary: customer_typesArr ids are
        // numbers, most other ids strings, and one station's day 3 has to_hour 0 rather than an
        // HH:MM string. Program *_benefit_type values 1 to 4 match keys of
        // customer_program_benefit_typesArr, whose templates hold a {value} slot.
        return "{\n" +
                "  \"languagesArr\": [\n" +
                "    {\n" +
                "      \"active\": \"1\",\n" +
                "      \"id\": \"1\",\n" +
                "      \"title\": \"he\",\n" +
                "      \"description\": \"עברית\",\n" +
                "      \"direction\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"active\": \"1\",\n" +
                "      \"id\": \"2\",\n" +
                "      \"title\": \"en\",\n" +
                "      \"description\": \"English\",\n" +
                "      \"direction\": \"2\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"cachedArr\": [],\n" +
                "  \"server_time\": 1566282443,\n" +
                "  \"media_server\": \"https://media.example\",\n" +
                "  \"throw_errorArr\": [\n" +
                "    150,\n" +
                "    250,\n" +
                "    600,\n" +
                "    30\n" +
                "  ],\n" +
                "  \"throw_to_menu_errorArr\": [],\n" +
                "  \"throw_to_registrationArr\": [\n" +
                "    430\n" +
                "  ],\n" +
                "  \"translationsArr\": {\n" +
                "    \"test_gd\": \"%D7%98%D7%A1%D7%9851%20GD\",\n" +
                "    \"login_sub_title\": \"נשלח לך סמס עם קוד חד פעמי\",\n" +
                "    \"login_title\": \"הזן את מספר הנייד שלך\",\n" +
                "    \"login_get_phone\": \"מספר נייד\",\n" +
                "    \"login_btn_next\": \"המשך\",\n" +
                "    \"login_btn_no_login_next\": \"{המשך ללא התחברות}\",\n" +
                "    \"registername_title\": \"נשמח לדעת מה שמך\",\n" +
                "    \"registername_btn_next\": \"המשך\",\n" +
                "    \"registercodevalidation_title\": \"הזן את הקוד שקיבלת בבקשה\",\n" +
                "    \"registercodevalidation_sub_title\": \"קוד נשלח בהצלחה למספר\",\n" +
                "    \"registercodevalidation_btn_not_get_code\": \"{לא קיבלתי, שלח שוב}\",\n" +
                "    \"registercodevalidation_btn_contact_us\": \"נתקלת בבעיה? צור קשר\",\n" +
                "    \"register_name_first_name_placeholder\": \"שם פרטי\",\n" +
                "    \"register_name_last_name_placeholder\": \"שם משפחה\",\n" +
                "    \"successful_registration_popup_title\": \"הרשמתך הסתיימה בהצלחה!\",\n" +
                "    \"successful_registration_popup_sub_title\": \"מעתה תוכל לתדלק בקלות מהאפליקציה,\\nולצבור נקודות ששוות כסף!\",\n" +
                "    \"successful_registration_popup_btn_got_it\": \"מגניב, קיבלתי!\",\n" +
                "    \"successful_registration_popup_btn_add_car\": \"+ הוסף רכב\",\n" +
                "    \"please_enter_details_popup_title\": \"לקוח יקר\",\n" +
                "    \"please_enter_details_popup_sub_title\": \"אנא מלא את כל הפרטים כדי שנוכל למצוא\\nאותך במערכת. רק כך תוכל לתדלק דרך האפליקציה\\nשל דלק טן ולצבור נקודות למבצעים והטבות.\",\n" +
                "    \"please_enter_details_popup_btn_skip\": \"דלג\",\n" +
                "    \"please_enter_details_popup_btn_register\": \"הרשם\",\n" +
                "    \"have_another_creditcard_popup_title\": \"לקוח יקר\",\n" +
                "    \"have_another_creditcard_popup_sub_title\": \"זהינו שברשותך יש כרטיס תדלוק נוסף \\nלרכב מספר {X}\\nהמוגדר ל{Y}\",\n" +
                "    \"have_another_creditcard_popup_btn_skip\": \"דלג\",\n" +
                "    \"have_another_creditcard_popup_btn_add\": \"הוספה\",\n" +
                "    \"show_cvvnumber_location_popup_title\": \"<userName> שלום רב\",\n" +
                "    \"show_cvvnumber_location_popup_sub_title\": \"המחשה למיקום המספר בגב הכרטיס\",\n" +
                "    \"business_refueling_card_registration_btn_next\": \"המשך\",\n" +
                "    \"business_refueling_card_registration_title\": \"לקוח דלק Ten\",\n" +
                "    \"business_refueling_card_registration_placeholder_business_number\": \"מספר ח.פ/עוסק מורשה\",\n" +
                "    \"business_refueling_card_registration_placeholder_car_number\": \"מספר רכב\",\n" +
                "    \"business_refueling_card_registration_business_number_error\": \"חשבון זה לא נמצא במערכת\",\n" +
                "    \"business_refueling_card_registration_car_number_error\": \"מספר רכב לא תקין\",\n" +
                "    \"registername_first_name_error\": \"שם פרטי אינו תקין\",\n" +
                "    \"registername_last_name_error\": \"שם משפחה אינו תקין\",\n" +
                "    \"login_phone_error\": \"מספר נייד אינו תקין, אנא הזן שנית\",\n" +
                "    \"registercodevalidation_sending_sns\": \"{שולח..}\",\n" +
                "    \"registercodevalidation_already_send\": \"{נשלח!}\",\n" +
                "    \"register_ten_card_title\": \"הזן בבקשה את פרטי כרטיס Ten שברשותך\",\n" +
                "    \"register_ten_card_btn_next\": \"המשך\",\n" +
                "    \"register_ten_card_secretcoder_placeholder\": \"קוד סודי\",\n" +
                "    \"register_ten_cardnumber_placeholder\": \"מספר כרטיס\",\n" +
                "    \"register_ten_card_error_secret_code\": \"קוד סודי שגוי\",\n" +
                "    \"register_ten_card_error_cardnumber\": \"כרטיס זה אינו תקין\",\n" +
                "    \"register_car_title\": \"ועכשיו נדבר קצת על הרכב שלך\",\n" +
                "    \"register_car_id_placeholder\": \"ת.ז\",\n" +
                "    \"register_car_car_number_placeholder\": \"מספר רכב\",\n" +
                "    \"register_car_btn_next\": \"המשך\",\n" +
                "    \"register_car_txt_error_id\": \"ת.ז אינה תקינה\",\n" +
                "    \"register_car_txt_error_car_number\": \"מספר רכב זה לא נמצא\",\n" +
                "    \"register_car_txt_fuel_type\": \"סוג דלק\",\n" +
                "    \"car_information_club_title\": \"ועכשיו נדבר קצת על הרכב שלך\",\n" +
                "    \"car_information_club_select_fuel_title\": \"סוג דלק ?\",\n" +
                "    \"car_information_club_license_plate_placeholder\": \"מספר רכב\",\n" +
                "    \"car_information_club_license_plate_invalid_error\": \"מספר רכב לא תקין\",\n" +
                "    \"car_information_club_submit_btn\": \"המשך\",\n" +
                "    \"tool_tips_popup_title\": \"<userName> שלום רב,\",\n" +
                "    \"tool_tips_popup_sub_title\": \"המחשה למיקום המספר על גבי הכרטיס\",\n" +
                "    \"customer_type_title\": \"אנא בחר איזה סוג לקוח אתה\",\n" +
                "    \"register_ten_card_btn_forgot_code\": \"{שכחתי את הקוד}\",\n" +
                "    \"popup_block_user_title\": \"אוי לא!\",\n" +
                "    \"popup_block_user_sub_title\": \"נראה שנחסמת אחרי הזנת קוד שגוי\\nנסה שוב בעוד 24 שעות\",\n" +
                "    \"popup_block_user_contact_us\": \"צור קשר\",\n" +
                "    \"insert_pin_code_title\": \"יצירת סיסמת אבטחה\",\n" +
                "    \"insert_pin_code_sub_title\": \"בחר סיסמה\",\n" +
                "    \"insert_pin_code_submit_btn\": \"המשך\",\n" +
                "    \"verify_pin_code_title\": \"רק נוודא שהקלדת נכון\",\n" +
                "    \"verify_pin_code_sub_title\": \"אמת סיסמה\",\n" +
                "    \"verify_pin_code_submit_btn\": \"סיים\",\n" +
                "    \"verify_pin_code_error\": \"סיסמה לא אומתה\",\n" +
                "    \"credit_card_details_title\": \"לכל רכב דרוש כרטיס אשראי\",\n" +
                "    \"credit_card_details_sub_title\": \"כדי שתוכל לתדלק בקלות ולצבור נקודות!\",\n" +
                "    \"credit_card_details_button\": \"צלם את הכרטיס במקום להזין את הפרטים\",\n" +
                "    \"extra_security_title\": \"בחר בדיקת אבטחה נוספת\",\n" +
                "    \"extra_security_sub_title\": \"אנא בחר באיזו שיטה לאבטח את האפליקציה\",\n" +
                "    \"extra_security_skip_btn\": \"{דלג}\",\n" +
                "    \"extra_security_submit_btn\": \"המשך\",\n" +
                "    \"gps_permission_is_missing_popup_title\": \"<רוני> שלום רב,\",\n" +
                "    \"gps_permission_is_missing_popup_sub_title\": \"אנא הדלק את ה GPS שלך כדי שנוכל לאפשר\\nלך לתדלק בתחנה בה אתה נמצא\\n\\nהגדרות > מיקום > הפעלת GPS עם תוכנות >\\nאפליקציית Ten\",\n" +
                "    \"gps_permission_is_missing_popup_btn_skip\": \"דלג\",\n" +
                "    \"gps_permission_is_missing_popup_btn_definitions\": \"עבור להגדרות\",\n" +
                "    \"ensure_switch_from_ten_card_popup_title\": \"<רוני> שים לב\",\n" +
                "    \"ensure_switch_from_ten_card_popup_sub_title\": \"עברת לאמצעי תשלום אחר ופחות משתלם.\\nבתדלוק עם כרטיס המועדון של Ten\\nמוענקת לך הנחה החוסכת לך 5% \\nעל כל ליטר\",\n" +
                "    \"ensure_switch_from_ten_card_popup_skip\": \"מעדיף כרטיס אשראי\",\n" +
                "    \"ensure_switch_from_ten_card_popup_btn_switch\": \"החלף לתדלוק בכרטיס  Ten\",\n" +
                "    \"ensure_correct_pump_popup_title\": \"היי <רוני>!\",\n" +
                "    \"ensure_correct_pump_popup_sub_title\": \"האם אתה בטוח שאתה עומד בתחנת \\n<ת״א מתחם התחנה> מול משאבה מספר ?\",\n" +
                "    \"ensure_correct_pump_popup_self_service\": \"המשך בתדלוק בשירות עצמי\",\n" +
                "    \"ensure_correct_pump_popup_full_service\": \"המשך בתדלוק בשירות מלא\",\n" +
                "    \"points_how_it_work_popup_title\": \"לקוח יקר\",\n" +
                "    \"points_how_it_work_popup_sub_title\": \"מועדון הלקוחות של Ten נותן לכם את האפשרות לצבור נקודות בכל תדלוק. <יותר נקודות יותר הטבות!>\",\n" +
                "    \"points_how_it_work_popup_bottom_text\": \"Ten, מס׳ 1 במחירים ובשירות!\",\n" +
                "    \"gps_location_problem_popup_btn_no\": \"לא\",\n" +
                "    \"gps_location_problem_popup_btn_yes\": \"כן\",\n" +
                "    \"gps_location_problem_popup_sub_title\": \"האם לאשר תדלוק?\",\n" +
                "    \"gps_location_problem_popup_title\": \"אנחנו לא רואים אותך בתחנה\",\n" +
                "    \"obligo_balance_is_over_popup_title\": \"אופס!\",\n" +
                "    \"obligo_balance_is_over_popup_sub_title\": \"ניראה שיתרת האובליגו לכרטיס <XXXX>\\nהסתיימה לכן נאלצנו לעצור את תהליך התדלוק.\\nניתן להגדיל את יתרת האובליגו באמצעות יצירת\\nקשר עם שירות הלקוחות\",\n" +
                "    \"change_station_title\": \"בחר באיזה תחנה אתה נמצא\",\n" +
                "    \"email_sent_successfully_popup_title\": \"העתק של החשבונית נשלח למייל\\n<user@mail.example>\",\n" +
                "    \"email_sent_successfully_popup_btn_confirm\": \"סיום\",\n" +
                "    \"insert_your_email_address_popup_title\": \"אנא הקלד את הדוא״ל שאליו\\nתרצה שנשלח את החשבונית שלך\",\n" +
                "    \"insert_your_email_address_popup_placeholder\": \"דוא״ל\",\n" +
                "    \"insert_your_email_address_popup_email_error\": \"כתובת דוא\\\"ל לא תקינה\",\n" +
                "    \"insert_your_email_address_popup_btn_confirm\": \"המשך\",\n" +
                "    \"pick_pump_obligo_liter_popup_title\": \"בחר סוג הגבלה\",\n" +
                "    \"pick_pump_obligo_liter_popup_btn_confirm\": \"שמור\",\n" +
                "    \"pick_pump_obligo_liter_popup_btn_init\": \"{אפס}\",\n" +
                "    \"pick_pump_obligo_liter_popup_liter\": \"ליטר\",\n" +
                "    \"pick_pump_obligo_liter_popup_limit_input_title\": \"אנא בחר את הגבלת הדלק\",\n" +
                "    \"pick_pump_obligo_liter_popup_pick_limit_format_title\": \"הגבלת כמות ליטר לתדלוק\",\n" +
                "    \"pick_pump_obligo_liter_popup_txt_liter\": \"ליטר\",\n" +
                "    \"pick_pump_obligo_liter_popup_txt_money\": \"כסף\",\n" +
                "    \"pick_pump_which_car_popup_title\": \"בחר איזה רכב ברצונך לתדלק?\",\n" +
                "    \"fueling_and_extra_services_title\": \"התחל בתדלוק\",\n" +
                "    \"fueling_and_extra_services_sub_title\": \"המשאבה פתוחה\",\n" +
                "    \"fueling_and_extra_services_lbl_extra_services_title\": \"שירותים נוספים\",\n" +
                "    \"fueling_and_extra_services_btn_call_the_refueler\": \"קרא למתדלק\",\n" +
                "    \"fueling_and_extra_services_txt_money\": \"תשלום\",\n" +
                "    \"fueling_and_extra_services_txt_liter\": \"ליטר\",\n" +
                "    \"fueling_and_extra_services_btn_cancel\": \"{בטל}\",\n" +
                "    \"fueling_process_details_lbl_obligo_balance\": \"יתרת אובליגו: <24> ליטרים\",\n" +
                "    \"fueling_process_details_btn_full_service\": \"תדלק בשירות מלא\",\n" +
                "    \"fueling_process_details_btn_self_service\": \"תדלק בשירות עצמי\",\n" +
                "    \"fueling_process_details_btn_change_branche\": \"{שינוי תחנה}\",\n" +
                "    \"fueling_process_details_lbl_pumps_title\": \"בחרו משאבה לפתיחה\",\n" +
                "    \"gps_permission_is_missing_popup_sub_title_android\": \"אנא הדלק את ה GPS שלך כדי שנוכל לאפשר\\nלך לתדלק בתחנה בה אתה נמצא\",\n" +
                "    \"popup_fingerprint_register_one_or_more_fingerprint\": \"יש לרשום לפחות טביעת אצבע אחת בהגדרות המכשיר\",\n" +
                "    \"popup_fingerprint_authentication_permission_not_enabled\": \"הרשאת טביעת אצבע חסרה בהגדרות המכשיר\",\n" +
                "    \"popup_fingerprint_lock_screen_security_not_enabled_in_settings\": \"אבטחת מסך הנעילה לא מאופשרת בהגדרות המכשיר\",\n" +
                "    \"fingerprint_authentication_failed\": \"הזיהוי ע\\\"י טביעת האצבע נכשל\",\n" +
                "    \"thanks_for_fueling_ten_lbl_heder_title\": \"תודה שתדלקת ב Ten\",\n" +
                "    \"thanks_for_fueling_ten_lbl_header_sub_title\": \"חשבונית מס׳ <123456789>\",\n" +
                "    \"thanks_for_fueling_ten_lbl_fuel_title\": \"תדלקת\",\n" +
                "    \"thanks_for_fueling_ten_lbl_gain_title\": \"הרווחת\",\n" +
                "    \"thanks_for_fueling_ten_lbl_save_title\": \"חסכת\",\n" +
                "    \"thanks_for_fueling_ten_lbl_sum_title\": \"סה״כ לחיוב\",\n" +
                "    \"thanks_for_fueling_ten_btn_confirm\": \"שלח העתק למייל\",\n" +
                "    \"pick_pump_obligo_liter_popup_pick_limit_format_sum_title\": \"הגבלת סכום לתדלוק\",\n" +
                "    \"pick_pump_obligo_liter_popup_limit_input_sum_title\": \"אנא הזן את הגבלת הסכום\",\n" +
                "    \"pick_pump_obligo_liter_popup_nis\": \"₪\",\n" +
                "    \"fueling_and_extra_services_full_title\": \"המתדלק בדרך אליך\",\n" +
                "    \"identification_code_title\": \"היי <רוני>!\",\n" +
                "    \"identification_code_sub_title\": \"להשלמת תהליך התדלוק עליך להזין את הסיסמה\\nבת 4 הספרות שלך\",\n" +
                "    \"identification_code_cancel_btn\": \"{ביטול}\",\n" +
                "    \"identification_code_error\": \"הקוד שגוי, אנא הזן שנית\",\n" +
                "    \"fueling_and_extra_services_timer\": \"0:<59> שניות\",\n" +
                "    \"dropdown_header\": \"בחר רכב\",\n" +
                "    \"main_screen_fueling_image_title_logged_in_user_key\": \"תדלק\",\n" +
                "    \"main_screen_fueling_image_title_user_not_connected_key\": \"הרשמה\",\n" +
                "    \"main_screen_accumulation_pay_image_title_key\": \"תשלום בחנות\",\n" +
                "    \"main_screen_invoice_image_title_key\": \"הזן חשבונית\",\n" +
                "    \"main_screen_fuel_sale_navigation_image_title_key\": \"נווט לתחנה\",\n" +
                "    \"main_screen_default_navigation_image_title_key\": \"נווט\",\n" +
                "    \"main_screen_fueling_my_prices_title_key\": \"המחיר שלי\",\n" +
                "    \"main_screen_fueling_station_prices_title_key\": \"המחיר בתחנה\",\n" +
                "    \"main_screen_fueling_in_station_title_key\": \"נמצא בתחנה\",\n" +
                "    \"main_screen_fueling_open_gps_btn_key\": \"הדלק GPS\",\n" +
                "    \"main_screen_accumulation_how_does_it_work_key\": \"איך זה עובד?\",\n" +
                "    \"main_screen_fueling_full_service_title_key\": \"שירות מלא\",\n" +
                "    \"main_screen_fueling_self_service_title_key\": \"שירות עצמי\",\n" +
                "    \"main_screen_coupon_free_title_key\": \"חינם\",\n" +
                "    \"main_screen_benefit_coupon_point_title_key\": \"שווי הטבה\",\n" +
                "    \"main_screen_benefit_coupon_strip_title_key\": \"ממש הטבה\",\n" +
                "    \"main_screen_sale_coupon_strip_title_key\": \"לחץ לקופון\",\n" +
                "    \"main_screen_benefit_coupon_point_key\": \"נקודות\",\n" +
                "    \"confirm_payment_request_pay_btn\": \"שלם\",\n" +
                "    \"confirm_payment_request_insert_credit_card_btn\": \"הזן כרטיס אשראי\",\n" +
                "    \"confirm_payment_request_undefined_payment_method_title\": \"לא הוגדר אמצעי תשלום\",\n" +
                "    \"confirm_payment_request_method_of_payment_title\": \"אמצעי תשלום\",\n" +
                "    \"confirm_payment_request_used_coupon_title\": \"קופונים שנוצלו\",\n" +
                "    \"confirm_payment_request_item_title\": \"אישור בקשת תשלום\",\n" +
                "    \"confirm_payment_request_item_accumulation_title\": \"צבירה שמומשה\",\n" +
                "    \"confirm_payment_request_item_total_price_title\": \"לתשלום\",\n" +
                "    \"login_underline_text\": \"{המשך ללא הרשמה}\",\n" +
                "    \"registercodevalidation_send_new_code\": \"שולח קוד חדש\",\n" +
                "    \"registercodevalidation_send_new_code_success\": \"קוד חדש נשלח בהצלחה\",\n" +
                "    \"registercodevalidation_sub_title_change\": \"קוד נשלח בהצלחה למספר\",\n" +
                "    \"welcome_delek_ten\": \"ברוכים הבאים לאפליקציה של דלק טן!\",\n" +
                "    \"confirm\": \"אני מאשר/ת את תנאי השימוש\",\n" +
                "    \"registercodevalidation_sub_title_code\": \"הזן את הקוד שקיבלת\",\n" +
                "    \"car_information_club_fuel_type\": \"בחר את סוג הדלק המתאים לך\",\n" +
                "    \"car_information_club_id\": \"ת.ז בעל הרכב\",\n" +
                "    \"error_full_name\": \"דיווח על טעות\",\n" +
                "    \"register_success_title\": \"הרשמתך הסתיימה בהצלחה!\",\n" +
                "    \"register_success_subtitle\": \"מעתה תוכל לתדלק בקלות מהאפליקציה,\\nוצבור נקודות ששוות כסף!\",\n" +
                "    \"register_success_finish\": \"מגניב, קיבלתי!\",\n" +
                "    \"register_success_add_car\": \"+ הוסף רכב\",\n" +
                "    \"security_tooltip_title\": \"{X}, תוכל ליצור כעת סיסמת אבטחה לשימוש באפליקציה, על מנת להבטיח שימוש בטוח.\",\n" +
                "    \"security_tooltip_subtitle\": \"אם לא מתחשק לך כרגע, האפשרות תחכה לך באזור האישי כשתהיה מוכן.\",\n" +
                "    \"security_tooltip_blue_btn\": \"אבטחו אותי\",\n" +
                "    \"security_tooltip_skip\": \"דלג\",\n" +
                "    \"error_phone_number\": \"מספר אינו תקין, אנא הזן שנית\",\n" +
                "    \"login_underline_text_iOS\": \"המשך ללא הרשמה\",\n" +
                "    \"sign_up_contact\": \"נתקלתם בבעיה? צרו קשר\",\n" +
                "    \"verify_pin_code_skip\": \"דלג\",\n" +
                "    \"security2_tooltip_title\": \"לא חייבים כעת\",\n" +
                "    \"security2_tooltip_subtitle\": \"האפשרות ליצירת אמצעי אבטחה קיימת בכל עת שתרצה באזור האישי\",\n" +
                "    \"security2_tooltip_bottom_title\": \"אנו ממליצים להגדירה על מנת שתוכל לבצע את כל הפעולות שהאפליקציה מציעה\",\n" +
                "    \"security2_tooltip_blue_btn\": \"אוקיי, אבחר כעת\",\n" +
                "    \"security2_tooltip_skip\": \"בפעם אחרת\",\n" +
                "    \"pin_code_success_title\": \"הסיסמה נוצרה בהצלחה!\",\n" +
                "    \"register_ten_card_btn_forgot_code_iOS\": \"שכחתי את הקוד\",\n" +
                "    \"customer_type_3_title\": \"לקוח דלק Ten\",\n" +
                "    \"onboarding_skip\": \"דלג\",\n" +
                "    \"onboarding_register\": \"הרשמה/התחברות\",\n" +
                "    \"car_details_sub_title\": \"הזן את פרטי כרטיס Ten שברשותך\",\n" +
                "    \"error_card_number\": \"מספר כרטיס זה אינו קיים במערכת\",\n" +
                "    \"security2_tooltip_skip_ios\": \"בפעם אחרת\",\n" +
                "    \"fingertip_tooltip_title\": \"הגדרת טביעת אצבע\",\n" +
                "    \"fingertip_tooltip_subtitle\": \"מעדיף כניסה לאפליקציה באמצעות טביעת אצבע?\",\n" +
                "    \"fingertip_tooltip_blue_btn\": \"כן בבקשה\",\n" +
                "    \"fingertip_tooltip_skip\": \"לא, תודה\",\n" +
                "    \"set_fingertip_tooltip_title\": \"אימות על ידי טביעת אצבע\",\n" +
                "    \"set_fingertip_tooltip_subtitle\": \"הנח את האצבע על החיישן\",\n" +
                "    \"set_fingertip_tooltip_skip\": \"ביטול\",\n" +
                "    \"business_id_tool_tip_title\": \"נא להוסיף טקסט כאשר יהיה כזה\",\n" +
                "    \"number_id_error\": \"מספר תעודת זהות שגוי\",\n" +
                "    \"business_refueling_card_registration_placeholder_business_number_error\": \"מספר ח.פ/עוסק מורשה שגוי\",\n" +
                "    \"my_accumulation_title\": \"הצבירה שלי\",\n" +
                "    \"my_accumulation_pay\": \"תשלום בחנות\",\n" +
                "    \"my_accumulation_explain\": \"{איך זה עובד?}\",\n" +
                "    \"row_powercard_title\": \"יתרה בכרטיס למימוש: {X}₪\",\n" +
                "    \"personal_area_menu_transactions_history_title\": \"היסטוריית רכישות באפליקציה\",\n" +
                "    \"disconnect\": \"התנתקות\",\n" +
                "    \"dialog_disconnect_title\": \"נפרדים?\",\n" +
                "    \"dialog_disconnect_subtitle\": \"האם אתה בטוח שאתה רוצה להתנתק מהאפליקציה?\",\n" +
                "    \"dialog_disconnect_yes\": \"כן\",\n" +
                "    \"dialog_disconnect_no\": \"לא\",\n" +
                "    \"edit_personal_information_title\": \"פרטים אישיים\",\n" +
                "    \"edit_personal_information_first_name\": \"שם פרטי\",\n" +
                "    \"edit_personal_information_last_name\": \"שם משפחה\",\n" +
                "    \"edit_personal_information_gender\": \"מגדר\",\n" +
                "    \"edit_personal_information_phone\": \"טלפון\",\n" +
                "    \"edit_personal_information_email\": \"דוא\\\"ל\",\n" +
                "    \"edit_personal_information_notification\": \"אפשר קבלת עדכונים\",\n" +
                "    \"edit_personal_information_security\": \"ניהול אמצעי אבטחה\",\n" +
                "    \"edit_personal_information_save\": \"שמור נתונים\",\n" +
                "    \"edit_personal_information_popup_title\": \"האם אתה בטוח שברצונך לצאת מבלי לשמור את השינויים?\",\n" +
                "    \"edit_personal_information_popup_yes\": \"צא\",\n" +
                "    \"edit_personal_information_popup_no\": \"הישאר\",\n" +
                "    \"security_management_title\": \"ניהול אמצעי אבטחה\",\n" +
                "    \"security_management_subtitle\": \"לא הוגדרו עבורך אמצעי הגנה\",\n" +
                "    \"security_management_set_pin_code\": \"הגדר סיסמה\",\n" +
                "    \"security_management_change_pin_code\": \"החלף סיסמה\",\n" +
                "    \"security_management_remove_pin_code\": \"הסר\",\n" +
                "    \"security_management_title_pin_code\": \"סיסמה\",\n" +
                "    \"row_saving\": \"מסלול חיסכון\",\n" +
                "    \"error_blue_btn_diaog\": \"נסה שנית\",\n" +
                "    \"verify_my_pin_code_title\": \"מה הסיסמה הנוכחית שלך?\",\n" +
                "    \"verify_my_pin_code_btn\": \"המשך\",\n" +
                "    \"security_management_title_fingerprint\": \"טביעת אצבע\",\n" +
                "    \"security_management_set_fingerprint\": \"{הגדר טביעת אצבע}\",\n" +
                "    \"set_fingertip_tooltip_blue_btn\": \"אשר\",\n" +
                "    \"store_payment_methods_title\": \"אמצעי תשלום בחנות\",\n" +
                "    \"store_payment_methods_subtitle\": \"הוסף אמצעי תשלום כעת לקנייה נוחה ובטוחה דרך האפליקציה\",\n" +
                "    \"store_payment_methods_btn\": \"הוסף אמצעי תשלום\",\n" +
                "    \"transaction_history_title\": \"היסטורית רכישות באפליקציה\",\n" +
                "    \"transaction_history_tab_all\": \"הכל\",\n" +
                "    \"transaction_history_tab_fueling\": \"תדלוקים\",\n" +
                "    \"transaction_history_tab_store\": \"חנויות נוחות\",\n" +
                "    \"popup_remove_payment_method_title\": \"האם אתה בטוח שברצונך להסיר את אמצעי התשלום?\",\n" +
                "    \"popup_remove_payment_method_yes\": \"כן\",\n" +
                "    \"popup_remove_payment_method_no\": \"לא\",\n" +
                "    \"vehicle_management_title\": \"ניהול רכבים\",\n" +
                "    \"vehicle_management_add_new_car\": \"רכב חדש\",\n" +
                "    \"vehicle_management_row_save_changes\": \"שמור שינויים\",\n" +
                "    \"vehicle_management_row_delete_changes\": \"מחק\",\n" +
                "    \"vehicle_management_row_car_manufacturer\": \"יצרן\",\n" +
                "    \"vehicle_management_row_car_model\": \"דגם\",\n" +
                "    \"vehicle_management_row_car_test\": \"תוקף טסט\",\n" +
                "    \"popup_remove_fueling_card_title\": \"האם אתה בטוח שברצונך להסיר את הרכב?\",\n" +
                "    \"popup_remove_fueling_card_yes\": \"כן\",\n" +
                "    \"popup_remove_fueling_card_no\": \"לא\",\n" +
                "    \"choose_credit_card_title\": \"רכב פרטי - לקוח חדש\",\n" +
                "    \"choose_credit_card_subtitle\": \"להשתמש בכרטיס שקיים במערכת?\",\n" +
                "    \"choose_credit_card_use\": \"השתמש\",\n" +
                "    \"choose_credit_card_new\": \"הוסף חדש\",\n" +
                "    \"add_fueling_card_success_popup_title\": \"הרכב נוסף בהצלחה!\",\n" +
                "    \"add_fueling_card_success_popup_subtitle\": \"עכשיו תוכל לבחור איזה רכב תרצו לתדלק דרך תפריט הצד או בתדלוק עצמו\",\n" +
                "    \"add_fueling_card_success_popup_btn\": \"סגור\",\n" +
                "    \"choose_credit_card_bottom_sheet\": \"כרטיסי אשראי קיימים\",\n" +
                "    \"usage_data_title\": \"נתוני שימוש\",\n" +
                "    \"usage_data_subtitle\": \"הוצאות דלק חודשיות לרכב מס'\",\n" +
                "    \"avg_litre_title1\": \"ממוצע\",\n" +
                "    \"avg_litre_title2\": \"ליטרים\",\n" +
                "    \"avg_litre_title3\": \"לתדלוק\",\n" +
                "    \"avg_sum_title1\": \"ממוצע\",\n" +
                "    \"avg_sum_title2\": \"סכום\",\n" +
                "    \"avg_sum_title3\": \"לתדלוק\",\n" +
                "    \"avg_litre_subtitle\": \"ליטר\",\n" +
                "    \"choose_fueling_type_bottom_sheet\": \"נתוני דלק לרכב מס'\",\n" +
                "    \"clubs_title\": \"מועדונים\",\n" +
                "    \"row_clubs_delek_ten\": \"דלק Ten\",\n" +
                "    \"row_clubs_power_card\": \"PowerCard\",\n" +
                "    \"delek_ten_choose_program_title\": \"בחירת מסלולים\",\n" +
                "    \"delek_ten_choose_program_accumulation_title\": \"יתרת הצבירה שלך\",\n" +
                "    \"delek_ten_choose_program_programs_title\": \"מסלולים\",\n" +
                "    \"delek_ten_choose_program_changes_left_title\": \"עברת {X} פעמים מתוך {Y}\",\n" +
                "    \"login_get_phone_placeholder\": \"מספר נייד\",\n" +
                "    \"car_manufacturer_placeholder\": \"יצרן\",\n" +
                "    \"car_model_placeholder\": \"דגם\",\n" +
                "    \"car_test_placeholder\": \"תוקף טסט\",\n" +
                "    \"phone_placeholder\": \"טלפון\",\n" +
                "    \"enter_email_placeholder\": \"אנא הזן את כתובת המייל שלך\",\n" +
                "    \"delek_ten_choose_program_row_title\": \"מסלול {X}\",\n" +
                "    \"delek_ten_choose_program_row_discount_delek_title\": \"דלק\",\n" +
                "    \"delek_ten_choose_program_row_discount_car_title\": \"סובב רכב\",\n" +
                "    \"delek_ten_choose_program_row_discount_Store_title\": \"חנויות נוחות\",\n" +
                "    \"delek_ten_choose_program_station_manager\": \"*כדי לעבור בין המסלולים פנה למנהל התחנה\",\n" +
                "    \"delek_ten_choose_program_btn\": \"שמור שינויים\",\n" +
                "    \"delek_ten_choose_program_terms\": \"{תקנון המועדון}\",\n" +
                "    \"dialog_change_program_title\": \"היי {X},\",\n" +
                "    \"dialog_change_program_subtitle\": \"רק מוודאים שבחרת לעבור למסלול \\\"{X}\\\"\\nניתן לעבור בין המסלולים כ - {Y} פעמים סה\\\"כ.\",\n" +
                "    \"dialog_change_program_btn\": \"אישור\",\n" +
                "    \"dialog_change_program_cancel\": \"ביטול\",\n" +
                "    \"dialog_change_program_not_available_title\": \"היי {X},\",\n" +
                "    \"dialog_change_program_not_available_subtitle\": \"נראה שעברת את מכסת המועדונים במסגרת מועדון דלק טן.\",\n" +
                "    \"dialog_change_program_not_available_subtitle2\": \"לשאלות נוספות ניתן לפנות לשירות הלקוחות.\",\n" +
                "    \"dialog_change_program_not_available_btn\": \"צור קשר\",\n" +
                "    \"powercard_title\": \"PowerCard\",\n" +
                "    \"powercard_disconnect\": \"נתק חשבון זה ממועדון PowerCard\",\n" +
                "    \"powercard_connect\": \"חבר חשבון זה למועדון PowerCard\",\n" +
                "    \"powercard_accumulation\": \"יתרתך במועדון זה\",\n" +
                "    \"popup_disconnect_powercard_title\": \"האם אתה בטוח?\",\n" +
                "    \"popup_disconnect_powercard_subtitle\": \"אם תתנתק מחשבון ה PowerCard שברשותך לא תוכל לשלם באמצעותו באפליקציה.\",\n" +
                "    \"popup_disconnect_powercard_yes\": \"כן\",\n" +
                "    \"popup_disconnect_powercard_no\": \"לא\",\n" +
                "    \"powercard_connect_title\": \"התחברות לחשבון\",\n" +
                "    \"powercard_connect_id\": \"תעודת זהות\",\n" +
                "    \"powercard_connect_pin_code\": \"קוד זיהוי\",\n" +
                "    \"powercard_connect_pin_btn\": \"המשך\",\n" +
                "    \"tooltip_secret_code_powercard_title\": \"קוד זיהוי ללקוחות PowerCard נשלח כהודעת SMS בעת ההרשמה למועדון\",\n" +
                "    \"popup_connect_successful_powercard_title\": \"התחברת בהצלחה!\",\n" +
                "    \"popup_connect_successful_powercard_subtitle\": \"כעת תוכל לתדלק ולשלם בחנויות דלק טן באמצעות כרטיס זה.\",\n" +
                "    \"popup_connect_successful_powercard_btn\": \"קול!\",\n" +
                "    \"delek_ten_choose_program_terms_ios\": \"תקנון המועדון\",\n" +
                "    \"stations_title\": \"איתור תחנות\",\n" +
                "    \"stations_choose_area\": \"בחר אזור\",\n" +
                "    \"row_navigate_title\": \"ניווט לתחנה\",\n" +
                "    \"row_navigate_distance\": \"{X} ק\\\"מ\",\n" +
                "    \"station_details_price_title\": \"המחיר בתחנה זו\",\n" +
                "    \"station_details_price_self_service\": \"שירות עצמי\",\n" +
                "    \"station_details_price_discount\": \"מבצע בלעדי בתחנה!\",\n" +
                "    \"station_details_price_expire\": \"בתוקף עד {X}\",\n" +
                "    \"station_details_price_your_saving\": \"החיסכון שלך\",\n" +
                "    \"station_details_price_your_saving_from\": \"ממחיר מפוקח מירבי\",\n" +
                "    \"station_details_show_more_info\": \"פירוט\",\n" +
                "    \"station_details_hide_more_info\": \"סגור\",\n" +
                "    \"station_details_row_station\": \"בתחנה זו\",\n" +
                "    \"station_details_row_price\": \"מחירון\",\n" +
                "    \"station_details_prices_explain_station\": \"מחיר תחנה - מחיר שירות עצמי\",\n" +
                "    \"station_details_prices_explain_full\": \"מחירון - מחיר שירות מלא\"\n" +
                "  },\n" +
                "  \"translations_last_update\": 1566217474,\n" +
                "  \"contentArr\": [\n" +
                "    {\n" +
                "      \"id\": \"1\",\n" +
                "      \"title\": \"תנאי שימוש\",\n" +
                "      \"order_num\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"2\",\n" +
                "      \"title\": \"עוד ניסיון\",\n" +
                "      \"order_num\": \"2\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"applicationImageArr\": {\n" +
                "    \"test_gd_image\": {\n" +
                "      \"id\": \"1\",\n" +
                "      \"type\": \"1\",\n" +
                "      \"image_path\": \"/_media/media/36/202.png?t=1412164703\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"time_zone\": \"Asia/Jerusalem\",\n" +
                "  \"language\": \"he\",\n" +
                "  \"user_image_width\": 250,\n" +
                "  \"user_image_height\": 250,\n" +
                "  \"bannersArr\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": \"1\",\n" +
                "      \"banner_key\": \"test\",\n" +
                "      \"title\": \"בדיקה\",\n" +
                "      \"description\": \"<p>אני בדיקה ארוכה</p>\",\n" +
                "      \"desktop_image\": \"/_media/media/39/673.png?t=1563446562\",\n" +
                "      \"mobile_image\": \"/_media/media/38/671.png?t=1563445732\",\n" +
                "      \"button_text\": \"היי\",\n" +
                "      \"button_link\": \"היי\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"homepage_slidesArr\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": \"2\",\n" +
                "      \"type\": 1,\n" +
                "      \"desktop_media\": \"/_media/media/37/682.jpg?t=1566128849\",\n" +
                "      \"mobile_media\": \"/_media/media/37/683.jpg?t=1566128972\",\n" +
                "      \"order_num\": \"1\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"menuArr\": [\n" +
                "    {\n" +
                "      \"id\": \"6\",\n" +
                "      \"icon\": \"/_media/media/36/189.png?t=1412162531\",\n" +
                "      \"title\": \"התחבר\",\n" +
                "      \"deep_link\": \"iten://?page=login\",\n" +
                "      \"display_options\": \"1\",\n" +
                "      \"order_num\": \"4\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"13\",\n" +
                "      \"icon\": \"/_media/media/36/196.png?t=1412164702\",\n" +
                "      \"title\": \"תשלום וזיהוי בחנות\",\n" +
                "      \"deep_link\": \"iten://?page=payment\",\n" +
                "      \"display_options\": \"2\",\n" +
                "      \"order_num\": \"5\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"14\",\n" +
                "      \"icon\": \"/_media/media/36/197.png?t=1412164702\",\n" +
                "      \"title\": \"[current_car]\",\n" +
                "      \"deep_link\": \"iten://?page=switchCar\",\n" +
                "      \"display_options\": \"2\",\n" +
                "      \"order_num\": \"6\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"15\",\n" +
                "      \"icon\": \"/_media/media/36/198.png?t=1412164703\",\n" +
                "      \"title\": \"אזור אישי\",\n" +
                "      \"deep_link\": \"iten://?page=user\",\n" +
                "      \"display_options\": \"2\",\n" +
                "      \"order_num\": \"7\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"7\",\n" +
                "      \"icon\": \"/_media/media/36/190.png?t=1412162562\",\n" +
                "      \"title\": \"תחנות\",\n" +
                "      \"deep_link\": \"iten://?page=stations\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"8\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"8\",\n" +
                "      \"icon\": \"/_media/media/36/191.png?t=1412164701\",\n" +
                "      \"title\": \"מבצעים והטבות\",\n" +
                "      \"deep_link\": \"iten://?page=sales\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"9\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"9\",\n" +
                "      \"icon\": \"/_media/media/36/192.png?t=1412164702\",\n" +
                "      \"title\": \"צור קשר\",\n" +
                "      \"deep_link\": \"iten://?page=contact\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"10\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"10\",\n" +
                "      \"icon\": \"/_media/media/36/193.png?t=1412164702\",\n" +
                "      \"title\": \"אודות\",\n" +
                "      \"deep_link\": \"iten://?page=about\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"11\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"11\",\n" +
                "      \"icon\": \"/_media/media/36/194.png?t=1412164702\",\n" +
                "      \"title\": \"תנאי שימוש\",\n" +
                "      \"deep_link\": \"iten://?page=tos\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"12\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"12\",\n" +
                "      \"icon\": \"/_media/media/36/195.png?t=1412164702\",\n" +
                "      \"title\": \"הצהרת נגישות\",\n" +
                "      \"deep_link\": \"iten://?page=accessibility\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"13\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"16\",\n" +
                "      \"icon\": \"/_media/media/36/212.png?t=1412164705\",\n" +
                "      \"title\": \"התנתק\",\n" +
                "      \"deep_link\": \"iten://?page=logout\",\n" +
                "      \"display_options\": \"2\",\n" +
                "      \"order_num\": \"14\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"personal_areaArr\": [\n" +
                "    {\n" +
                "      \"id\": \"6\",\n" +
                "      \"icon\": \"/_media/media/36/189.png?t=1412162531\",\n" +
                "      \"title\": \"התחבר\",\n" +
                "      \"deep_link\": \"iten://?page=login\",\n" +
                "      \"display_options\": \"1\",\n" +
                "      \"order_num\": \"4\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"13\",\n" +
                "      \"icon\": \"/_media/media/36/196.png?t=1412164702\",\n" +
                "      \"title\": \"תשלום וזיהוי בחנות\",\n" +
                "      \"deep_link\": \"iten://?page=payment\",\n" +
                "      \"display_options\": \"2\",\n" +
                "      \"order_num\": \"5\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"14\",\n" +
                "      \"icon\": \"/_media/media/36/197.png?t=1412164702\",\n" +
                "      \"title\": \"[current_car]\",\n" +
                "      \"deep_link\": \"iten://?page=switchCar\",\n" +
                "      \"display_options\": \"2\",\n" +
                "      \"order_num\": \"6\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"15\",\n" +
                "      \"icon\": \"/_media/media/36/198.png?t=1412164703\",\n" +
                "      \"title\": \"אזור אישי\",\n" +
                "      \"deep_link\": \"iten://?page=user\",\n" +
                "      \"display_options\": \"2\",\n" +
                "      \"order_num\": \"7\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"7\",\n" +
                "      \"icon\": \"/_media/media/36/190.png?t=1412162562\",\n" +
                "      \"title\": \"תחנות\",\n" +
                "      \"deep_link\": \"iten://?page=stations\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"8\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"8\",\n" +
                "      \"icon\": \"/_media/media/36/191.png?t=1412164701\",\n" +
                "      \"title\": \"מבצעים והטבות\",\n" +
                "      \"deep_link\": \"iten://?page=sales\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"9\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"9\",\n" +
                "      \"icon\": \"/_media/media/36/192.png?t=1412164702\",\n" +
                "      \"title\": \"צור קשר\",\n" +
                "      \"deep_link\": \"iten://?page=contact\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"10\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"10\",\n" +
                "      \"icon\": \"/_media/media/36/193.png?t=1412164702\",\n" +
                "      \"title\": \"אודות\",\n" +
                "      \"deep_link\": \"iten://?page=about\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"11\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"11\",\n" +
                "      \"icon\": \"/_media/media/36/194.png?t=1412164702\",\n" +
                "      \"title\": \"תנאי שימוש\",\n" +
                "      \"deep_link\": \"iten://?page=tos\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"12\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"12\",\n" +
                "      \"icon\": \"/_media/media/36/195.png?t=1412164702\",\n" +
                "      \"title\": \"הצהרת נגישות\",\n" +
                "      \"deep_link\": \"iten://?page=accessibility\",\n" +
                "      \"display_options\": \"3\",\n" +
                "      \"order_num\": \"13\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"16\",\n" +
                "      \"icon\": \"/_media/media/36/212.png?t=1412164705\",\n" +
                "      \"title\": \"התנתק\",\n" +
                "      \"deep_link\": \"iten://?page=logout\",\n" +
                "      \"display_options\": \"2\",\n" +
                "      \"order_num\": \"14\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"advertising_bannersArr\": {\n" +
                "    \"side_menu\": \"\"\n" +
                "  },\n" +
                "  \"stationsArr\": [\n" +
                "    {\n" +
                "      \"id\": \"5\",\n" +
                "      \"title\": \"איכילוב\",\n" +
                "      \"region_id\": \"3\",\n" +
                "      \"full_address\": \"ויצמן 10 תל אביב\",\n" +
                "      \"gps\": {\n" +
                "        \"lat\": \"32.080423\",\n" +
                "        \"lng\": \" 34.788860\"\n" +
                "      },\n" +
                "      \"beaconsArr\": [],\n" +
                "      \"propertiesArr\": [\n" +
                "        \"1\"\n" +
                "      ],\n" +
                "      \"opening_hours\": {\n" +
                "        \"1\": {\n" +
                "          \"day\": \"1\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"2\": {\n" +
                "          \"day\": \"2\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"3\": {\n" +
                "          \"day\": \"3\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"4\": {\n" +
                "          \"day\": \"4\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"5\": {\n" +
                "          \"day\": \"5\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"6\": {\n" +
                "          \"day\": \"6\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"7\": {\n" +
                "          \"day\": \"7\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "      },\n" +
                "      \"display_opening_hoursArr\": [\n" +
                "        {\n" +
                "          \"order_num\": 1,\n" +
                "          \"days_text\": \"א׳-ש׳\",\n" +
                "          \"hours_text\": \"09:00-14:00\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"in_station_distance\": \"0\",\n" +
                "      \"geofence_radius\": \"0\",\n" +
                "      \"order_num\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"6\",\n" +
                "      \"title\": \"סניף גבעתיים\",\n" +
                "      \"region_id\": \"3\",\n" +
                "      \"full_address\": \"אלוף 12 גבעתיים\",\n" +
                "      \"gps\": {\n" +
                "        \"lat\": \"32.052177\",\n" +
                "        \"lng\": \" 34.797823\"\n" +
                "      },\n" +
                "      \"beaconsArr\": [],\n" +
                "      \"propertiesArr\": [],\n" +
                "      \"opening_hours\": {\n" +
                "        \"1\": {\n" +
                "          \"day\": \"1\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"2\": {\n" +
                "          \"day\": \"2\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"3\": {\n" +
                "          \"day\": \"3\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"4\": {\n" +
                "          \"day\": \"4\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"5\": {\n" +
                "          \"day\": \"5\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"6\": {\n" +
                "          \"day\": \"6\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"7\": {\n" +
                "          \"day\": \"7\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "      },\n" +
                "      \"display_opening_hoursArr\": [\n" +
                "        {\n" +
                "          \"order_num\": 1,\n" +
                "          \"days_text\": \"א׳-ש׳\",\n" +
                "          \"hours_text\": \"08:00-14:00\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"in_station_distance\": \"0\",\n" +
                "      \"geofence_radius\": \"0\",\n" +
                "      \"order_num\": 2\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"1\",\n" +
                "      \"title\": \"תחנה demo\",\n" +
                "      \"region_id\": \"3\",\n" +
                "      \"full_address\": \"רחוב הדוגמה 1 תל אביב\",\n" +
                "      \"gps\": {\n" +
                "        \"lat\": \"32.0624013\",\n" +
                "        \"lng\": \"34.7788585\"\n" +
                "      },\n" +
                "      \"beaconsArr\": [\n" +
                "        {\n" +
                "          \"id\": 1,\n" +
                "          \"uuid\": \"dffdsfdsd343f\",\n" +
                "          \"minor\": \"1134\",\n" +
                "          \"major\": \"24\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"propertiesArr\": [\n" +
                "        \"1\",\n" +
                "        \"2\"\n" +
                "      ],\n" +
                "      \"opening_hours\": {\n" +
                "        \"1\": {\n" +
                "          \"day\": \"1\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"2\": {\n" +
                "          \"day\": \"2\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"3\": {\n" +
                "          \"day\": \"3\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"00:00\",\n" +
                "              \"to_hour\": 0\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"4\": {\n" +
                "          \"day\": \"4\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"5\": {\n" +
                "          \"day\": \"5\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"6\": {\n" +
                "          \"day\": \"6\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"7\": {\n" +
                "          \"day\": \"7\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "      },\n" +
                "      \"display_opening_hoursArr\": [\n" +
                "        {\n" +
                "          \"order_num\": 1,\n" +
                "          \"days_text\": \"א׳-ב׳\",\n" +
                "          \"hours_text\": \"09:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 3,\n" +
                "          \"days_text\": \"ג׳\",\n" +
                "          \"hours_text\": \"פתוח 24 שעות\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 4,\n" +
                "          \"days_text\": \"ד׳\",\n" +
                "          \"hours_text\": \"09:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 5,\n" +
                "          \"days_text\": \"ה׳\",\n" +
                "          \"hours_text\": \"08:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 6,\n" +
                "          \"days_text\": \"ו׳\",\n" +
                "          \"hours_text\": \"08:00-14:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 7,\n" +
                "          \"days_text\": \"ש׳\",\n" +
                "          \"hours_text\": \"09:00-18:00\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"in_station_distance\": \"0\",\n" +
                "      \"geofence_radius\": \"0\",\n" +
                "      \"order_num\": 3\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"2\",\n" +
                "      \"title\": \"תחנה demo 2\",\n" +
                "      \"region_id\": \"1\",\n" +
                "      \"full_address\": \"רחוב הדוגמה 2\",\n" +
                "      \"gps\": {\n" +
                "        \"lat\": \"32.061879\",\n" +
                "        \"lng\": \" 34.768174\"\n" +
                "      },\n" +
                "      \"beaconsArr\": [],\n" +
                "      \"propertiesArr\": [\n" +
                "        \"1\"\n" +
                "      ],\n" +
                "      \"opening_hours\": {\n" +
                "        \"1\": {\n" +
                "          \"day\": \"1\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"2\": {\n" +
                "          \"day\": \"2\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"3\": {\n" +
                "          \"day\": \"3\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"16:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"4\": {\n" +
                "          \"day\": \"4\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"5\": {\n" +
                "          \"day\": \"5\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"6\": {\n" +
                "          \"day\": \"6\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"14:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"7\": {\n" +
                "          \"day\": \"7\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "      },\n" +
                "      \"display_opening_hoursArr\": [\n" +
                "        {\n" +
                "          \"order_num\": 1,\n" +
                "          \"days_text\": \"א׳-ב׳\",\n" +
                "          \"hours_text\": \"09:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 3,\n" +
                "          \"days_text\": \"ג׳\",\n" +
                "          \"hours_text\": \"08:00-16:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 4,\n" +
                "          \"days_text\": \"ד׳\",\n" +
                "          \"hours_text\": \"09:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 5,\n" +
                "          \"days_text\": \"ה׳\",\n" +
                "          \"hours_text\": \"08:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 6,\n" +
                "          \"days_text\": \"ו׳\",\n" +
                "          \"hours_text\": \"08:00-14:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 7,\n" +
                "          \"days_text\": \"ש׳\",\n" +
                "          \"hours_text\": \"09:00-18:00\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"in_station_distance\": \"0\",\n" +
                "      \"geofence_radius\": \"0\",\n" +
                "      \"order_num\": 4\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"3\",\n" +
                "      \"title\": \"תחנה demo 3\",\n" +
                "      \"region_id\": \"2\",\n" +
                "      \"full_address\": \"שרונה\",\n" +
                "      \"gps\": {\n" +
                "        \"lat\": \"32.071131\",\n" +
                "        \"lng\": \" 34.784915\"\n" +
                "      },\n" +
                "      \"beaconsArr\": [],\n" +
                "      \"propertiesArr\": [\n" +
                "        \"2\"\n" +
                "      ],\n" +
                "      \"opening_hours\": {\n" +
                "        \"1\": {\n" +
                "          \"day\": \"1\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"2\": {\n" +
                "          \"day\": \"2\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"16:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"3\": {\n" +
                "          \"day\": \"3\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"4\": {\n" +
                "          \"day\": \"4\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"16:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"5\": {\n" +
                "          \"day\": \"5\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"6\": {\n" +
                "          \"day\": \"6\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"08:00\",\n" +
                "              \"to_hour\": \"16:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        },\n" +
                "        \"7\": {\n" +
                "          \"day\": \"7\",\n" +
                "          \"hoursArr\": [\n" +
                "            {\n" +
                "              \"from_hour\": \"09:00\",\n" +
                "              \"to_hour\": \"18:00\"\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "      },\n" +
                "      \"display_opening_hoursArr\": [\n" +
                "        {\n" +
                "          \"order_num\": 1,\n" +
                "          \"days_text\": \"א׳\",\n" +
                "          \"hours_text\": \"09:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 2,\n" +
                "          \"days_text\": \"ב׳\",\n" +
                "          \"hours_text\": \"09:00-16:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 3,\n" +
                "          \"days_text\": \"ג׳\",\n" +
                "          \"hours_text\": \"08:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 4,\n" +
                "          \"days_text\": \"ד׳\",\n" +
                "          \"hours_text\": \"09:00-16:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 5,\n" +
                "          \"days_text\": \"ה׳\",\n" +
                "          \"hours_text\": \"08:00-18:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 6,\n" +
                "          \"days_text\": \"ו׳\",\n" +
                "          \"hours_text\": \"08:00-16:00\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"order_num\": 7,\n" +
                "          \"days_text\": \"ש׳\",\n" +
                "          \"hours_text\": \"09:00-18:00\"\n" +
                "        }\n" +
                "      ],\n" +
                "      \"in_station_distance\": \"0\",\n" +
                "      \"geofence_radius\": \"0\",\n" +
                "      \"order_num\": 5\n" +
                "    }\n" +
                "  ],\n" +
                "  \"contact_topicsArr\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": \"1\",\n" +
                "      \"title\": \"מידע כללי\",\n" +
                "      \"order_num\": \"1\"\n" +
                "    },\n" +
                "    \"2\": {\n" +
                "      \"id\": \"2\",\n" +
                "      \"title\": \"בעיות בתדלוק\",\n" +
                "      \"order_num\": \"2\"\n" +
                "    },\n" +
                "    \"3\": {\n" +
                "      \"id\": \"3\",\n" +
                "      \"title\": \"חנות\",\n" +
                "      \"order_num\": \"3\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"customer_typesArr\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": 1,\n" +
                "      \"title\": \"לקוח אשראי\",\n" +
                "      \"subtitle\": \"מצטרפים למועדון ומשלמים בכרטיס אשראי\",\n" +
                "      \"icon\": \"/_media/media/36/659.png?t=1561629207\",\n" +
                "      \"icons\": {\n" +
                "        \"on\": \"/_media/media/36/659.png?t=1561629207\",\n" +
                "        \"off\": \"/_media/media/36/656.png?t=1561379775\"\n" +
                "      },\n" +
                "      \"order_num\": 1\n" +
                "    },\n" +
                "    \"2\": {\n" +
                "      \"id\": 2,\n" +
                "      \"title\": \"לקוח כרטיס תדלוק\",\n" +
                "      \"subtitle\": \"לקוח קיים בכרטיס תדלוק, תשתדרג לאפליקציה וצבור\",\n" +
                "      \"icon\": \"/_media/media/36/662.png?t=1561629393\",\n" +
                "      \"icons\": {\n" +
                "        \"on\": \"/_media/media/36/662.png?t=1561629393\",\n" +
                "        \"off\": \"/_media/media/36/657.png?t=1561379867\"\n" +
                "      },\n" +
                "      \"order_num\": 2\n" +
                "    },\n" +
                "    \"4\": {\n" +
                "      \"id\": 4,\n" +
                "      \"title\": \"לקוח דלק Ten\",\n" +
                "      \"subtitle\": \"משייכים את הדלקן העסקי וצוברים\",\n" +
                "      \"icon\": \"/_media/media/36/661.png?t=1561629346\",\n" +
                "      \"icons\": {\n" +
                "        \"on\": \"/_media/media/36/661.png?t=1561629346\",\n" +
                "        \"off\": \"/_media/media/36/658.png?t=1561379925\"\n" +
                "      },\n" +
                "      \"order_num\": 3\n" +
                "    }\n" +
                "  },\n" +
                "  \"fuel_typesArr\": [\n" +
                "    {\n" +
                "      \"id\": \"1\",\n" +
                "      \"title\": \"תפריט ראשי\",\n" +
                "      \"itemsArr\": [\n" +
                "        {\n" +
                "          \"id\": \"1\",\n" +
                "          \"title\": \"אודות\",\n" +
                "          \"sub_menu_id\": \"0\",\n" +
                "          \"url\": \"/אודות\",\n" +
                "          \"icon\": \"/_media/media/36/206.png?t=1412164704\",\n" +
                "          \"order_num\": \"1\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": \"2\",\n" +
                "          \"title\": \"איתור תחנה\",\n" +
                "          \"sub_menu_id\": \"0\",\n" +
                "          \"url\": \"/איתור_תחנה\",\n" +
                "          \"icon\": null,\n" +
                "          \"order_num\": \"2\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": \"3\",\n" +
                "          \"title\": \"מבצעי דלק וסובב רכב\",\n" +
                "          \"sub_menu_id\": \"3\",\n" +
                "          \"url\": \"/מבצעי_דלק_וסובב_רכב\",\n" +
                "          \"icon\": null,\n" +
                "          \"order_num\": \"3\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": \"4\",\n" +
                "          \"title\": \"שירותים נוספים\",\n" +
                "          \"sub_menu_id\": \"2\",\n" +
                "          \"url\": \"/שירותים_נוספים\",\n" +
                "          \"icon\": null,\n" +
                "          \"order_num\": \"4\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"2\",\n" +
                "      \"title\": \"שירותים נוספים\",\n" +
                "      \"itemsArr\": [\n" +
                "        {\n" +
                "          \"id\": \"5\",\n" +
                "          \"title\": \"אוריאה\",\n" +
                "          \"sub_menu_id\": \"0\",\n" +
                "          \"url\": \"\",\n" +
                "          \"icon\": null,\n" +
                "          \"order_num\": \"5\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": \"6\",\n" +
                "          \"title\": \"חנות נוחות\",\n" +
                "          \"sub_menu_id\": \"0\",\n" +
                "          \"url\": \"\",\n" +
                "          \"icon\": null,\n" +
                "          \"order_num\": \"6\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": \"7\",\n" +
                "          \"title\": \"שירותים\",\n" +
                "          \"sub_menu_id\": \"0\",\n" +
                "          \"url\": \"\",\n" +
                "          \"icon\": null,\n" +
                "          \"order_num\": \"7\"\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"3\",\n" +
                "      \"title\": \"מבצעי דלק וסובב רכב\",\n" +
                "      \"itemsArr\": [\n" +
                "        {\n" +
                "          \"id\": \"8\",\n" +
                "          \"title\": \"מבצעים\",\n" +
                "          \"sub_menu_id\": \"0\",\n" +
                "          \"url\": \"/מבצעים\",\n" +
                "          \"icon\": \"/_media/media/36/203.png?t=1412164703\",\n" +
                "          \"order_num\": \"8\"\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": \"9\",\n" +
                "          \"title\": \"לרכב\",\n" +
                "          \"sub_menu_id\": \"0\",\n" +
                "          \"url\": \"/לרכב\",\n" +
                "          \"icon\": null,\n" +
                "          \"order_num\": \"9\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ],\n" +
                "  \"service_typesArr\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": \"1\",\n" +
                "      \"icon_id\": \"0\",\n" +
                "      \"display\": \"1\",\n" +
                "      \"title\": \"שירות מלא\",\n" +
                "      \"order_num\": \"1\"\n" +
                "    },\n" +
                "    \"2\": {\n" +
                "      \"id\": \"2\",\n" +
                "      \"icon_id\": \"0\",\n" +
                "      \"display\": \"1\",\n" +
                "      \"title\": \"שירות עצמי\",\n" +
                "      \"order_num\": \"2\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"extra_securityArr\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": 1,\n" +
                "      \"type\": \"fingerprint\",\n" +
                "      \"title\": \"טביעת אצבע\",\n" +
                "      \"icon\": \"\",\n" +
                "      \"order_num\": 1\n" +
                "    },\n" +
                "    \"2\": {\n" +
                "      \"id\": 2,\n" +
                "      \"type\": \"face_recognition\",\n" +
                "      \"title\": \"טביעת אצבע\",\n" +
                "      \"icon\": \"\",\n" +
                "      \"order_num\": 2\n" +
                "    }\n" +
                "  },\n" +
                "  \"gendersArr\": {\n" +
                "    \"1\": \"זכר\",\n" +
                "    \"2\": \"נקבה\"\n" +
                "  },\n" +
                "  \"customer_programsArr\": {\n" +
                "    \"1\": {\n" +
                "      \"id\": \"1\",\n" +
                "      \"name\": \"חסכון\",\n" +
                "      \"description\": \"מסלול המאפשר לורם איפסום דולור סיט אמט, קונסקטורר אדיפיסינג אלית לורם איפסום דולור סיט\",\n" +
                "      \"notes\": \"במעבר למסלול זה נשמרת עבורך הצבירה שלך ממסלול הצבירה\\r\\nתוכל להשתמש ביתרה בעת תדלוק ובחנויות הנוחות\",\n" +
                "      \"fuel_benefit_type\": \"2\",\n" +
                "      \"fuel_benefit_value\": \"5\",\n" +
                "      \"surroundings_benefit_type\": \"1\",\n" +
                "      \"surroundings_benefit_value\": \"5\",\n" +
                "      \"store_benefit_type\": \"1\",\n" +
                "      \"store_benefit_value\": \"10\"\n" +
                "    },\n" +
                "    \"2\": {\n" +
                "      \"id\": \"2\",\n" +
                "      \"name\": \"צבירה\",\n" +
                "      \"description\": \"מסלול המאפשר לורם איפסום דולור סיט אמט, קונסקטורר אדיפיסינג אלית לורם איפסום דולור סיט\",\n" +
                "      \"notes\": \"\",\n" +
                "      \"fuel_benefit_type\": \"4\",\n" +
                "      \"fuel_benefit_value\": \"10\",\n" +
                "      \"surroundings_benefit_type\": \"3\",\n" +
                "      \"surroundings_benefit_value\": \"10\",\n" +
                "      \"store_benefit_type\": \"3\",\n" +
                "      \"store_benefit_value\": \"10\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"customer_program_benefit_typesArr\": {\n" +
                "    \"1\": {\n" +
                "      \"key\": 1,\n" +
                "      \"template\": \"{value}% הנחה\"\n" +
                "    },\n" +
                "    \"2\": {\n" +
                "      \"key\": 2,\n" +
                "      \"template\": \"{value} אג׳ הנחה\"\n" +
                "    },\n" +
                "    \"3\": {\n" +
                "      \"key\": 3,\n" +
                "      \"template\": \"{value}% צבירה\"\n" +
                "    },\n" +
                "    \"4\": {\n" +
                "      \"key\": 4,\n" +
                "      \"template\": \"{value} אג׳ צבירה\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"regionsArr\": [\n" +
                "    {\n" +
                "      \"id\": \"1\",\n" +
                "      \"title\": \"צפון\",\n" +
                "      \"order_num\": \"1\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"2\",\n" +
                "      \"title\": \"דרום\",\n" +
                "      \"order_num\": \"2\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"id\": \"3\",\n" +
                "      \"title\": \"מרכז\",\n" +
                "      \"order_num\": \"3\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"show_error_id\": true,\n" +
                "  \"method_attempts\": 3,\n" +
                "  \"method_timeout\": 10,\n" +
                "  \"restart_on_idle\": 25,\n" +
                "  \"contact_email\": \"contact@mail.example\",\n" +
                "  \"search_tags_interval\": 1,\n" +
                "  \"searchtags_num_of_chars\": 2,\n" +
                "  \"number_of_items_per_search_page\": 10,\n" +
                "  \"meeting_rooms_booking_minutes_jump\": 15,\n" +
                "  \"update_meeting_max_minutes\": 60,\n" +
                "  \"cancel_meeting_max_minutes\": 15,\n" +
                "  \"terms_of_service_url\": \"http://editme.com\",\n" +
                "  \"privacy_policy_url\": \"http://editme.com\",\n" +
                "  \"Milliseconds to delay after post publish\": 2000,\n" +
                "  \"post_delete_from_email\": \"feed@app.example\",\n" +
                "  \"sms_from\": \"AppSender\",\n" +
                "  \"about_us_page_id\": 1,\n" +
                "  \"auto_close_popup_after\": 500,\n" +
                "  \"car_information_club_max_cells_without_scrolling\": 3,\n" +
                "  \"business_id_max_chars\": 9,\n" +
                "  \"business_id_min_chars\": 8,\n" +
                "  \"user_id_max_chars\": 9,\n" +
                "  \"user_id_min_chars\": 8,\n" +
                "  \"license_plate_min_chars\": 7,\n" +
                "  \"license_plate_max_chars\": 8,\n" +
                "  \"liter_fueling_limit_default\": 0,\n" +
                "  \"money_fueling_limit_default\": \"\",\n" +
                "  \"max_customer_program_changes\": 5,\n" +
                "  \"default_fuel_type\": 5,\n" +
                "  \"delay_in_milli_button_click\": 400,\n" +
                "  \"show_onboarding\": true,\n" +
                "  \"tan_card_min_chars\": 16,\n" +
                "  \"tan_card_max_chars\": 17,\n" +
                "  \"secret_code_min_chars\": 4,\n" +
                "  \"secret_code_max_chars\": 5,\n" +
                "  \"max_year_calendar\": 2,\n" +
                "  \"default_fuel_type_code\": 5,\n" +
                "  \"LICENSE_PLATE_MIN_LENGTH\": 6,\n" +
                "  \"LICENSE_PLATE_MAX_LENGTH\": 8,\n" +
                "  \"POS_AUTH_CODE_VALIDITY\": 120,\n" +
                "  \"POS_AUTH_VALIDITY_TIME\": \"600\",\n" +
                "  \"max_distance_from_station_km\": 20,\n" +
                "  \"google_map_zoom\": 10\n" +
                "}";
    }

    /**
     * Answers with a fixed false, so this class never reports that the sample above should be
     * used. getTemplateResponse still returns the full sample string to any caller that asks for
     * it directly.
     */
    @Override
    protected boolean shouldUseTemplateResponse() {
        // The answer depends on no field, argument or listener. Every instance reports the same
        // value for its whole life, regardless of which response object was injected.
        return false;
    }

    //endregion ------------- #Override ----------------
}
