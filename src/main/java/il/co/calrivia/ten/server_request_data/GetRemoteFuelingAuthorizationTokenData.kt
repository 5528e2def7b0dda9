/*
 * Builds the parameter map for a remote fueling authorization token request. The five string
 * fields are always included, and GPS coordinates are added only when a location is given.
 */
package il.co.calrivia.ten.server_request_data

import android.location.Location
import java.util.HashMap

class GetRemoteFuelingAuthorizationTokenData(
    val stationId: String,
    val fuelingDeviceId: String,
    val type: String,
    val payload: String,
    val location: Location?,
    val token: String,
) : ServerRequestData {

    override fun getParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("stationId", stationId)
            put("fuelingDeviceId", fuelingDeviceId)
            put("type", type)
            put("payload", payload)
            put("token", token)

            // A null location leaves the gps keys out entirely. Otherwise latitude and longitude
            // are added as Double.toString text.
            location?.also { location ->
                put("gps[lat]", location.latitude.toString())
                put("gps[lng]", location.longitude.toString())
            }
        }
    }
}
