package il.co.calrivia.ten.servers_responses

import il.co.calrivia.server_responses.BaseServerRequestResponse
import org.json.JSONObject

/**
 * Success alone means the coupon can be used for fueling; the reply has nothing to keep.
 */
class CheckIfFuelingCouponIsValidResponse : BaseServerRequestResponse() {
    override fun parseData(response: JSONObject) {}
}
