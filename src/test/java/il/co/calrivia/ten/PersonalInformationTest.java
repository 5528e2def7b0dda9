/*
 * Logs the seeded user in and edits the personal information form, opened by deep link. After one
 * rejected e-mail, it checks the server's user record for the stored first name and e-mail. It
 * then changes the PIN from security management, entering the current code once and the new code
 * twice, and waits for the success screen to go back to security management.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.PersonalInformationEditFragment;
import il.co.calrivia.ten.fragments.SecurityManagementFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The seeded user edits first name and e-mail (an invalid e-mail once), the server keeps them;
 * then security management changes the PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    @Test
    public void editNameAndEmailThenChangeThePin() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterSmsCodeAfterLaunch("0501234567");
            driver.tap("Dialog program information button");

            driver.link("iten://?page=personal_information");
            assertTrue(driver.topFragment() instanceof PersonalInformationEditFragment);
            driver.type("vPersonalInformationFirstName", "דנה");
            driver.type("vPersonalInformationEmail", "dana@bad");
            driver.tap("vPersonalInformationSubmit");
            // "dana@bad" brings up the e-mail error in the field's error view, and the form is
            // submitted again below with a valid address.
            assertTrue(driver.texts().contains("textinput_error: Fragment sign up email error"));
            driver.type("vPersonalInformationEmail", "dana.levi@mail.com");
            driver.tap("vPersonalInformationSubmit");
            // The server command returns the user's record as a JSON string. The check looks for
            // both fields in it and uses the record as the failure message.
            String user = driver.server.command("user 0501234567");
            assertTrue(user, user.contains("\"first_name\":\"דנה\"") && user.contains("\"email\":\"dana.levi@mail.com\""));

            driver.link("iten://?page=personal_information");
            driver.tap("tvPersonalInformationSecurity");
            assertTrue(driver.topFragment() instanceof SecurityManagementFragment);
            driver.server.calls.clear();
            // a moment on the screen: the app drops a push that follows the last within 500 ms
            driver.waitFor(1);
            driver.tap("Change PIN code");
            driver.type("vCode", "1234");
            driver.tap("vSubmitBtn");
            driver.type("vCode", "5678");
            driver.tap("vSubmitBtn");
            driver.type("vCode", "5678");
            driver.tap("vSubmitBtn");
            // The calls list was cleared before the PIN flow, so a count of exactly one shows that
            // only the first entry, the current PIN, is verified with the server. The two new-code
            // entries end in editUserInformation instead.
            assertEquals(1, driver.server.calls.stream().filter("verifyPinCode"::equals).count());
            assertTrue(driver.server.calls.contains("editUserInformation"));
            // the success screen returns to security management by itself
            driver.waitUntil(() -> driver.topFragment() instanceof SecurityManagementFragment, 30);
            assertTrue(driver.topFragment() instanceof SecurityManagementFragment);
        }
    }
}
