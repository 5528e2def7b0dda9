/*
 * Builds the accumulateForFuelProcess server call. The constructor turns a transaction id into the
 * request parameters and hands them, with a fresh OptionsRequest and the listener, to
 * BaseServerRequest. The overrides tell the base class how to turn the reply into an
 * AccumulateForFuelProcessResponse: buildResponse fills one from a JSONObject through
 * createResponse, and getType gives the same class as a reflected Type. The class also carries a
 * canned JSON reply in getTemplateResponse, while shouldUseTemplateResponse reports false.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.AccumulateForFuelProcessResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class AccumulateForFuelProcessServerRequest extends BaseServerRequest {

    /**
     * Name passed as the first base-constructor argument; it is private here, while several
     * sibling requests make theirs public.
     */
    private static final String REQUEST_NAME = "accumulateForFuelProcess";

    /**
     * getParams is a static call inside the argument list because instance methods cannot run
     * before the superclass constructor finishes.
     */
    public AccumulateForFuelProcessServerRequest(String virtualFuelTransactionId, OnServerRequestDoneListener listener ) {
        super(REQUEST_NAME, getParams(virtualFuelTransactionId), new OptionsRequest(), listener);
    }

    /**
     * Builds a single-entry map in which the caller's virtualFuelTransactionId is sent under the
     * key invoiceNumber, so the server receives it as an invoice number. A null id is stored as a
     * null value, since HashMap allows one.
     */
    private static HashMap<String, String> getParams(String virtualFuelTransactionId) {
        HashMap<String, String> params = new HashMap<>();

        params.put("invoiceNumber", virtualFuelTransactionId);

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObj) {
        return new AccumulateForFuelProcessResponse().createResponse(jsonObj);
    }

    @Override
    protected boolean shouldUseTemplateResponse() {
        return false;
    }

    @Override
    protected Type getType() {
        return new TypeToken<AccumulateForFuelProcessResponse>(){}.getType();
    }

    @Override
    protected String getTemplateResponse() {
        return "{\"status\":1,\"data\":{\"user\":{\"is_club_member\":true,\"user_id\":\"1643\",\"id_number\":\"000000000\",\"external_id\":\"78566\",\"first_name\":\"נהג\",\"last_name\":\"חדש\",\"customer_program\":{\"current_program_id\":\"2\",\"total_collect_money\":\"161.56\",\"available_programsArr\":[2],\"changes_made\":0,\"changes_remaining\":10},\"has_pin_code\":true,\"picture\":\"https:\\/\\/dev.example\\/_media\\/media\\/36\\/624.png?t=1503386898\",\"email\":\"\",\"phone\":\"0500000000\",\"gender\":\"0\",\"store_payment_methodsArr\":[],\"fueling_devicesArr\":[{\"business_name\":\"רכב לדוגמה\",\"type\":4}],\"personal_area_menuArr\":{\"74\":{\"id\":\"74\",\"title\":\"פרטים אישיים\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=personal_information\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/691.png?t=1566458274\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"69\"},\"75\":{\"id\":\"75\",\"title\":\"היסטוריית רכישות באפליקציה\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=transactions_history\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/697.png?t=1566458521\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"70\"},\"76\":{\"id\":\"76\",\"title\":\"ניהול רכבים\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=fueling_devices\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/692.png?t=1566458295\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"71\"},\"77\":{\"id\":\"77\",\"title\":\"מועדונים\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=my_clubs\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/693.png?t=1566458334\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"72\"},\"78\":{\"id\":\"78\",\"title\":\"נתוני שימוש\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=usage_information\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/694.png?t=1566458344\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"73\"},\"79\":{\"id\":\"79\",\"title\":\"אמצעי תשלום\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=store_paymen_active\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/695.png?t=1566458354\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"74\"}},\"accepts_updates\":\"0\",\"side_menuArr\":{\"22\":{\"id\":\"22\",\"title\":\"ראשי\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=main\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/889.png?t=1597655293\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"22\"},\"29\":{\"id\":\"29\",\"title\":\"מבצעים והטבות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=sales\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/890.png?t=1597655307\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"27\"},\"28\":{\"id\":\"28\",\"title\":\"מחירי ומבצעי דלקים\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=fuel_price_and_sale\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/888.png?t=1597655283\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"28\"},\"30\":{\"id\":\"30\",\"title\":\"איתור תחנות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=stations\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/891.png?t=1597655315\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"29\"},\"31\":{\"id\":\"31\",\"title\":\"הזדהות ותשלום בחנות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=store_payment_methods\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/892.png?t=1597655335\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"30\"},\"32\":{\"id\":\"32\",\"title\":\"שאלות ותשובות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=questions_and_answers\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/894.png?t=1597655353\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"31\"},\"33\":{\"id\":\"33\",\"title\":\"אודות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=about\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/897.png?t=1597655439\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"32\"},\"34\":{\"id\":\"34\",\"title\":\"צור קשר\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=contact\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/895.png?t=1597655367\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"33\"},\"35\":{\"id\":\"35\",\"title\":\"איזור אישי\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=user\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/893.png?t=1597655345\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"34\"}},\"powercard\":{\"has_card\":0,\"budget\":0,\"activated_powercard\":0},\"print_invoice\":\"0\"},\"last_call\":{\"fuel_type_code\":5,\"quantity\":\"8.56\",\"invoice_number\":\"1127\",\"show_total_price\":1,\"payment_type\":6,\"user_type\":null,\"customer_program\":\"2\",\"customer_program_benefit_value\":\"3.34\",\"total_paid\":\"41.77\",\"frame_is_empty\":0,\"obligo_card_number\":0},\"salesArr\":[]},\"err\":[],\"message\":\"\",\"additional_dataArr\":[]}";
    }
}
