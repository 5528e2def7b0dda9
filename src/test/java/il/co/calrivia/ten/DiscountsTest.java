/*
 * Walks the discounts page end to end for a seeded user. It also supplies login, the phone-and-SMS
 * sign-in helper that ClubsTest and ClubSwitchTest call. Two coupons are activated in turn, and
 * the list must still show three coupons, two of them frozen. A wrong coupon code is refused, and
 * a valid one raises the user's accumulated money on the server. Spending a benefit lowers that
 * balance on both server and screen, and activating a frozen coupon again sends cancelFreeze.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.dialogs.BenefitInformationDialog;
import il.co.calrivia.ten.fragments.DiscountsFragment;
import il.co.calrivia.ten.fragments.MainFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The discounts job through the app as it is joined: the seeded user with the benefits store
 * activates two coupons one after the other, adds a coupon by a wrong and a valid code, activates
 * an accumulation benefit (the balance shown drops) and cancels a coupon's freeze.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class DiscountsTest {

    /**
     * The seeded user whose coupons, benefits and balance the assertions expect; ClubsTest logs in
     * with it too.
     */
    static final String PHONE = "0527654321";

    /** From the launcher to the home feed: phone, SMS code, past the program dialog. */
    static void login(AppDriver driver, String phone) {
        driver.launch();
        driver.answerPermissions(true);
        driver.location(32.0853, 34.7818);
        driver.tap("tvRegisterbtn");
        driver.type("vSignUpWithPhoneCellphone", phone);
        driver.tap("vSignUpWithPhoneSubmitBtn");
        // The code is read from the fake server's record of the last SMS sent to this phone, so no
        // fixed code is assumed.
        driver.type("etFirstNumber", driver.server.lastSmsCode(phone));
        driver.tap("tvSubmitBtn");
        // The OK popup is tapped only if it is found, so this helper suits users with or without
        // it; FuelingTest.logIn taps it without checking.
        if (driver.find("OK") != null) driver.tap("OK");
        assertTrue(driver.topFragment() instanceof MainFragment);
    }

    /**
     * Texts are "view-id: text" entries, so a prefix such as "tvFrozen: " counts the views of one
     * kind.
     */
    private static long count(List<String> texts, String prefix) {
        return texts.stream().filter(t -> t.startsWith(prefix)).count();
    }

    @Test
    public void couponsStayListedWhenActivatedOneAfterTheOtherAndABenefitIsSpent() {
        try (AppDriver driver = new AppDriver()) {
            login(driver, PHONE);
            driver.link("iten://?page=sales");
            assertTrue(driver.topFragment() instanceof DiscountsFragment);
            assertTrue(driver.texts().contains("-: Benefits"));

            driver.tap("Coupons");
            driver.tap("10 NIS off in the store");
            driver.tap("vBenefitInformationBtn");
            driver.back();
            driver.tap("Coffee for 5 NIS");
            driver.tap("vBenefitInformationBtn");
            assertTrue(driver.topFragment() instanceof BenefitInformationDialog);
            driver.back();
            List<String> texts = driver.texts();
            // Three titles and two freeze marks show that activating the second coupon did not
            // drop the first from the list.
            assertEquals(3, count(texts, "tvCouponTitle: "));
            assertEquals(2, count(texts, "tvFrozen: "));

            driver.tap("tvAddCoupon");
            driver.type("vUseCoupon", "NOSUCHCODE");
            driver.tap("vUseCouponButton");
            assertTrue(driver.texts().contains("tvSubTitle: Unknown coupon code"));
            driver.tap("tvSubmitBtn");
            driver.tap("tvAddCoupon");
            driver.type("vUseCoupon", "WELCOME20");
            driver.tap("vUseCouponButton");
            // The valid code raises the stored total to 60.00, the balance that the Benefits tab
            // then shows.
            assertTrue(driver.server.command("user " + PHONE).contains("\"total_collect_money\":\"60.00\""));

            driver.tap("Benefits");
            assertTrue(driver.texts().contains("tvMyAccumulationBalance: 60.00"));
            driver.tap("Car wash");
            driver.tap("vBenefitInformationBtn");
            assertTrue(driver.texts().contains("tvSubmitBtn: Dialog cancel discount freeze button"));
            // Activating the car wash takes 60.00 down to 30.00, and the dialog's button becomes
            // the cancel-freeze one.
            assertTrue(driver.server.command("user " + PHONE).contains("\"total_collect_money\":\"30.00\""));
            driver.back();
            // the balance shown drops with the benefit's points
            assertTrue(driver.texts().contains("tvMyAccumulationBalance: 30.00"));

            driver.tap("Coupons");
            driver.tap("Coffee for 5 NIS");
            driver.tap("vBenefitInformationBtn");
            // On an already frozen coupon, the button closes the dialog and sends cancelFreeze
            // instead of activating it again.
            assertFalse(driver.topFragment() instanceof BenefitInformationDialog);
            assertTrue(driver.server.calls.contains("cancelFreeze"));
        }
    }
}
