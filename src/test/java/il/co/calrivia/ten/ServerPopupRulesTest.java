/*
 * Parses two raw replies through a push-log response to check the popup list that is read from the
 * envelope's popupsArr, next to data. One is a success reply with one popup and two buttons; the
 * other is an error reply with no popups.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.server_responses.PopupResponse;
import il.co.calrivia.server_responses.PushLogResponse;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The popups a reply carries in its envelope: their texts and their buttons' links, in order.
 */
public class ServerPopupRulesTest {

    @Test
    public void popupsOfTheEnvelopeWithTheirButtonsInOrder() throws Exception {
        PushLogResponse response = new PushLogResponse();
        response.createResponse(new JSONObject("{\"status\":1,\"data\":{},\"popupsArr\":{\"1\":{\"key\":\"7_prices\","
                + "\"title\":\"Cheaper fuel\",\"sub_title\":\"This week\",\"content\":\"Come\",\"buttonsArr\":{"
                + "\"1\":{\"title\":\"See\",\"deeplink\":\"iten://?page=stations\"},"
                + "\"2\":{\"title\":\"Later\",\"deeplink\":\"\"}}}}}"));
        // The buttons keep the order of their keys "1" and "2", so index 0 holds the stations link
        // and index 1 the Later button, whose link is empty.
        List<PopupResponse> popups = response.getPopupResponse();
        assertEquals(1, popups.size());
        assertEquals("7_prices", popups.get(0).getKey());
        assertEquals("This week", popups.get(0).getSubTitle());
        assertEquals("iten://?page=stations", popups.get(0).getActionBtnList().get(0).getDeeplink());
        assertEquals("Later", popups.get(0).getActionBtnList().get(1).getTitle());
    }

    @Test
    public void aReplyWithoutPopupsHasNone() throws Exception {
        PushLogResponse response = new PushLogResponse();
        response.createResponse(new JSONObject("{\"status\":0,\"err\":{\"id\":460,\"content\":\"Bad\"},\"message\":\"Bad\"}"));
        // An error reply without popupsArr still gives an empty list rather than null, so callers
        // can loop over it.
        assertTrue(response.getPopupResponse().isEmpty());
    }
}
