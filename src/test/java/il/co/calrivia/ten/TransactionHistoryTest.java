package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import il.co.calrivia.ten.fragments.FuelingReceiptFragment;
import il.co.calrivia.ten.fragments.TransactionHistoryTabFragment;
import il.co.calrivia.ten.server_response_data.TrasactionItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The purchase history with a fueling made in the same run: its three tabs and the next page on
 * scroll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class TransactionHistoryTest {

    /** Each history tab's rows, by the kinds of purchase they hold (1 fueling, 2 store). */
    private static Map<Set<Integer>, List<TrasactionItem>> tabs(AppDriver driver) {
        Map<Set<Integer>, List<TrasactionItem>> tabs = new HashMap<>();
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof TransactionHistoryTabFragment)) continue;
            List<TrasactionItem> items = ((TransactionHistoryTabFragment) f).getTrasactionItems();
            Set<Integer> kinds = new HashSet<>();
            for (TrasactionItem item : items) kinds.add(item.getType());
            tabs.put(kinds, items);
        }
        return tabs;
    }

    @Test
    public void theRunsFuelingInTheTabsAndTheNextPageOnScroll() {
        try (AppDriver driver = new AppDriver()) {
            FuelingTest.logIn(driver, DiscountsTest.PHONE);
            FuelingTest.startFueling(driver);
            driver.tap("2");
            driver.tap("rlContentFuelingPickLimit");
            driver.tap("cvFuelingLimitSum");
            driver.type("vFuelingLimitLimitType", "50");
            driver.tap("vFuelingLimitBtn");
            driver.tap("llStartFueling");
            driver.tap("tvSubmitBtn");
            driver.waitFor(4);
            driver.server.command("fuelStatus last fueling");
            driver.waitUntil(() -> driver.topFragment() instanceof FuelingReceiptFragment, 60);
            assertTrue(driver.topFragment() instanceof FuelingReceiptFragment);

            driver.link("iten://?page=transactions_history");
            List<String> texts = driver.texts();
            assertTrue(texts.contains("tvTransactionSum: ₪50.00"));
            // the oldest of the 13 purchases is on the second page
            assertFalse(texts.contains("tvTransactionSum: ₪120.00"));
            // to the end of the first page, which brings the next one, then to the end of that
            driver.scroll("rvTransactionHistoryTab", 4000);
            driver.scroll("rvTransactionHistoryTab", 4000);
            assertTrue(driver.texts().contains("tvTransactionSum: ₪120.00"));

            driver.tap("Transaction history tab fueling");
            driver.tap("Transaction history tab store");
            Map<Set<Integer>, List<TrasactionItem>> tabs = tabs(driver);
            // eight past fuelings and this run's
            assertEquals(9, tabs.get(Collections.singleton(1)).size());
            assertEquals(4, tabs.get(Collections.singleton(2)).size());
        }
    }
}
