/*
 * Runs as a guest. The FAQ page is opened by deep link and two questions are tapped, then the
 * contact form is submitted three times. The server's call log is cleared before the form. This
 * lets the test prove that the empty and bad-e-mail submissions send nothing and that the full one
 * sends exactly one sendContact call.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.ContactFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FAQ with two answers open; the contact form refuses empty fields and a bad e-mail, and a full
 * form is sent and confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void faqAndContactFormWithItsChecks() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterAsGuestAfterLaunch();

            driver.link("iten://?page=questions_and_answers");
            driver.tap("How do I start fueling?");
            driver.tap("How do I pay in the store?");
            List<String> faq = driver.texts();
            // Counts answer texts by their view-id prefix; with two questions tapped, two answers
            // must be open.
            assertEquals(2, faq.stream().filter(t -> t.startsWith("tvFaqChild: ")).count());

            driver.link("iten://?page=contact");
            // Clearing here drops calls made by the FAQ page and start-up, so the isEmpty checks
            // below concern the form alone.
            driver.server.calls.clear();
            driver.tap("vContactSubmitBtn");
            assertTrue(driver.topFragment() instanceof ContactFragment);
            assertTrue(driver.texts().contains("tvSubjectError: Contact topic error"));
            assertTrue(driver.texts().contains("tvRequestSubjectError: Contact content error"));
            assertTrue(driver.server.calls.isEmpty());

            driver.type("vName", "Avi Cohen");
            // Every other field is valid, so the e-mail error that follows comes only from this
            // address, which has no dot after the @.
            driver.type("vEmail", "avi@mail");
            driver.type("vPhone", "0527654321");
            driver.tap("vRequestSubjectSpinner");
            driver.tap("Fueling problems");
            driver.type("etRequestDetails", "Pump 3 did not start");
            driver.tap("vContactSubmitBtn");
            assertTrue(driver.texts().contains("textinput_error: Contact email error"));
            assertTrue(driver.server.calls.isEmpty());

            driver.type("vEmail", "avi@mail.co.il");
            driver.tap("vContactSubmitBtn");
            // Comparing the whole list shows that exactly one call was made since the clear, and
            // that it was sendContact.
            assertEquals(Arrays.asList("sendContact"), driver.server.calls);
            assertTrue(driver.texts().toString(), driver.texts().get(0).startsWith("tvTitle: Thank you Avi Cohen"));
        }
    }
}
