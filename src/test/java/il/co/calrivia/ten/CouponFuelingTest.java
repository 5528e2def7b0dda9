package il.co.calrivia.ten;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.dialogs.BenefitInformationDialog;
import il.co.calrivia.ten.fragments.FuelingFragment;
import il.co.calrivia.ten.fragments.FuelingReceiptFragment;
import il.co.calrivia.ten.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fueling coupon of the discounts: far from any station it is refused, at one it fuels its litres. */
@RunWith(RobolectricTestRunner.class)
public class CouponFuelingTest {

    @Test
    public void fuelByCoupon() {
        try (AppDriver driver = new AppDriver()) {
            FuelingTest.logIn(driver, "0501234567");
            driver.link("iten://?page=sales");
            driver.location(29.55, 34.95);
            driver.tap("5 liters free");
            assertTrue(driver.topFragment() instanceof BenefitInformationDialog);
            driver.tap("vBenefitInformationBtn");
            assertTrue(FuelingTest.shows(driver, "No station near you"));
            assertFalse(driver.server.calls.contains("startFuelingByCoupon"));
            driver.tap("tvSubmitBtn");

            driver.location(32.8191, 34.9983);
            driver.tap("5 liters free");
            driver.tap("vBenefitInformationBtn");
            driver.type("etFirstNumber", "1234");
            assertTrue(driver.topFragment() instanceof FuelingFragment);
            assertTrue(FuelingTest.shows(driver, "Gasoline 95 - 5 liters"));
            driver.tap("2");
            driver.tap("llStartFueling");
            driver.tap("tvSubmitBtn");
            driver.waitFor(4);
            driver.server.command("fuelStatus last fueling");
            driver.waitFor(6);
            assertTrue(driver.topFragment() instanceof FuelingReceiptFragment);
            assertTrue(FuelingTest.shows(driver, "5.00 liters Gasoline 95 Coupon invoice"));
            driver.tap("btnReceiptFinish");
            assertTrue(driver.topFragment() instanceof MainFragment);
        }
    }
}
