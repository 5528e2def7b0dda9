/*
 * Flattens the coupon check inputs into a string parameter map for a server request.
 */
package il.co.calrivia.ten.server_request_data

import java.util.HashMap

data class CheckIfCouponIsValidRequestData(
    var lat: String,
    var lng: String,
    var couponCode: String,
    var fuelingDeviceId: String,
    var couponId: String,
) : ServerRequestData {

    /**
     * The fields are var and are read only when getParams runs, so edits made after construction
     * appear in the map.
     */
    override fun getParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("gps[lat]", lat)
            put("gps[lng]", lng)
            put("couponCode", couponCode)
            put("fuelingDeviceId", fuelingDeviceId)
            put("couponId", couponId)
        }
    }
}
