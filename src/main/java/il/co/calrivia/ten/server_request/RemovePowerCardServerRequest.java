/*
 * Sends the "removePowerCard" server request without parameters and parses the reply into a
 * RemovePowerCardResponse.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.RemovePowerCardResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class RemovePowerCardServerRequest extends BaseServerRequest {
	private static final String REQUEST_NAME = "removePowerCard";


	public RemovePowerCardServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
		// Unlike the other requests here, this one passes null rather than an empty map for the
		// parameters. That null goes straight to the base constructor.
		super(REQUEST_NAME, null, new OptionsRequest(), onServerRequestDoneListener);
	}

	@Override
	protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
		return new RemovePowerCardResponse().createResponse(jsonObject);
	}

	@Override
	protected Type getType() {
		// Keep this type in step with the class that buildResponse creates.
		return new TypeToken<RemovePowerCardResponse>() {
		}.getType();
	}
}
