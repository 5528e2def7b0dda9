/*
 * Fills the registration screen queue from a server-style JSON object of numbered screens and
 * checks what getNextScreen hands back, call by call.
 */
package il.co.calrivia.ten.data;

import static org.junit.Assert.assertEquals;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.ten.data.RegistrationScreenQueue.ScreenType;
import il.co.calrivia.ten.server_response_data.ScreenItem;

import org.json.JSONObject;
import org.junit.Test;

/** The wizard's screen queue, filled from the server's next_screensArr. */
public class RegistrationScreenQueueTest {

    @Test
    public void screensComeInTheServersOrderOnceEachAndAnUnknownOrEmptyOneEndsTheWizard() throws Exception {
        RegistrationScreenQueue queue = RegistrationScreenQueue.getInstance();
        // The queue is cleared first so that screens added before this test don't come out ahead
        // of these.
        queue.clearScreens();
        JSONObject screens = new JSONObject("{\"1\":{\"screen\":\"terms_of_use\",\"content\":\"<p>terms</p>\"},"
                + "\"2\":{\"screen\":\"personal_information\"},\"3\":{\"screen\":\"terms_of_use\"},\"4\":{\"screen\":\"no_such_screen\"}}");
        queue.addScreenToList(Parser.createList(screens, new ScreenItem()));

        ScreenItem terms = queue.getNextScreen();
        assertEquals(ScreenType.TERMS_OF_USE, terms.getScreenType());
        assertEquals("<p>terms</p>", terms.getContent());
        assertEquals(ScreenType.PERSONAL_INFORMATION, queue.getNextScreen().getScreenType());
        // The repeated terms_of_use entry is not served again, and the unknown screen name gives
        // REGISTER_SUCCESSFUL.
        assertEquals(ScreenType.REGISTER_SUCCESSFUL, queue.getNextScreen().getScreenType());
        // With nothing left in the queue, the next call still gives REGISTER_SUCCESSFUL.
        assertEquals(ScreenType.REGISTER_SUCCESSFUL, queue.getNextScreen().getScreenType());
    }
}
