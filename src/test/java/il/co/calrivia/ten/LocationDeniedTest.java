package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The location permission denied once at the start: the home card asks for it, its dialog says
 * the permission is missing (not the location services), and yes opens the app's settings. Beside
 * LocationTest, as an app run needs a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDeniedTest {

    @Test
    public void permissionDeniedOnceAsksForItAndYesOpensTheAppSettings() {
        try (AppDriver driver = new AppDriver()) {
            driver.launch();
            driver.answerPermissions(false);
            driver.tap("tvRegisterbtn");
            driver.tap("tvEnterPinCodeLater");
            driver.tap("tvSkip");

            assertTrue(driver.texts().contains("tvStationDistance: Main screen fueling open gps button key"));
            driver.tap("tvStationDistance");
            assertTrue(driver.texts().contains("tvSubTitle: Dialog request permission subtitle 1"));
            driver.tap("tvSubmitBtn");
            Intent settings = driver.asked.get(driver.asked.size() - 1);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:il.co.calrivia.ten", settings.getDataString());
        }
    }
}
