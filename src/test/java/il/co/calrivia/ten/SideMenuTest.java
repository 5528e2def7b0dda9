package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.AboutFragment;
import il.co.calrivia.ten.fragments.DiscountsFragment;
import il.co.calrivia.ten.fragments.PersonalZoneFragment;
import il.co.calrivia.ten.fragments.SideMenuFragment;
import il.co.calrivia.ten.fragments.SignUpWithPhoneNumberFragment;
import il.co.calrivia.ten.fragments.StationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The side menu of a logged-in user shows the server's rows, and each row opens its page; its
 * logout row logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Test
    public void serverRowsOpenTheirPages() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterSmsCodeAfterLaunch("0501234567");
            driver.waitUntil(() -> driver.find("Dialog program information button") != null, 30);
            driver.tap("Dialog program information button");

            driver.tap("ivMenuAndBackBtnSideMenu");
            assertTrue(driver.topFragment() instanceof SideMenuFragment);
            driver.tap("Find a station");
            assertTrue(driver.topFragment() instanceof StationsFragment);
            driver.back();
            driver.waitFor(1); // the app takes one push in half a second
            driver.tap("Sales and benefits");
            assertTrue(driver.topFragment() instanceof DiscountsFragment);
            driver.back();
            driver.waitFor(1); // the app takes one push in half a second
            driver.tap("About");
            assertTrue(driver.topFragment() instanceof AboutFragment);
            assertTrue(driver.texts().contains("tvPhone: 0501234567"));
            driver.back();
            driver.tap("Personal zone");
            assertTrue(driver.topFragment() instanceof PersonalZoneFragment);
            driver.back();
            driver.tap("Log out");
            driver.tap("Dialog disconnect yes");
            assertTrue(driver.topFragment() instanceof SignUpWithPhoneNumberFragment);
        }
    }
}
