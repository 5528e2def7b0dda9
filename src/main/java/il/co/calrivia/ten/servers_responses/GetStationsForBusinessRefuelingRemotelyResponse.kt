package il.co.calrivia.ten.servers_responses

import il.co.calrivia.Parser.Parser
import il.co.calrivia.server_responses.BaseServerRequestResponse
import il.co.calrivia.ten.server_response_data.Station
import org.json.JSONObject

/**
 * The stations where a business vehicle can be fueled remotely, read from "stationsArr" as in the
 * general declaration.
 */
class GetStationsForBusinessRefuelingRemotelyResponse : BaseServerRequestResponse() {
    var stationList: List<Station> = ArrayList()

    override fun parseData(response: JSONObject) {
        val stationsObject = Parser.jsonParse(response, "stationsArr", JSONObject())
        stationList = Parser.createList(stationsObject, Station())
    }
}
