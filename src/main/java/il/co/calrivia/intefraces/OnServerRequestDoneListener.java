/*
 * Adds a success callback to the failure one, so a single listener receives both outcomes of a
 * server request, each with its tag and request.
 */
package il.co.calrivia.intefraces;

import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

public interface OnServerRequestDoneListener extends OnFailureServerRequestListener {

    void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response);

}
