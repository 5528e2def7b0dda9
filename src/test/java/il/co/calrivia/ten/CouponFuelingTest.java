/*
 * Logs in through FuelingTest.logIn, opens the coupons list by deep link and fuels with a coupon.
 * The benefit dialog's button leads to a PIN entry. A wrong PIN shows an error and keeps the
 * fueling screen away; the right PIN opens it with the coupon's fuel and litres. One status
 * command to fueling is enough for the app to reach the receipt, which is checked for the coupon's
 * litres.
 */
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

/** A fueling coupon of the discounts: a wrong PIN is refused, the right one fuels the coupon's litres. */
@RunWith(RobolectricTestRunner.class)
public class CouponFuelingTest {

    @Test
    public void fuelByCoupon() {
        try (AppDriver driver = new AppDriver()) {
            FuelingTest.logIn(driver, "0501234567");
            driver.link("iten://?page=sales");
            driver.tap("Coupons");
            // The list is scrolled so that the coupon tapped next by its title can be reached.
            driver.scroll("tvCouponTitle", 600);
            driver.tap("5 liters free");
            assertTrue(driver.topFragment() instanceof BenefitInformationDialog);
            driver.tap("vBenefitInformationBtn");
            driver.type("etFirstNumber", "9999");
            assertTrue(FuelingTest.shows(driver, "Wrong PIN code"));
            assertFalse(driver.topFragment() instanceof FuelingFragment);
            // Dismisses the wrong-PIN error; the coupon is then chosen again from the list, and
            // the flow restarts at the benefit dialog.
            driver.tap("tvSubmitBtn");

            driver.tap("5 liters free");
            driver.tap("vBenefitInformationBtn");
            driver.type("etFirstNumber", "1234");
            assertTrue(driver.topFragment() instanceof FuelingFragment);
            assertTrue(FuelingTest.shows(driver, "Gasoline 95 - 5 liters"));
            driver.tap("2");
            driver.tap("llStartFueling");
            driver.tap("tvSubmitBtn");
            // Unlike BusinessFuelingTest, no ended status is sent; the fueling status alone leads
            // to the receipt within the waitUntil limit.
            driver.waitFor(4);
            driver.server.command("fuelStatus last fueling");
            driver.waitUntil(() -> driver.topFragment() instanceof FuelingReceiptFragment, 60);
            assertTrue(driver.topFragment() instanceof FuelingReceiptFragment);
            assertTrue(FuelingTest.shows(driver, "5.00 liters Gasoline 95 Coupon invoice"));
            driver.tap("btnReceiptFinish");
            assertTrue(driver.topFragment() instanceof MainFragment);
        }
    }
}
