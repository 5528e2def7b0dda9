/*
 * Wraps the cancelRemoteFueling server call. The constructor hands BaseServerRequest the request
 * name, the parameter map taken from CancelRemoteFuelingData and the listener. The two overrides
 * parse the reply into a CancelRemoteFuelingResponse and give Gson that same class as its type.
 */
package il.co.calrivia.ten.server_request

import com.google.gson.reflect.TypeToken
import il.co.calrivia.intefraces.OnServerRequestDoneListener
import il.co.calrivia.server_requests.BaseServerRequest
import il.co.calrivia.server_responses.BaseServerRequestResponse
import il.co.calrivia.ten.server_request_data.CancelRemoteFuelingData
import il.co.calrivia.ten.servers_responses.CancelRemoteFuelingResponse
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Cancels a remote fueling request by its token. The listener may be null.
 */
class CancelRemoteFuelingRequest(
    requestData: CancelRemoteFuelingData,
    onServerRequestDoneListener: OnServerRequestDoneListener?
) : BaseServerRequest(
    REQUEST_NAME,
    requestData.getParams(),
    onServerRequestDoneListener
) {

    companion object {
        const val REQUEST_NAME = "cancelRemoteFueling"
    }

    override fun buildResponse(jsonObject: JSONObject): BaseServerRequestResponse {
        return CancelRemoteFuelingResponse().createResponse(jsonObject)
    }

    override fun getType(): Type {
        // An anonymous TypeToken subclass is how Gson captures a Type, and .type reads it back.
        return object : TypeToken<CancelRemoteFuelingResponse>() {}.type
    }
}
