/*
 * Enters the app as a guest on a fixed 360x640 dp screen and checks the home feed's station
 * address and fuel sale title. It then follows the all-fuel-sales link to the prices screen, where
 * it checks the order of the stations and the region filter.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.PumpAndPricesFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home feed of a guest: greeting, the nearest station's fueling card and the fuel sales, whose
 * footer opens the fuel prices by station, nearest first, and by region.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {

    @Test
    public void guestFeedAndAllFuelSalesByRegion() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterAsGuestAfterLaunch();
            assertTrue(driver.topFragment() instanceof MainFragment);
            List<String> home = driver.texts();
            assertTrue(home.toString(), home.contains("tvStationAddress: 10 Weizmann St, Tel Aviv"));
            assertTrue(home.contains("tvFuelSaleStationTitle: Ten Beer Sheva North"));

            driver.tap("tvAllFuelSales");
            assertTrue(driver.topFragment() instanceof PumpAndPricesFragment);
            List<String> prices = driver.texts();
            // Compares the positions of the two station titles in the texts list.
            assertTrue(prices.indexOf("tvStationTitle: Ten Ichilov") < prices.indexOf("tvStationTitle: Ten Haifa Port"));
            // Opens the region picker, then picks the region by its shown label.
            driver.tap("rlStationsPickArea");
            driver.tap("South");
            // The texts are read again after the pick, so the checks below see the filtered list.
            prices = driver.texts();
            assertTrue(prices.contains("tvStationTitle: Ten Beer Sheva North"));
            // A southern station is kept and the Tel Aviv one is dropped, so the filter both keeps
            // rows and removes them.
            assertTrue(!prices.contains("tvStationTitle: Ten Ichilov"));
        }
    }
}
