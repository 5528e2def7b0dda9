/*
 * Callback receiving the request tag, the request itself and its failure response when a server
 * request fails.
 */
package il.co.calrivia.intefraces;

import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

public interface OnFailureServerRequestListener {

    void onFailure(String requestTag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse);

}
