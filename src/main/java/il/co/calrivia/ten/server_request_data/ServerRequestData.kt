/*
 * Contract for request inputs that turn themselves into string parameter maps.
 */
package il.co.calrivia.ten.server_request_data

import java.util.HashMap

interface ServerRequestData {
    fun getParams(): HashMap<String, String>
}
