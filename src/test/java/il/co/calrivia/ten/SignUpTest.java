/*
 * Drives one new user from launch to the home screen in a single AppDriver session. The path runs
 * through phone sign-up, SMS verification, terms, personal details, the fueling-card branch, car
 * information, registration success and a PIN. Each screen is only reachable after the one before
 * it is passed, so the steps must stay in this order. Screens are checked by the top fragment or
 * by rendered "id: text" lines. The server's recorded calls, its command replies and finally its
 * stored user check what actually reached the backend.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.CarInformationFcPrivateFragment;
import il.co.calrivia.ten.fragments.FuelingCardFragment;
import il.co.calrivia.ten.fragments.PersonalInformationFragment;
import il.co.calrivia.ten.fragments.PhoneVerificationFragment;
import il.co.calrivia.ten.fragments.PinCodeFragment;
import il.co.calrivia.ten.fragments.RegisterSuccessFragment;
import il.co.calrivia.ten.fragments.TermsOfUseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new user signs up by phone and SMS code and goes through the server's registration wizard as
 * a fueling-card customer, then takes the PIN offer.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void newUserSignsUpThroughTheWizardAndSetsAPin() {
        // Try-with-resources closes the driver even when an assertion fails partway through.
        try (AppDriver driver = new AppDriver()) {
            driver.launch();
            driver.answerPermissions(true);
            driver.location(32.0853, 34.7818);
            driver.tap("tvRegisterbtn");
            // a short number is refused before anything is sent
            driver.type("vSignUpWithPhoneCellphone", "052111");
            driver.tap("vSignUpWithPhoneSubmitBtn");
            assertTrue(driver.texts().contains("textinput_error: Login phone error"));
            // No getSmsToken call proves the six-digit number is refused on the device, before any
            // request goes out.
            assertFalse(driver.server.calls.contains("getSmsToken"));
            driver.type("vSignUpWithPhoneCellphone", "0521112222");
            driver.tap("vSignUpWithPhoneSubmitBtn");
            // the message tells where the code went
            assertTrue(driver.texts().contains("message: A code was sent to 0521112222"));
            driver.tap("OK");
            // The code is read back from the server, so the test does not depend on which code the
            // server generated.
            String code = driver.server.command("sms 0521112222");
            // a wrong code is refused and the code screen stays
            driver.type("etFirstNumber", code.equals("11111") ? "22222" : "11111");
            assertTrue(driver.texts().contains("tvSubTitle: Wrong code"));
            driver.tap("Request failure popup button");
            assertTrue(driver.topFragment() instanceof PhoneVerificationFragment);
            // Nothing is tapped after typing the right code; the assertion below shows the full
            // code alone moves the screen on to the terms.
            driver.type("etFirstNumber", code);

            assertTrue(driver.topFragment() instanceof TermsOfUseFragment);
            driver.tap("Confirm terms of use");
            assertTrue(driver.topFragment() instanceof PersonalInformationFragment);
            // an empty first name stops the form
            driver.type("vLastName", "כהן");
            driver.type("vUserId", "123456782");
            driver.tap("vSubmitBtn");
            assertTrue(driver.topFragment() instanceof PersonalInformationFragment);
            driver.type("vFirstName", "משה");
            driver.tap("vSubmitBtn");
            // This choice decides the wizard's branch; here it leads to FuelingCardFragment
            // instead of a credit-card path.
            driver.tap("Fueling card customer");
            driver.tap("vSubmitBtn");
            assertTrue(driver.topFragment() instanceof FuelingCardFragment);
            driver.type("vCardNumber", "7000123412341234");
            driver.type("vSecretCode", "4321");
            driver.tap("vSubmitBtn");
            assertTrue(driver.topFragment() instanceof CarInformationFcPrivateFragment);
            driver.type("vLicensePlate", "2345678");
            driver.tap("vSubmitBtn");
            // The offer to add another card is declined so the wizard ends at
            // RegisterSuccessFragment.
            driver.tap("Popup add extra card skip button");
            assertTrue(driver.topFragment() instanceof RegisterSuccessFragment);

            driver.tap("Register success finish");
            driver.tap("Popup security tooltip blue button");
            assertTrue(driver.topFragment() instanceof PinCodeFragment);
            // The same four digits are typed and submitted twice; both entries must match for the
            // PIN to be set.
            driver.type("vCode", "2468");
            driver.tap("vSubmitBtn");
            driver.type("vCode", "2468");
            driver.tap("vSubmitBtn");
            // the success screen moves on to home by itself
            driver.waitUntil(() -> driver.find("tvStartFueling") != null, 30);
            // The assertion repeats the wait's condition, so a timeout fails here instead of
            // passing silently.
            assertTrue(driver.find("tvStartFueling") != null);

            String user = driver.server.command("user 0521112222");
            // The whole user JSON is the failure message, so a mismatch shows what was stored. The
            // checks are exact substrings, so a change in the server's key order or spacing around
            // a value breaks them.
            assertTrue(user, user.contains("\"first_name\":\"משה\"") && user.contains("\"has_pin_code\":true")
                    && user.contains("\"user_type\":\"2\"") && user.contains("\"title\":\"7000123412341234\""));
        }
    }
}
