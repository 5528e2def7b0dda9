/*
 * Sends the "payInStore" server request and turns its reply into a PayInStoreResponse. The
 * constructor builds a string map from five payment and authorization arguments through the static
 * getParams. It hands that map to the BaseServerRequest constructor, along with the request name,
 * a new OptionsRequest and the caller's listener. buildResponse parses the reply's JSONObject,
 * while getType reports the same response class to the base class. When a failure message is
 * dismissed, three specific error ids send the current activity back to MainFragment. The class
 * also keeps a fixed JSON reply, and shouldUseTemplateResponse returns false.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.servers_responses.PayInStoreResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class PayInStoreServerRequest extends BaseServerRequest {
	/**
	 * The base constructor receives this name as its first argument, so each instance of this
	 * class is sent under the same request name.
	 */
	private static final String REQUEST_NAME = "payInStore";


	/**
	 * getParams has to be static because it runs inside the super(...) call, before this object is
	 * set up. That is why all inputs come in as constructor arguments rather than through setters.
	 * The listener is passed through untouched, so the base class owns reporting the outcome.
	 */
	public PayInStoreServerRequest(String requestId, String paymentCardType, String paymentCardId, int authorizationMethod, String authorizationValue, OnServerRequestDoneListener onServerRequestDoneListener) {
		super(REQUEST_NAME, getParams(requestId, paymentCardType, paymentCardId, authorizationMethod, authorizationValue), new OptionsRequest(), onServerRequestDoneListener);
	}

	/**
	 * Returns a new map holding exactly five keys, one per argument, all as strings. HashMap
	 * accepts null values, so a null requestId, card type, card id or authorization value is
	 * stored as a null entry rather than rejected here.
	 */
	private static HashMap<String, String> getParams(String requestId, String paymentCardType, String paymentCardId, int authorizationMethod, String authorizationValue) {
		HashMap<String, String> params = new HashMap<>();
		params.put("requestId", requestId);
		params.put("paymentCardType", paymentCardType);
		params.put("paymentCardId", paymentCardId);
		// The int is boxed and then printed in decimal, so an authorizationMethod of 3 is sent as
		// "3" and -1 as "-1". This gives the same text as String.valueOf, which the other requests
		// in this package use.
		params.put("authorizationMethod", Integer.valueOf(authorizationMethod).toString());
		params.put("authorizationValue", authorizationValue);

		return params;
	}

	/**
	 * A new PayInStoreResponse is created for each reply, and its createResponse result is
	 * returned as the base type. No response object is shared between calls.
	 */
	@Override
	protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
		return new PayInStoreResponse().createResponse(jsonObject);
	}

	/**
	 * The empty braces create an anonymous TypeToken subclass. That subclass is what keeps the
	 * PayInStoreResponse type argument readable at runtime despite erasure. The value returned is
	 * a plain java.lang.reflect.Type.
	 */
	@Override
	protected Type getType() {
		return new TypeToken<PayInStoreResponse>() {
		}.getType();
	}

	/**
	 * Runs after the user dismisses an error message for this request. Only the error id is
	 * checked, and for any id other than the three listed nothing happens, so the user stays on
	 * the current screen.
	 */
	@Override
	public void onErrorMessageDismissed(BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
		// The check passes only for the three consecutive ids 2468, 2469 and 2470. For example,
		// 2469 pops the stack, while 2467 or 2471 do nothing. getErrorId is called again for each
		// comparison, so it should give the same value each time.
		if (serverRequestFailureResponse.getErrorId() == 2468
				|| serverRequestFailureResponse.getErrorId() == 2469
				|| serverRequestFailureResponse.getErrorId() == 2470) {
			// Pops the current activity's fragment stack back to the entry named by MainFragment's
			// simple class name, passing true as the flag. The fragment is found by that simple
			// name, so renaming MainFragment changes which entry is matched.
			TenApplication.getApp().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName(), true);
		}
	}

	/**
	 * Supplies a fixed reply body shaped like a successful result: status 1, plus a data object
	 * holding a payment section and a user section. The payment section includes totals and a
	 * salesArr list of five sale entries, and err is an empty array.
	 */
	@Override
	protected String getTemplateResponse() {
		// The single-line string escapes its inner quotes and the slashes in its URLs, so it stays
		// valid JSON once the Java escapes are removed. Any edit must keep that escaping intact.
		return "{\"status\":1,\"data\":{\"payment\":{\"fuel_type_code\":\"5\",\"quantity\":\"0.00\",\"invoice_number\":null,\"show_total_price\":1,\"payment_type\":\"1\",\"user_type\":\"2\",\"customer_program\":\"2\",\"customer_program_benefit_value\":2.748,\"total_paid\":\"20.00\",\"frame_is_empty\":0,\"obligo_card_number\":0,\"salesArr\":[{\"id\":\"3\",\"title\":\"שקית קרח ב10 נקודות\",\"type\":\"4\",\"external_id\":\"2700\",\"description\":\"שקית קרח ב10 נקודות\",\"terms_of_use\":\"\",\"group_name\":\"\",\"sale_price\":\"10.00\",\"sale_old_price\":\"11.00\",\"image_iphone\":\"https:\\/\\/media.fuel.example\\/iPos\\/iOS\\/2700.jpg\",\"image_android\":\"https:\\/\\/media.fuel.example\\/iPos\\/Android\\/2700.jpg\",\"valid_from_hour\":\"1587506400\",\"valid_to_hour\":\"1587585600\",\"last_update\":\"1618999203\",\"order_num\":1},{\"id\":\"4\",\"title\":\"תוספים לרכב בחצי מחיר בנקודות\",\"type\":\"4\",\"external_id\":\"2701\",\"description\":\"מבצע נקודות כדאי לממש\",\"terms_of_use\":\"\",\"group_name\":\"\",\"sale_price\":\"0\",\"sale_old_price\":\"0\",\"image_iphone\":\"https:\\/\\/media.fuel.example\\/iPos\\/iOS\\/2701.png\",\"image_android\":\"https:\\/\\/media.fuel.example\\/iPos\\/Android\\/2701.png\",\"valid_from_hour\":\"1587520800\",\"valid_to_hour\":\"1587585600\",\"last_update\":\"1618999203\",\"order_num\":2},{\"id\":\"8\",\"title\":\"קולה+מאפה מתוק 8 נקודות\",\"type\":\"0\",\"external_id\":\"2800\",\"description\":\"בוסט עשרים וחמש\",\"terms_of_use\":\"\",\"group_name\":\"\",\"sale_price\":\"10.00\",\"sale_old_price\":\"16.00\",\"image_iphone\":\"https:\\/\\/media.fuel.example\\/iPos\\/iOS\\/2800.png\",\"image_android\":\"https:\\/\\/media.fuel.example\\/iPos\\/Android\\/2800.png\",\"valid_from_hour\":\"1458597600\",\"valid_to_hour\":\"1458680400\",\"last_update\":\"1618999203\",\"order_num\":3},{\"id\":\"9\",\"title\":\"קפה+מאפה מתוק בנקודות\",\"type\":\"0\",\"external_id\":\"2801\",\"description\":\"קפה ומאפה עד מאי 2021\",\"terms_of_use\":\"\",\"group_name\":\"\",\"sale_price\":\"6.00\",\"sale_old_price\":\"20.00\",\"image_iphone\":\"https:\\/\\/media.fuel.example\\/iPos\\/iOS\\/2801.png\",\"image_android\":\"https:\\/\\/media.fuel.example\\/iPos\\/Android\\/2801.png\",\"valid_from_hour\":\"1458597600\",\"valid_to_hour\":\"1458680400\",\"last_update\":\"1618999203\",\"order_num\":4},{\"id\":\"21\",\"title\":\"חלב בחצי מחיר בנקודות\",\"type\":\"4\",\"external_id\":\"3007\",\"description\":\"מבצע נקודות לא יופיע ללקוחות במסלול חיסכון למרות שלפי קבוצות כן יופיע\",\"terms_of_use\":\"\",\"group_name\":\"\",\"sale_price\":\"0\",\"sale_old_price\":\"0\",\"image_iphone\":\"https:\\/\\/media.fuel.example\\/iPos\\/iOS\\/3007.JPG\",\"image_android\":\"https:\\/\\/media.fuel.example\\/iPos\\/Android\\/3007.JPG\",\"valid_from_hour\":\"1587520800\",\"valid_to_hour\":\"1587585600\",\"last_update\":\"1618999203\",\"order_num\":5}]},\"user\":{\"is_club_member\":true,\"user_id\":\"1158\",\"id_number\":\"000000000\",\"external_id\":\"10042\",\"first_name\":\"ישראל\",\"last_name\":\"ישראלי\",\"customer_program\":{\"current_program_id\":\"2\",\"total_collect_money\":\"2.75\",\"available_programsArr\":[2],\"changes_made\":1,\"changes_remaining\":9},\"has_pin_code\":true,\"picture\":\"https:\\/\\/dev.app.example\\/_media\\/media\\/36\\/624.png?t=1503386898\",\"email\":\"user@mail.example\",\"phone\":\"0500000000\",\"gender\":\"0\",\"store_payment_methodsArr\":{\"1\":{\"id\":\"1205\",\"type\":1,\"short_title\":\"****0000\",\"int_short_title\":\"0000\",\"title\":\"458000******0000\",\"icon\":\"\\/_media\\/media\\/39\\/674.png?t=1606830933\",\"is_removable\":1,\"expiration\":\"0725\",\"active_in_store\":\"1\",\"method_payment_name\":\"כרטיס אשראי\"},\"2\":{\"id\":\"20508\",\"type\":2,\"title\":\"5093228\",\"short_title\":\"5093228\",\"icon\":\"\\/_media\\/media\\/39\\/673.png?t=1606831002\",\"method_payment_name\":\"כרטיס תדלוק פרטי\",\"is_removable\":0,\"active_in_store\":\"0\"},\"3\":{\"id\":\"91\",\"type\":3,\"title\":\"********2962\",\"budget\":\"146.22\",\"icon\":\"\\/_media\\/media\\/48\\/834.png?t=1577268471\",\"method_payment_name\":\"פאוורקארד\",\"last_update\":\"1614781048\"}},\"fueling_devicesArr\":{\"id\":\"20508\",\"type\":\"2\",\"icon\":\"\\/_media\\/media\\/36\\/677.png?t=1563449449\",\"title\":\"00-000-00\",\"fuel\":{\"type_code\":\"5\",\"title\":\"בנזין 95\",\"icon\":\"\\/_media\\/media\\/38\\/670.png?t=1577270382\"},\"info\":{\"car_manufacturer\":\"מזדה\",\"car_model\":\"3\",\"car_inspection_validity_date\":\"23\\/04\\/21\"},\"is_availble_for_fueling\":true,\"payment\":{\"2\":{\"id\":\"20508\",\"type\":2,\"title\":\"5093228\",\"icon\":\"\\/_media\\/media\\/39\\/673.png?t=1606831002\",\"last_update\":\"1608026415\"},\"1\":{\"id\":\"1205\",\"type\":\"1\",\"title\":\"0000\",\"icon\":\"\\/_media\\/media\\/39\\/674.png?t=1606830933\"},\"\":{\"id\":\"91\",\"type\":3,\"title\":\"********2962\",\"icon\":\"\\/_media\\/media\\/48\\/834.png?t=1577268471\",\"last_update\":\"1614781048\"}}},\"personal_area_menuArr\":{\"74\":{\"id\":\"74\",\"title\":\"פרטים אישיים\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=personal_information\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/691.png?t=1566458274\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"69\"},\"75\":{\"id\":\"75\",\"title\":\"היסטוריית רכישות באפליקציה\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=transactions_history\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/697.png?t=1566458521\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"70\"},\"76\":{\"id\":\"76\",\"title\":\"ניהול רכבים\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=fueling_devices\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/692.png?t=1566458295\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"71\"},\"77\":{\"id\":\"77\",\"title\":\"מועדונים\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=my_clubs\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/693.png?t=1566458334\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"72\"},\"78\":{\"id\":\"78\",\"title\":\"נתוני שימוש\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=usage_information\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/694.png?t=1566458344\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"73\"},\"79\":{\"id\":\"79\",\"title\":\"אמצעי תשלום\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=store_paymen_active\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/36\\/695.png?t=1566458354\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"74\"}},\"accepts_updates\":\"0\",\"side_menuArr\":{\"22\":{\"id\":\"22\",\"title\":\"ראשי\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=main\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/889.png?t=1597655293\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"22\"},\"29\":{\"id\":\"29\",\"title\":\"מבצעים והטבות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=sales\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/890.png?t=1597655307\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"27\"},\"28\":{\"id\":\"28\",\"title\":\"מחירי ומבצעי דלקים\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=fuel_price_and_sale\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/888.png?t=1597655283\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"28\"},\"30\":{\"id\":\"30\",\"title\":\"איתור תחנות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=stations\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/891.png?t=1597655315\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"29\"},\"31\":{\"id\":\"31\",\"title\":\"הזדהות ותשלום בחנות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=store_payment_methods\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/892.png?t=1597655335\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"30\"},\"32\":{\"id\":\"32\",\"title\":\"שאלות ותשובות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=questions_and_answers\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/894.png?t=1597655353\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"31\"},\"33\":{\"id\":\"33\",\"title\":\"אודות\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=about\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/897.png?t=1597655439\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"32\"},\"34\":{\"id\":\"34\",\"title\":\"צור קשר\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=contact\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/895.png?t=1597655367\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"33\"},\"35\":{\"id\":\"35\",\"title\":\"איזור אישי\",\"link\":{\"type\":\"external\",\"route\":\"iten:\\/\\/?page=user\",\"parameters\":[]},\"icon\":\"\\/_media\\/media\\/60\\/893.png?t=1597655345\",\"sub_menu_type\":\"1\",\"sub_itemsArr\":[],\"order_num\":\"34\"}},\"powercard\":{\"has_card\":1,\"budget\":\"146.22\",\"activated_powercard\":1},\"print_invoice\":\"0\"},\"user_accumulation\":0},\"err\":[],\"message\":\"\",\"additional_dataArr\":[]}";
	}

	/**
	 * Returns false with no conditions, so this class never asks for the template reply above.
	 */
	@Override
	protected boolean shouldUseTemplateResponse() {
		return false;
	}
}
