package il.co.calrivia.ten;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.PersonalZoneFragment;
import il.co.calrivia.ten.fragments.SignUpWithPhoneNumberFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The seeded user logs in by phone and SMS code, past the program dialog to the home feed; started
 * again, the app logs in silently; the personal zone's disconnect logs out and starts it again. A
 * home page request that fails after the code still ends at home.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginThenSilentLoginOnRestartThenLogout() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterSmsCodeAfterLaunch("0501234567");
            assertTrue(driver.texts().contains("tvSubTitle: Dialog program information sub title the accumulation program"));
            driver.tap("Dialog program information button");
            assertTrue(driver.topFragment() instanceof MainFragment);
            assertTrue(driver.texts().toString().contains("tvConnectionTitle: Good") && driver.texts().toString().contains(" Dana"));

            driver.server.calls.clear();
            driver.restart(null);
            assertTrue(driver.topFragment() instanceof MainFragment);
            assertTrue(driver.server.calls.contains("silentLogin"));
            assertFalse(driver.server.calls.contains("getSmsToken"));

            driver.link("iten://?page=user");
            assertTrue(driver.topFragment() instanceof PersonalZoneFragment);
            driver.server.calls.clear();
            driver.tap("Disconnect");
            driver.tap("Dialog disconnect yes");
            driver.location(32.0853, 34.7818);
            assertTrue(driver.topFragment() instanceof SignUpWithPhoneNumberFragment);
            assertFalse(driver.server.calls.contains("silentLogin"));

            driver.type("vSignUpWithPhoneCellphone", "0501234567");
            driver.tap("vSignUpWithPhoneSubmitBtn");
            driver.tap("OK");
            driver.server.command("fail getHomepage");
            driver.type("etFirstNumber", driver.server.command("sms 0501234567"));
            // home, built from the start-up's reply, under the failure's dialog
            assertTrue(driver.texts().toString().contains("tvConnectionTitle: Good"));
        }
    }
}
