/*
 * Wraps the coupon validity check as a server request. The constructor hands the base class the
 * request name, the parameter map from CheckIfCouponIsValidRequestData and the listener.
 * buildResponse turns a JSON object into a CheckIfFuelingCouponIsValidResponse, and getType
 * reports that class's reflected type.
 */
package il.co.calrivia.ten.server_request

import com.google.gson.reflect.TypeToken
import il.co.calrivia.intefraces.OnServerRequestDoneListener
import il.co.calrivia.server_requests.BaseServerRequest
import il.co.calrivia.server_responses.BaseServerRequestResponse
import il.co.calrivia.ten.server_request_data.CheckIfCouponIsValidRequestData
import il.co.calrivia.ten.servers_responses.CheckIfFuelingCouponIsValidResponse
import java.lang.reflect.Type
import org.json.JSONObject

class CheckIfFuelingCouponIsValidRequest(
    checkIfCouponIsValidRequestData: CheckIfCouponIsValidRequestData,
    onServerRequestDoneListener: OnServerRequestDoneListener
) : BaseServerRequest(
    REQUEST_NAME,
    checkIfCouponIsValidRequestData.getParams(),
    onServerRequestDoneListener
) {

    companion object {
        const val REQUEST_NAME = "checkIfFuelingCouponIsValid"
    }

    override fun buildResponse(jsonObject: JSONObject): BaseServerRequestResponse {
        return CheckIfFuelingCouponIsValidResponse().createResponse(jsonObject)
    }

    override fun getType(): Type {
        // The anonymous TypeToken subclass keeps the generic response type available at runtime so
        // Gson can read it.
        return object : TypeToken<CheckIfFuelingCouponIsValidResponse>() {}.type
    }
}
