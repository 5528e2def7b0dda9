/*
 * Drives the app from launch along the register-later path with location allowed and a position
 * set, and checks that a guest lands on the home screen. It then opens the side menu, checks which
 * rows it holds, and checks that one row opens the stations screen. The checks read topFragment()
 * as the fragment on top and texts() as "viewId: text" strings.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.SideMenuFragment;
import il.co.calrivia.ten.fragments.StationsFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register later from the phone screen: the guest home, and the guest's side menu. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

    @Test
    public void registerLaterShowsTheGuestHomeAndMenu() {
        try (AppDriver driver = new AppDriver()) {
            driver.launch();
            driver.answerPermissions(true);
            driver.location(32.0853, 34.7818);
            // The three taps follow the register-later path: the register button, then enter PIN
            // later, then the popup's skip button, which is found by its shown text.
            driver.tap("tvRegisterbtn");
            driver.tap("tvEnterPinCodeLater");
            driver.tap("Popup register later skip button");
            assertTrue(driver.topFragment() instanceof MainFragment);
            assertTrue(driver.texts().contains("tvRegisterExplain: User not connected title"));

            // the general declaration's rows, less those for users only
            driver.tap("ivMenuAndBackBtnSideMenu");
            assertTrue(driver.topFragment() instanceof SideMenuFragment);
            List<String> texts = driver.texts();
            // With texts.toString() as the message, a failure prints every shown text when either
            // row is missing.
            assertTrue(texts.toString(), texts.contains("tvTitle: Find a station") && texts.contains("tvTitle: Contact us"));
            assertFalse(texts.contains("tvTitle: Pay in store"));
            driver.tap("Find a station");
            assertTrue(driver.topFragment() instanceof StationsFragment);
        }
    }
}
