/*
 * Drives the app end to end under Robolectric as a business user. After logging in with
 * FuelingTest.logIn, the user types an invoice number. It is refused while unknown and accepted
 * once the fake server creates one, which leads to a receipt. askToFuel then sends two remote
 * fueling requests. A server command answering the last request decides whether the not-approved
 * popup or the fueling screen comes next. The accepted request goes through the PIN, a pump choice
 * and two status commands to the receipt, and then back to the main screen.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.dialogs.RemoteBusinessFuelRequestCountdownDialog;
import il.co.calrivia.ten.fragments.FuelRequestFragment;
import il.co.calrivia.ten.fragments.FuelingFragment;
import il.co.calrivia.ten.fragments.FuelingReceiptFragment;
import il.co.calrivia.ten.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The business user: an invoice number accumulates (an unknown one is refused), then a remote
 * fueling that the business owner declines once and accepts once, fueled to the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessFuelingTest {

    /**
     * Opens the remote fueling page by deep link, picks the station and submits, leaving the
     * countdown dialog on top. Callers answer the request from the server side with a command
     * naming the last request, so this must run before each answer.
     */
    private static void askToFuel(AppDriver driver) {
        driver.link("iten://?page=remote_fueling");
        driver.tap("tvStation");
        driver.tap("Ten Haifa Port");
        driver.tap("vSubmitBtn");
        assertTrue(driver.topFragment() instanceof RemoteBusinessFuelRequestCountdownDialog);
    }

    @Test
    public void invoiceThenRemoteFueling() {
        try (AppDriver driver = new AppDriver()) {
            FuelingTest.logIn(driver, "0507770002");
            assertTrue(FuelingTest.shows(driver, "Main screen enter invoice"));
            driver.tap("tvStartFueling");
            driver.type("etInvoiceNumber", "123456");
            driver.tap("btnSubmit");
            assertTrue(FuelingTest.shows(driver, "Unknown invoice number"));
            driver.tap("tvSubmitBtn");
            // The server command's reply is typed as the invoice number, so the second attempt
            // uses a number the server has just created instead of a fixed one.
            driver.type("etInvoiceNumber", driver.server.command("invoice 7 120 17.4 0"));
            driver.tap("btnSubmit");
            assertTrue(driver.topFragment() instanceof FuelingReceiptFragment);
            assertTrue(FuelingTest.shows(driver, "17.40 liters Diesel"));
            driver.tap("btnReceiptFinish");

            askToFuel(driver);
            driver.server.command("remoteFuelAnswer last decline");
            // The answer comes from the server side, outside the taps, so settle is called before
            // checking the popup it leads to.
            driver.settle();
            assertTrue(FuelingTest.shows(driver, "Mobile business fueling remotely popup not approved title"));
            driver.tap("tvSkip");
            assertTrue(driver.topFragment() instanceof MainFragment);

            askToFuel(driver);
            driver.server.command("remoteFuelAnswer last accept");
            driver.settle();
            driver.tap("tvSubmitBtn");
            driver.type("etFirstNumber", "1234");
            assertTrue(driver.topFragment() instanceof FuelingFragment);
            assertTrue(FuelingTest.shows(driver, "7654321"));
            assertTrue(FuelingTest.shows(driver, "Mobile business fueling remotely main fueling cancel"));
            driver.tap("4");
            driver.tap("llStartFueling");
            driver.tap("tvSubmitBtn");
            assertTrue(driver.topFragment() instanceof FuelRequestFragment);
            // One wait comes before the status is moved to fueling and another before ended;
            // waitUntil then allows up to 60 for the receipt to replace the request screen.
            driver.waitFor(4);
            driver.server.command("fuelStatus last fueling");
            driver.waitFor(4);
            driver.server.command("fuelStatus last ended");
            driver.waitUntil(() -> driver.topFragment() instanceof FuelingReceiptFragment, 60);
            assertTrue(driver.topFragment() instanceof FuelingReceiptFragment);
            driver.tap("btnReceiptFinish");
            assertTrue(driver.topFragment() instanceof MainFragment);
        }
    }
}
