/*
 * Logs the seeded user in, dismisses the program dialog and opens the payment methods page by deep
 * link. It adds, removes and adds cards through the driver's web form step, and compares the shown
 * card titles after each change.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The seeded user's payment methods: a card added on the hosted page, one removed, then another
 * added; the screen that comes back shows the server's cards each time.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    /**
     * Joins, in list order, the payment method titles that hold a masked number (an asterisk), so
     * rows without a card number are left out. With no cards the result is an empty string.
     */
    private static String cards(AppDriver driver) {
        return driver.texts().stream().filter(t -> t.startsWith("tvStorePaymentMethodsTitle: ") && t.contains("*"))
                .collect(Collectors.joining(", "));
    }

    @Test
    public void addRemoveThenAddShowsTheServersCards() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.enterSmsCodeAfterLaunch("0501234567");
            driver.tap("Dialog program information button");
            driver.link("iten://?page=store_paymen_active");
            driver.tap("vStorePaymentMethodsAddNewCard");
            driver.web(Map.of("cardNumber", "4111111111111111", "expiry", "1230"));
            // After one add there are two cards, so one card was there before the add.
            assertEquals("tvStorePaymentMethodsTitle: 1214******458000, tvStorePaymentMethodsTitle: 1111******411111", cards(driver));
            driver.tap("llStorePaymentMethodsRemove", 1);
            driver.tap("Popup remove payment method yes");
            driver.tap("vStorePaymentMethodsAddNewCard");
            driver.web(Map.of("cardNumber", "5555555555554444", "expiry", "1230"));
            // The remove tapped with index 1 took out the 1214 card, since only the 1111 card
            // remains, ahead of the new 4444 card.
            assertEquals("tvStorePaymentMethodsTitle: 1111******411111, tvStorePaymentMethodsTitle: 4444******555555", cards(driver));
        }
    }
}
