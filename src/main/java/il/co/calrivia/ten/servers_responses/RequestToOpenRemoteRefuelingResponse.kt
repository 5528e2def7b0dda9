/*
 * Reads token and device_id from the reply JSON into lateinit fields, defaulting to empty strings.
 * parseData must run before either field is read.
 */
package il.co.calrivia.ten.servers_responses

import il.co.calrivia.Parser.Parser
import il.co.calrivia.server_responses.BaseServerRequestResponse
import org.json.JSONObject

class RequestToOpenRemoteRefuelingResponse : BaseServerRequestResponse(){
    lateinit var token : String
    lateinit var deviceId : String

    override fun parseData(response: JSONObject) {
        token = Parser.jsonParse(response, "token", "")
        deviceId = Parser.jsonParse(response, "device_id", "")
    }
}
