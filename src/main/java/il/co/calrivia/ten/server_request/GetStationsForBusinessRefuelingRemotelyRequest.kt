/*
 * Builds the server request that fetches stations for business remote refueling. The base class
 * receives REQUEST_NAME, the parameter map from the request data and the listener. buildResponse
 * parses JSON into a GetStationsForBusinessRefuelingRemotelyResponse, and getType reports that
 * class's type through a Gson TypeToken.
 */
package il.co.calrivia.ten.server_request

import com.google.gson.reflect.TypeToken
import il.co.calrivia.intefraces.OnServerRequestDoneListener
import il.co.calrivia.server_requests.BaseServerRequest
import il.co.calrivia.server_responses.BaseServerRequestResponse
import il.co.calrivia.ten.server_request_data.GetStationsForBusinessRefuelingRemotelyRequestData
import il.co.calrivia.ten.servers_responses.GetStationsForBusinessRefuelingRemotelyResponse
import java.lang.reflect.Type
import org.json.JSONObject

class GetStationsForBusinessRefuelingRemotelyRequest(
    requestData: GetStationsForBusinessRefuelingRemotelyRequestData,
    onServerRequestDoneListener: OnServerRequestDoneListener?
) : BaseServerRequest(
    REQUEST_NAME,
    requestData.getParams(),
    onServerRequestDoneListener
) {

    companion object {
        const val REQUEST_NAME = "getStationsForRemoteFueling"
    }

    override fun buildResponse(jsonObject: JSONObject): BaseServerRequestResponse {
        return GetStationsForBusinessRefuelingRemotelyResponse().createResponse(jsonObject)
    }

    override fun getType(): Type {
        return object : TypeToken<GetStationsForBusinessRefuelingRemotelyResponse>() {}.type
    }
}
