/*
 * Logs in the shared test user and opens usage data by deep link to check the first vehicle's
 * total. Picking the same plate again in the chooser must still cause a second getUsageInformation
 * request. After that vehicle is removed in the personal zone, reopening the page must show the
 * other plate with its own total.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The usage chart of the user's vehicle, picked again in its chooser, then of the other vehicle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class UsageDataTest {

    @Test
    public void theChartOfThePickedVehicleThenOfTheOther() {
        try (AppDriver driver = new AppDriver()) {
            DiscountsTest.login(driver, DiscountsTest.PHONE);
            driver.link("iten://?page=usage_information");
            assertTrue(driver.texts().contains("tvCreditPrice: ₪210.50"));
            driver.tap("rlUsageDataPickCar");
            assertTrue(driver.texts().contains("tvRowChooseCreditCard: 7654321"));
            driver.tap("7654321");
            // Two calls: one for opening the page and one for picking the vehicle again, even
            // though it was already the chosen one.
            assertEquals(2, Collections.frequency(driver.server.calls, "getUsageInformation"));
            assertTrue(driver.texts().contains("tvUsageDataCarInfo: 7654321"));

            // the app keeps one vehicle: the other one's chart shows once the first is removed
            driver.link("iten://?page=user");
            driver.tap("Vehicles");
            driver.tap("rlCarPaymentInfo");
            driver.tap("vDeleteChanges");
            driver.tap("tvSubmitBtn");
            // The page is opened again by link after the removal, so it is loaded fresh for the
            // remaining vehicle.
            driver.link("iten://?page=usage_information");
            List<String> texts = driver.texts();
            assertTrue(texts.contains("tvUsageDataCarInfo: 23456789"));
            assertTrue(texts.contains("tvCreditPrice: ₪380.00"));
            assertFalse(texts.contains("tvCreditPrice: ₪210.50"));
        }
    }
}
