/*
 * Browses stations as a guest on a fixed device configuration: SDK 35, a 360×640 dp xhdpi screen
 * and native graphics. The map touch below uses fixed pixel coordinates, so changing this
 * configuration moves the pin away from them. The list is opened by deep link, and titles are read
 * from rendered texts or from a numbered view. The server's recorded calls check that opening the
 * details makes exactly one getStation request.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.StationDetailsFragment;
import il.co.calrivia.ten.fragments.StationsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stations as a guest: the list by distance, a text search, the service filter drawer, a region on
 * the map, the tapped pin's card and its station's details from the server (prices, savings).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class StationsTest {

    @Test
    public void listSearchFilterRegionPinAndDetailsFromTheServer() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterAsGuestAfterLaunch();
            driver.link("iten://?page=stations");
            assertTrue(driver.topFragment() instanceof StationsFragment);
            assertEquals("Ten Ichilov", text(driver, "tvRowStationTitle", 1)); // nearest first
            assertEquals("Ten Beer Sheva North", text(driver, "tvRowStationTitle", 3));

            driver.tap("ivSearch");
            driver.tap("search_button");
            // A text that matches no station gives the empty-list message; closing the search
            // afterwards brings the full list back for the filter steps.
            driver.type("search_src_text", "zzzz");
            assertTrue(driver.texts().contains("tvEmpty: No station exist"));
            driver.tap("search_close_btn");

            driver.tap("ivFilter"); // each station picked has every service picked
            driver.tap("Convenience store");
            driver.tap("Air and water");
            assertEquals("[Ten Ichilov, Ten Haifa Port]", titles(driver).toString());
            driver.tap("Car wash");
            assertEquals("[Ten Ichilov]", titles(driver).toString());
            // Tapping the same services again unpicks them, which is why the list returns to all
            // three stations below.
            driver.tap("Car wash");
            driver.tap("Convenience store");
            driver.tap("Air and water");
            driver.tap("ivCloseBtn");
            assertEquals(3, titles(driver).size());

            driver.tap("rlStationsPickArea");
            driver.tap("North");
            driver.tap("ivMap");
            // The coordinates are screen pixels for this configuration and depend on the North
            // region's map framing.
            driver.touch(138, 825); // the region's one pin, Haifa
            assertEquals("Ten Haifa Port", text(driver, "tvRowStationTitle", 1));

            // Cleared so the check below sees only the request made by the details tap.
            driver.server.calls.clear();
            driver.tap("vRowStationDetails");
            assertEquals("[getStation]", driver.server.calls.toString());
            assertTrue(driver.topFragment() instanceof StationDetailsFragment);
            assertTrue(driver.texts().contains("tvStationSelfServicePrice: 6.89"));
            assertTrue(driver.texts().contains("tvStationDiscountSum: Your saving agorot 6"));
        }
    }

    private static List<String> titles(AppDriver driver) {
        List<String> titles = new ArrayList<>();
        for (String t : driver.texts()) {
            // 19 is the length of "tvRowStationTitle: ", so only the title is kept.
            if (t.startsWith("tvRowStationTitle: ")) titles.add(t.substring(19));
        }
        return titles;
    }

    private static String text(AppDriver driver, String id, int n) {
        // Unicode control and format characters, such as text-direction marks, are stripped so the
        // text compares equal to the plain title.
        return ((android.widget.TextView) driver.find(id, n)).getText().toString().replaceAll("\\p{C}", "");
    }
}
