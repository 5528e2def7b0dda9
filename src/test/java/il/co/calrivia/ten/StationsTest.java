package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.StationDetailsFragment;
import il.co.calrivia.ten.fragments.StationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stations as a guest: the list by distance, a text search, a region on the map, the tapped pin's
 * card and its station's details from the server (prices, savings).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class StationsTest {

    @Test
    public void listSearchRegionPinAndDetailsFromTheServer() {
        try (AppDriver driver = new AppDriver()) {
            driver.launch();
            driver.answerPermissions(true);
            driver.location(32.0853, 34.7818);
            driver.tap("tvRegisterbtn");
            driver.tap("tvEnterPinCodeLater");
            driver.tap("tvSkip");
            driver.link("iten://?page=stations");
            assertTrue(driver.topFragment() instanceof StationsFragment);
            assertEquals("Ten Ichilov", text(driver, "tvRowStationTitle", 1)); // nearest first
            assertEquals("Ten Beer Sheva North", text(driver, "tvRowStationTitle", 3));

            driver.tap("ivSearch");
            driver.tap("search_button");
            driver.type("search_src_text", "zzzz");
            assertTrue(driver.texts().contains("tvEmpty: No station exist"));
            driver.tap("search_close_btn");

            driver.tap("rlStationsPickArea");
            driver.tap("North");
            driver.tap("ivMap");
            driver.touch(138, 825); // the region's one pin, Haifa
            assertEquals("Ten Haifa Port", text(driver, "tvRowStationTitle", 1));

            driver.server.calls.clear();
            driver.tap("vRowStationDetails");
            assertEquals("[getStation]", driver.server.calls.toString());
            assertTrue(driver.topFragment() instanceof StationDetailsFragment);
            assertTrue(driver.texts().contains("tvStationSelfServicePrice: 6.89"));
            assertTrue(driver.texts().contains("tvStationDiscountSum: Your saving agorot 6"));
        }
    }

    private static String text(AppDriver driver, String id, int n) {
        return ((android.widget.TextView) driver.find(id, n)).getText().toString().replaceAll("\\p{C}", "");
    }
}
