/*
 * End-to-end fueling tests, plus the helpers logIn, shows and startFueling that
 * BusinessFuelingTest, CouponFuelingTest and FuelingCancelTest reuse. The user first fuels on one
 * pump with the power card budget. The server's fueling status is then moved on so the app reaches
 * the receipt, where the scratch area is uncovered and scratched. The server record then shows the
 * card activated and its remaining budget. A second fueling without the card is limited by sum,
 * first above the allowed maximum and then within it. Its invoice is sent by mail only after a bad
 * address is refused.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.dialogs.SendReceiptToMailDialog;
import il.co.calrivia.ten.fragments.FuelRequestFragment;
import il.co.calrivia.ten.fragments.FuelingFragment;
import il.co.calrivia.ten.fragments.FuelingReceiptFragment;
import il.co.calrivia.ten.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fueling from home for the seeded user with a power card and no e-mail: with the power card on one
 * pump (the receipt carries a scratch ticket, which scratching reveals), then without it on another
 * pump limited by sum, whose invoice goes by mail through the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelingTest {

    /**
     * Signs a phone in from a fresh launch with permissions granted. The SMS code comes from the
     * fake server's sms command, and OK is tapped unconditionally, unlike DiscountsTest.login.
     */
    static void logIn(AppDriver driver, String phone) {
        driver.launch();
        driver.answerPermissions(true);
        // at the station that is open around the clock
        driver.location(32.8191, 34.9983);
        driver.tap("tvRegisterbtn");
        driver.type("vSignUpWithPhoneCellphone", phone);
        driver.tap("vSignUpWithPhoneSubmitBtn");
        driver.type("etFirstNumber", driver.server.command("sms " + phone));
        driver.tap("tvSubmitBtn");
        driver.tap("OK");
        assertTrue(driver.topFragment() instanceof MainFragment);
    }

    /** Some shown text holds this (the screen's texts, lines joined by spaces). */
    static boolean shows(AppDriver driver, String text) {
        // Matches a substring of any text entry, so callers need not give the view-id prefix or
        // the surrounding words.
        return driver.texts().stream().anyMatch(t -> t.contains(text));
    }

    /** From the home screen's start through the PIN to the fueling screen. */
    static void startFueling(AppDriver driver) {
        // 1234 is the PIN that reaches the fueling screen in these tests; CouponFuelingTest shows
        // that 9999 is refused.
        driver.tap("tvStartFueling");
        driver.type("etFirstNumber", "1234");
        assertTrue(driver.topFragment() instanceof FuelingFragment);
    }

    @Test
    public void fuelWithThePowerCardThenBySumWithTheInvoiceByMail() {
        try (AppDriver driver = new AppDriver()) {
            logIn(driver, "0507770001");
            startFueling(driver);
            assertTrue(shows(driver, "Payment power card budget title ₪200"));
            driver.tap("tvSubmitBtn");
            assertTrue(shows(driver, "Fuel powercard limit text ₪200"));
            driver.tap("2");
            driver.tap("llStartFueling");
            driver.tap("tvSubmitBtn");
            assertTrue(driver.topFragment() instanceof FuelRequestFragment);
            // The wait passes the first status poll before the status becomes fueling; waitUntil
            // then allows up to 60 for the receipt to appear.
            driver.waitFor(4);
            driver.server.command("fuelStatus last fueling");
            driver.waitUntil(() -> driver.topFragment() instanceof FuelingReceiptFragment, 60);
            // the card's 200 buy 29.03 litres, enough for a scratch ticket
            assertTrue(shows(driver, "29.03 liters Gasoline 95 Power card invoice"));
            // Dragging over lytScratch uncovers includedView; tapping btnScratch with 1 as its
            // second argument then removes the scratch layout.
            driver.drag("lytScratch");
            assertTrue(driver.find("includedView").isShown());
            driver.tap("btnScratch", 1);
            assertTrue(driver.find("lytScratch") == null);
            // After fueling, the server record shows the power card activated and the budget left
            // on the card.
            assertTrue(driver.server.command("user 0507770001").contains("\"activated_powercard\":1}"));
            assertTrue(driver.server.command("user 0507770001").contains("\"budget\":\"2.90\""));
            driver.tap("btnReceiptFinish");
            assertTrue(driver.topFragment() instanceof MainFragment);

            startFueling(driver);
            // btnCancel turns down the power card offer, so this fueling goes without it, as the
            // second half of the test requires.
            driver.tap("btnCancel");
            driver.tap("3");
            driver.tap("rlContentFuelingPickLimit");
            driver.tap("cvFuelingLimitSum");
            // 1001 is one above the 1000.0 named in the error, so it is refused; 50 is then
            // accepted and shown as 50 NIS.
            driver.type("vFuelingLimitLimitType", "1001");
            driver.tap("vFuelingLimitBtn");
            assertTrue(shows(driver, "Error text amount limited 1000.0"));
            driver.type("vFuelingLimitLimitType", "50");
            driver.tap("vFuelingLimitBtn");
            assertTrue(shows(driver, "50 NIS"));
            driver.tap("llStartFueling");
            driver.tap("tvSubmitBtn");
            driver.waitFor(4);
            driver.server.command("fuelStatus last fueling");
            driver.waitUntil(() -> driver.topFragment() instanceof FuelingReceiptFragment, 60);
            assertTrue(driver.topFragment() instanceof FuelingReceiptFragment);
            assertTrue(shows(driver, "7.26 liters Gasoline 95"));
            assertTrue(driver.find("tvFinish") == null);
            driver.tap("tvSendInvoiceMail");
            driver.tap("btnContinue");
            assertTrue(driver.topFragment() instanceof SendReceiptToMailDialog);
            // An address without an @ is refused in the dialog, and the server log shows no
            // sendFuelInvoice; only the valid address below sends it.
            driver.type("etEmail", "noa.mail.example");
            driver.tap("btnContinue");
            assertTrue(shows(driver, "Send invoicing to mail popup email error"));
            assertFalse(driver.server.calls.contains("sendFuelInvoice"));
            driver.type("etEmail", "noa@example.com");
            driver.tap("btnContinue");
            assertTrue(shows(driver, "Send invoicing to mail popup title"));
            assertTrue(driver.server.calls.contains("sendFuelInvoice"));
        }
    }
}
