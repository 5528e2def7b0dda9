package il.co.calrivia.ten.server_request

import com.google.gson.reflect.TypeToken
import il.co.calrivia.intefraces.OnServerRequestDoneListener
import il.co.calrivia.server_requests.BaseServerRequest
import il.co.calrivia.server_responses.BaseServerRequestResponse
import il.co.calrivia.ten.server_request_data.RequestToOpenRemoteRefuelingRequestData
import il.co.calrivia.ten.servers_responses.RequestToOpenRemoteRefuelingResponse
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Asks the business owner to open a remote fueling for a licence plate at a station. The answer
 * comes later by push; the reply only holds the request token.
 */
class RequestToOpenRemoteRefuelingRequest(
    requestData: RequestToOpenRemoteRefuelingRequestData,
    onServerRequestDoneListener: OnServerRequestDoneListener
) : BaseServerRequest(
    REQUEST_NAME,
    requestData.getParams(),
    onServerRequestDoneListener
) {

    companion object {
        const val REQUEST_NAME = "requestToOpenRemoteRefueling"
    }

    override fun buildResponse(jsonObject: JSONObject): BaseServerRequestResponse {
        return RequestToOpenRemoteRefuelingResponse().createResponse(jsonObject)
    }

    override fun getType(): Type {
        return object : TypeToken<RequestToOpenRemoteRefuelingResponse>() {}.type
    }
}
