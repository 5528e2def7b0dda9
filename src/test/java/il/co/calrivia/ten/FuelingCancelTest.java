/*
 * Starts three fuelings with waitForThePump and ends each one while it waits for the pump: by the
 * cancel link, by back, and by a server status of canceled. The server log holds 2
 * cancelFuelRequest calls after the first two and still 2 after the third. A cancel that comes
 * from the station therefore sends no request from the app.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.FuelRequestFragment;
import il.co.calrivia.ten.fragments.MainFragment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fueling that waits for the pump is cancelled by its link, by back, and by the station. */
@RunWith(RobolectricTestRunner.class)
public class FuelingCancelTest {

    /**
     * Reuses FuelingTest.startFueling, chooses 1 and submits, then waits past the first status
     * poll so that every cancel happens with a request pending.
     */
    private static void waitForThePump(AppDriver driver) {
        FuelingTest.startFueling(driver);
        driver.tap("1");
        driver.tap("llStartFueling");
        driver.tap("tvSubmitBtn");
        assertTrue(driver.topFragment() instanceof FuelRequestFragment);
        // the first status poll: pending
        driver.waitFor(4);
    }

    @Test
    public void cancelByTheLinkByBackAndByTheStation() {
        try (AppDriver driver = new AppDriver()) {
            FuelingTest.logIn(driver, "0501234567");
            waitForThePump(driver);
            driver.tap("tvCancelFuel");
            assertTrue(driver.topFragment() instanceof MainFragment);

            waitForThePump(driver);
            driver.back();
            assertTrue(driver.topFragment() instanceof MainFragment);
            // Both the link and back sent a cancel request, one each.
            assertEquals(2, Collections.frequency(driver.server.calls, "cancelFuelRequest"));

            waitForThePump(driver);
            driver.server.command("fuelStatus last canceled");
            // waitUntil allows up to 60 for the app to react to the canceled status and return to
            // the main screen.
            driver.waitUntil(() -> driver.topFragment() instanceof MainFragment, 60);
            assertTrue(driver.topFragment() instanceof MainFragment);
            assertEquals(2, Collections.frequency(driver.server.calls, "cancelFuelRequest"));
        }
    }
}
