/*
 * Logs in by phone and SMS code, then checks two kinds of deep link. Links sent to the running app
 * must keep the same Activity instance and put their page on top. A link given at restart must
 * open its content page after start-up. The call log is cleared after login, so the getHostUrl
 * check covers only the links.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.PersonalZoneFragment;
import il.co.calrivia.ten.fragments.StationsFragment;
import il.co.calrivia.ten.fragments.TenContentPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A deep link into the running app opens its page there, with no new start-up; a link that starts
 * the app opens its page over the main screen, also a page that waits for the server's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void linkIntoTheRunningAppOrOnAColdStartOpensItsPage() {
        try (AppDriver driver = new AppDriver()) {
            driver.launch();
            driver.answerPermissions(true);
            driver.location(32.0853, 34.7818);
            driver.tap("tvRegisterbtn");
            driver.type("vSignUpWithPhoneCellphone", "0501234567");
            driver.tap("vSignUpWithPhoneSubmitBtn");
            driver.type("etFirstNumber", driver.server.command("sms 0501234567"));
            driver.tap("Dialog program information button");
            assertTrue(driver.topFragment() instanceof MainFragment);
            // The Activity shown after login is kept so that each link can be checked with
            // assertSame for reusing it rather than starting another.
            Activity main = driver.current();
            driver.server.calls.clear();

            driver.link("iten://?page=stations");
            assertSame(main, driver.current());
            assertTrue(driver.topFragment() instanceof StationsFragment);
            driver.link("iten://?page=user");
            assertSame(main, driver.current());
            assertTrue(driver.topFragment() instanceof PersonalZoneFragment);
            // no start-up again
            assertFalse(driver.server.calls.contains("getHostUrl"));
            assertTrue(main instanceof MainActivity);

            // The content page with id 3 fills its text from the server's reply; finding tvContent
            // with its text shows the page waited for that reply.
            driver.restart("iten://?page=content&id=3");
            assertTrue(driver.topFragment() instanceof TenContentPageFragment);
            assertTrue(driver.texts().contains("tvContent: Privacy"));
        }
    }
}
