/*
 * Builds a remote fueling request from JSON into a fresh instance, including a nested station, so
 * the receiver's lateinit fields stay unset.
 */
package il.co.calrivia.ten.server_response_data

import il.co.calrivia.Parser.Parser
import il.co.calrivia.server_responses.BaseResponse
import org.json.JSONObject

class RemoteFuelRequest : BaseResponse(){
    lateinit var token : String
    lateinit var licensePlateNum : String
    var expirationTs = 0L
    lateinit var station : Station
    override fun createResponse(jsonObject: JSONObject): BaseResponse {
        val remoteFuelRequest = RemoteFuelRequest()
        remoteFuelRequest.token = Parser.jsonParse(jsonObject, "token", "")
        remoteFuelRequest.licensePlateNum = Parser.jsonParse(jsonObject, "license", "")
        // time is read as an Int in seconds, then widened and scaled, so 300 becomes 300000. A
        // missing key gives 0.
        remoteFuelRequest.expirationTs = Parser.jsonParse(jsonObject, "time", 0).toLong() * 1000
        // A missing station key passes an empty JSONObject to Station parsing.
        remoteFuelRequest.station = Station().createResponse(Parser.jsonParse(jsonObject, "station", JSONObject()), null) as Station
        return remoteFuelRequest
    }

}
