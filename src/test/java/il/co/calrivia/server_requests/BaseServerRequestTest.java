/*
 * Each test builds a GetTransactionsHistoryServerRequest whose listener stores the success or the
 * failure in a field. It puts a body through parseNetworkResponse and deliverResponse, then idles
 * the main looper until one of the fields is set. The success test casts the stored response to
 * GetTransactionsHistoryResponse, so the request decides the class of the parsed reply.
 */
package il.co.calrivia.server_requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_request.GetTransactionsHistoryServerRequest;
import il.co.calrivia.ten.servers_responses.GetTransactionsHistoryResponse;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A reply body taken through a request as Volley hands it over (parseNetworkResponse, then
 * deliverResponse) to the request's listener: success with its data, failure with the error, and
 * a reply that is a bare JSON array.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServerRequestTest {

    /**
     * Filled by the listener; each test instance starts with both fields null, and the wait loop
     * ends when either is set.
     */
    private BaseServerRequestResponse response;
    private BaseServerRequestResponse.ServerRequestFailureResponse failure;

    private final OnServerRequestDoneListener listener = new OnServerRequestDoneListener() {
        @Override
        public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse serverResponse) {
            response = serverResponse;
        }

        @Override
        public void onFailure(String requestTag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {
            failure = failureResponse;
        }
    };

    private void reply(String body) throws InterruptedException {
        BaseServerRequest request = new GetTransactionsHistoryServerRequest(1, 0, listener);
        // parseNetworkResponse must succeed even for the failure reply, so the status is handled
        // only after deliverResponse.
        Response<Object> parsed = request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
        assertTrue(parsed.isSuccess());
        request.deliverResponse(parsed.result);
        // The reply is parsed on a worker thread, which posts the result to the main looper.
        for (int i = 0; i < 500 && response == null && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successReplyIsParsedFromItsData() throws InterruptedException {
        // hasNextPage arrives as the string "1" and historyData as an object with keys a and b;
        // its two entries give a list of two.
        reply("{\"status\":1,\"data\":{\"hasNextPage\":\"1\",\"historyData\":{\"a\":{\"id\":\"1\"},\"b\":{\"id\":\"2\"}}},"
                + "\"err\":[],\"message\":\"\"}");
        assertNull(failure);
        GetTransactionsHistoryResponse history = (GetTransactionsHistoryResponse) response;
        assertTrue(history.isHasNextPage());
        assertEquals(2, history.getTrasactionItemList().size());
    }

    @Test
    public void failureReplyGivesItsErrorIdAndContent() throws InterruptedException {
        // err is an object here, not the empty array of the success reply; its id and content go
        // to the failure.
        reply("{\"status\":0,\"data\":{},\"err\":{\"id\":430,\"content\":\"Wrong code\"},\"message\":\"Wrong code\"}");
        assertNull(response);
        assertEquals(430, failure.getErrorId());
        assertEquals("Wrong code", failure.getContent());
    }

    @Test
    public void bareArrayReplyIsASuccess() throws InterruptedException {
        // The top level is an array with no status field, and it still arrives as a success.
        reply("[{\"id\":\"1\"},{\"id\":\"2\"}]");
        assertNull(failure);
        assertTrue(response.isSuccess());
    }
}
