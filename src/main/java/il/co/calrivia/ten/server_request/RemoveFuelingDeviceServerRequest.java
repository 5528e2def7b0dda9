/*
 * Sends the "removeFuelingDevice" server request for one device id and parses the reply into a
 * RemoveFuelingDeviceResponse.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.RemoveFuelingDeviceResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class RemoveFuelingDeviceServerRequest extends BaseServerRequest {
	private static final String REQUEST_NAME = "removeFuelingDevice";


	public RemoveFuelingDeviceServerRequest(String id, OnServerRequestDoneListener onServerRequestDoneListener) {
		super(REQUEST_NAME, getParams(id), new OptionsRequest(), onServerRequestDoneListener);
	}

	/**
	 * Builds a map with the single key "id". The value is passed as given, and a null id is stored
	 * as a null entry.
	 */
	private static HashMap<String, String> getParams(String id) {
		HashMap<String, String> params = new HashMap<>();

		params.put("id", id);

		return params;
	}

	@Override
	protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
		return new RemoveFuelingDeviceResponse().createResponse(jsonObject);
	}

	/**
	 * Points the base class to the same response class that buildResponse creates, so the two must
	 * be changed together.
	 */
	@Override
	protected Type getType() {
		return new TypeToken<RemoveFuelingDeviceResponse>() {
		}.getType();
	}
}
