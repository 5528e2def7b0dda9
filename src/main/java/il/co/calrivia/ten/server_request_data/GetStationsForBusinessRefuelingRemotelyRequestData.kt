package il.co.calrivia.ten.server_request_data

import java.util.HashMap

/**
 * The user's position, when known. Without it both GPS keys are left out rather than sent empty.
 */
data class GetStationsForBusinessRefuelingRemotelyRequestData(
    var lat: Double?,
    var lng: Double?,
) : ServerRequestData {

    override fun getParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            lat?.also { put("gps[lat]", it.toString()) }
            lng?.also { put("gps[lng]", it.toString()) }
        }
    }
}
