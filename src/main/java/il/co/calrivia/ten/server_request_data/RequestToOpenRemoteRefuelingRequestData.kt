/*
 * Maps a license plate and a station id to the snake_case keys license_plate and station_id.
 */
package il.co.calrivia.ten.server_request_data

import java.util.HashMap

class RequestToOpenRemoteRefuelingRequestData(private val licensePlate: String, private val stationId: String) : ServerRequestData {

    override fun getParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("license_plate", licensePlate)
            put("station_id", stationId)
        }
    }
}
