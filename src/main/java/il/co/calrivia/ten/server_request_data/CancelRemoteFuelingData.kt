/*
 * Builds a one-entry parameter map that holds the token under the key token.
 */
package il.co.calrivia.ten.server_request_data

import java.util.HashMap

class CancelRemoteFuelingData(private val token: String) : ServerRequestData {

    override fun getParams(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("token", token)
        }
    }
}
