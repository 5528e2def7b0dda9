package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.PurchaseSuccessFragment;
import il.co.calrivia.ten.fragments.StorePaymentSubmitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal zone's scan: the camera allowed, the scanner reads the number of the cash desk's
 * store payment request, which opens to pay; paid with the PIN, to the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void theScannedPaymentRequestOpensAndIsPaid() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterSmsCodeAfterLaunch("0501234567");
            driver.tap("Dialog program information button");
            driver.link("iten://?page=user");
            driver.tap("vMyAccumulationPayBtn");
            driver.answerPermissions(true);
            // no push reaches the phone (as without Play services): the scan alone opens the request
            driver.server.pushSink = null;
            driver.scan(driver.server.command("storePaymentRequest 0501234567 45"));
            assertTrue(driver.topFragment() instanceof StorePaymentSubmitFragment);
            assertTrue(driver.texts().contains("tvStorePaymentAcceptTotalSubtitle: 45.00"));
            // the total's column keeps its half of the row, beside the hidden accumulation
            assertTrue(driver.find("tvStorePaymentAcceptTotalSubtitle").getWidth() > 0);
            driver.tap("vButtonSubmit");
            driver.type("vCode", "1234");
            assertTrue(driver.topFragment() instanceof PurchaseSuccessFragment);
            assertTrue(driver.texts().contains("tvPurchaseSuccessChargeSubtitle: ₪45.00"));
        }
    }
}
