/*
 * Parses fixed JSON replies straight into the app's response classes, with no Robolectric runner
 * or app run. It checks the fields that the store payment, transaction history and usage screens
 * read. Each data object goes inside the same success envelope before parsing.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.SumByMonthItem;
import il.co.calrivia.ten.servers_responses.GetStorePaymentRequestResponse;
import il.co.calrivia.ten.servers_responses.GetTransactionsHistoryResponse;
import il.co.calrivia.ten.servers_responses.GetUsageInformationResponse;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The replies that pay in store, the history and the usage chart rest on, as the app reads them.
 */
public class PurchaseRulesTest {

    /**
     * Wraps the data in an envelope with status 1 and an empty message, and lets the response
     * parse it in place. It returns the same object, so a test reads its getters straight away,
     * and T keeps the concrete type without a cast.
     */
    private static <T extends BaseServerRequestResponse> T reply(T response, String data) throws Exception {
        response.createResponse(new JSONObject("{\"status\":1,\"message\":\"\",\"data\":" + data + "}"));
        return response;
    }

    @Test
    public void aStorePaymentRequestWithTheCouponsItTookAndItsExpiryInMilliseconds() throws Exception {
        GetStorePaymentRequestResponse r = reply(new GetStorePaymentRequestResponse(), "{\"payment_request\":{\"request_id\":1014,"
                + "\"total_sum\":\"30.00\",\"accumulated_amount_used\":\"0.00\",\"coupons_used\":{"
                + "\"1\":{\"id\":101,\"title\":\"10 NIS off in the store\",\"order_num\":1},\"2\":{\"id\":102,\"title\":\"Coffee for 5 NIS\",\"order_num\":2}},"
                + "\"payment_cardsArr\":{\"1\":{\"id\":\"1003\",\"type\":1,\"order_num\":1}},\"payment_experison_ts\":2000000000}}");
        assertEquals(1014, r.getRequestID());
        assertEquals("30.00", r.getTotalSum());
        // The coupons keyed "1" and "2" come out as a list of two, and index 1 is the one with
        // order_num 2.
        assertEquals(2, r.getCouponList().size());
        assertEquals("Coffee for 5 NIS", r.getCouponList().get(1).getTitle());
        assertEquals(1, r.getPaymentTypeList().size());
        // seconds on the wire, milliseconds for the countdown, without an int overflow
        assertEquals(2000000000000L, r.getPaymentExpirationTs());
    }

    @Test
    public void aHistoryPageGivesEachRowsKindAndWhetherMoreFollow() throws Exception {
        GetTransactionsHistoryResponse first = reply(new GetTransactionsHistoryResponse(), "{\"hasNextPage\":true,\"historyData\":{"
                + "\"1\":{\"id\":1,\"type\":\"1\",\"title\":\"Fueling\",\"sum\":\"50.00\",\"order_num\":1},"
                + "\"2\":{\"id\":2,\"type\":\"2\",\"title\":\"Store purchase\",\"sum\":\"18.00\",\"order_num\":2}}}");
        assertTrue(first.isHasNextPage());
        // the fueling and store tabs tell their rows by this kind
        assertEquals(1, first.getTrasactionItemList().get(0).getType());
        assertEquals(2, first.getTrasactionItemList().get(1).getType());
        // A page with no hasNextPage key reads as false, so the last page needs no flag.
        assertFalse(reply(new GetTransactionsHistoryResponse(), "{\"historyData\":{}}").isHasNextPage());
    }

    @Test
    public void theUsageMonthsInTheServersOrder() throws Exception {
        GetUsageInformationResponse r = reply(new GetUsageInformationResponse(), "{\"fueling_device_id\":1003,"
                + "\"averages\":{\"sum\":\"179.10\",\"liter\":\"25.62\"},\"sum_by_monthArr\":{"
                + "\"1\":{\"month\":\"12\",\"year\":\"2026\",\"sum\":\"210.50\",\"order_num\":1},"
                + "\"2\":{\"month\":\"9\",\"year\":\"2026\",\"sum\":\"295.00\",\"order_num\":3},"
                + "\"3\":{\"month\":\"11\",\"year\":\"2026\",\"sum\":\"390.00\",\"order_num\":2}}}");
        assertEquals("179.10", r.getAvgSum());
        assertEquals("25.62", r.getAvgLitre());
        // The months arrive as December, September and November, with order_num 1, 3 and 2. After
        // sorting they read December, November, September, which is the order_num order.
        List<SumByMonthItem> months = r.getSumByMonthItemList();
        // the chart sorts them as it draws
        Collections.sort(months);
        assertEquals("12", months.get(0).getMonth());
        assertEquals("11", months.get(1).getMonth());
        assertEquals("9", months.get(2).getMonth());
    }
}
