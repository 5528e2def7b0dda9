package il.co.calrivia.ten.server_request

import com.google.gson.reflect.TypeToken
import il.co.calrivia.intefraces.OnServerRequestDoneListener
import il.co.calrivia.server_requests.BaseServerRequest
import il.co.calrivia.server_responses.BaseServerRequestResponse
import il.co.calrivia.ten.server_request_data.GetRemoteFuelingAuthorizationTokenData
import il.co.calrivia.ten.servers_responses.GetRemoteFuelingAuthorizationTokenResponse
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Gets the fueling authorization for an accepted remote fueling request. The method name is also
 * the bundle key the fueling screen reads the reply from.
 */
class GetRemoteFuelingAuthorizationTokenRequest(
    requestData: GetRemoteFuelingAuthorizationTokenData,
    onServerRequestDoneListener: OnServerRequestDoneListener
) : BaseServerRequest(
    REQUEST_NAME,
    requestData.getParams(),
    onServerRequestDoneListener
) {

    companion object {
        const val REQUEST_NAME = "getRemoteFuelingAuthorizationToken"
    }

    override fun buildResponse(jsonObject: JSONObject): BaseServerRequestResponse {
        return GetRemoteFuelingAuthorizationTokenResponse().createResponse(jsonObject)
    }

    override fun getType(): Type {
        return object : TypeToken<GetRemoteFuelingAuthorizationTokenResponse>() {}.type
    }
}
