package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location services turned off: the home card offers to turn them on, with the turn-on dialog, and
 * the stations' list still picks a region; turned on again, the card shows the distance to the
 * station.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void locationOffOffersTheTurnOnDialogAndOnAgainShowsTheDistance() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterAsGuestAfterLaunch();

            driver.gps(false);
            assertTrue(driver.texts().contains("tvStationDistance: Main screen fueling open gps button key"));
            driver.tap("tvStationDistance");
            assertTrue(driver.texts().contains("tvTitle: Dialog request permission title Gps turn on client"));
            driver.tap("tvSkip");
            // the stations' map waits for a location; a region is picked all the same
            driver.link("iten://?page=stations");
            driver.tap("rlStationsPickArea");
            driver.tap("North");
            assertTrue(driver.texts().contains("tvRowStationTitle: Ten Haifa Port"));
            driver.link("iten://?page=main");

            driver.gps(true);
            driver.location(32.0853, 34.7818);
            assertTrue(driver.texts().contains("tvStationNavigateDistance: Row navigate distance 0.86"));
        }
    }
}
