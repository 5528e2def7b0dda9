/*
 * Enters the app as a guest and has the server attach a popup to a later reply. It then opens
 * pages by deep link to see the popup shown and its button followed, and to see it stay hidden
 * when the same key comes back.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.PumpAndPricesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A popup that the server sends with a reply is shown once per key, and its button opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPopupTest {

    @Test
    public void popupOfAReplyShowsOnceAndItsButtonOpensItsPage() {
        try (AppDriver driver = new AppDriver()) {
            driver.enterAsGuestAfterLaunch();

            // The command gives the key and the title, then, split by pipes, the subtitle, the
            // content and the buttons as label=link; "Later" has an empty link.
            driver.server.command("server popup 7_prices Cheaper fuel | This week only | Ten stations cut prices"
                    + " | See prices=iten://?page=fuel_price_and_sale | Later=");
            driver.link("iten://?page=questions_and_answers");
            assertTrue(driver.texts().toString(), driver.texts().contains("alertTitle: Cheaper fuel"));
            assertTrue(FuelingTest.shows(driver, "Ten stations cut prices"));
            driver.tap("See prices");
            assertTrue(driver.topFragment() instanceof PumpAndPricesFragment);

            // The same key 7_prices comes with new texts, so the popup's absence on the next page
            // shows the once-per-key rule.
            driver.server.command("server popup 7_prices Cheaper fuel | Again | x | See prices=iten://?page=fuel_price_and_sale");
            driver.link("iten://?page=content&id=3");
            assertFalse(driver.texts().contains("alertTitle: Cheaper fuel"));
        }
    }
}
