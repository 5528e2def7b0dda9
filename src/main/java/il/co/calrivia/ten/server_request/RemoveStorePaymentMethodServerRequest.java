/*
 * Sends the "removeStorePaymentMethod" server request for one payment method, identified by its id
 * and type, and parses the reply into a RemoveStorePaymentMethodResponse.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.RemoveStorePaymentMethodResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class RemoveStorePaymentMethodServerRequest extends BaseServerRequest {
	private static final String REQUEST_NAME = "removeStorePaymentMethod";


	/**
	 * Both identifiers arrive as ints, and getParams turns them into text before the base class
	 * receives the map.
	 */
	public RemoveStorePaymentMethodServerRequest(int paymentId, int paymentType, OnServerRequestDoneListener onServerRequestDoneListener) {
		super(REQUEST_NAME, getParams(paymentId, paymentType), new OptionsRequest(), onServerRequestDoneListener);
	}

	private static HashMap<String, String> getParams(int paymentId, int paymentType) {
		HashMap<String, String> params = new HashMap<>();
		// String.valueOf writes each int in decimal, so a paymentId of 1205 with a paymentType of
		// 1 becomes "1205" and "1". Primitive ints cannot be null, so both keys always have a
		// value.
		params.put("paymentId", String.valueOf(paymentId));
		params.put("paymentType", String.valueOf(paymentType));
		return params;
	}

	@Override
	protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
		return new RemoveStorePaymentMethodResponse().createResponse(jsonObject);
	}

	@Override
	protected Type getType() {
		// Reports the same response class that buildResponse creates above.
		return new TypeToken<RemoveStorePaymentMethodResponse>() {
		}.getType();
	}
}
