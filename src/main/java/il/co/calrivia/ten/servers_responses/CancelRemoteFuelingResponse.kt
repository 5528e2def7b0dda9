package il.co.calrivia.ten.servers_responses

import il.co.calrivia.server_responses.BaseServerRequestResponse
import org.json.JSONObject

/**
 * The reply to a cancelled remote fueling request has nothing to keep.
 */
class CancelRemoteFuelingResponse : BaseServerRequestResponse() {
    override fun parseData(response: JSONObject) {}
}
