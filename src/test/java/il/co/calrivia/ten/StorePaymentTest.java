package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.dialogs.StoreAuthorizationDialog;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.PurchaseSuccessFragment;
import il.co.calrivia.ten.fragments.StorePaymentSubmitFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pay in store: two coupons activated, the identification code, the cash desk's identification and
 * payment request with those coupons, the PIN and the receipt; then a request that the cash desk
 * cancels; the purchase in the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class StorePaymentTest {

    @Test
    public void payARequestWithThePinThenOneIsCancelledByTheCashDesk() {
        try (AppDriver driver = new AppDriver()) {
            DiscountsTest.login(driver, DiscountsTest.PHONE);
            // two coupons activated before: the cash desk's request takes them off the total
            driver.link("iten://?page=sales");
            driver.tap("Coupons");
            for (String coupon : new String[]{"10 NIS off in the store", "Coffee for 5 NIS"}) {
                driver.tap(coupon);
                driver.tap("vBenefitInformationBtn");
                driver.back();
            }
            driver.back();
            driver.tap("ivMenuAndBackBtnSideMenu");
            driver.tap("Pay in store");
            assertTrue(driver.topFragment() instanceof StoreAuthorizationDialog);
            driver.server.command("storeAuth " + DiscountsTest.PHONE);
            driver.settle();
            assertTrue(driver.texts().contains("tvAuthorizationPopupTitle: Bottom popup authorization success title"));

            driver.server.command("storePaymentRequest " + DiscountsTest.PHONE + " 45");
            driver.settle();
            assertTrue(driver.topFragment() instanceof StorePaymentSubmitFragment);
            List<String> texts = driver.texts();
            assertTrue(texts.contains("tvCouponTitle: 10 NIS off in the store") && texts.contains("tvCouponTitle: Coffee for 5 NIS"));
            assertTrue(texts.contains("tvStorePaymentAcceptTotalSubtitle: 30.00"));
            driver.tap("ivChangePaymentMethod");
            driver.tap("tvPaymentMethodTitle");
            driver.tap("vButtonSubmit");
            driver.type("vCode", "1234");
            assertTrue(driver.topFragment() instanceof PurchaseSuccessFragment);
            assertTrue(driver.texts().contains("tvPurchaseSuccessChargeSubtitle: ₪30.00"));
            // the server took the coupons: the receipt's saving is theirs
            assertTrue(driver.texts().contains("tvStorePaymentAcceptTotalTitle: ₪15.00"));
            driver.tap("tvSubmitBtn");
            // a user's pace: the app drops a screen change within half a second of the last one
            driver.waitFor(1);

            String id = driver.server.command("storePaymentRequest " + DiscountsTest.PHONE + " 20");
            driver.settle();
            assertTrue(driver.topFragment() instanceof StorePaymentSubmitFragment);
            driver.waitFor(1);
            driver.server.command("storePaymentCancel " + id);
            driver.settle();
            assertTrue(driver.topFragment() instanceof MainFragment);
            assertTrue(driver.texts().contains("tvAuthorizationPopupTitle: Bottom dialog store payment closed title"));

            driver.back();
            driver.link("iten://?page=transactions_history");
            assertTrue(driver.texts().contains("tvTransactionSum: ₪30.00"));
        }
    }
}
