package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.ConnectPowerCardFragment;
import il.co.calrivia.ten.fragments.FuelingCardFragment;
import il.co.calrivia.ten.fragments.PowerCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My clubs: a confirmed program change is sent and leads to the Ten card screen; then the power
 * card, reached back from the program chooser, is connected (a wrong number first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class ClubsTest {

    @Test
    public void changeTheProgramThenConnectAPowerCard() {
        try (AppDriver driver = new AppDriver()) {
            DiscountsTest.login(driver, DiscountsTest.PHONE);
            driver.link("iten://?page=user");
            // a user's pace: the app drops a screen change within half a second of the last one
            driver.waitFor(1);
            driver.tap("Clubs");
            driver.waitFor(1);
            driver.tap("Ten club");
            driver.tap("rbChooseDelekTenProgram", 1);
            driver.waitFor(1);
            driver.tap("vChooseProgramBtn");
            driver.tap("tvSubmitBtn");
            assertTrue(driver.server.calls.contains("setUserCustomerProgram"));
            String user = driver.server.command("user " + DiscountsTest.PHONE);
            assertTrue(user, user.contains("\"current_program_id\":\"1\"") && user.contains("\"changes_remaining\":0"));
            assertTrue(driver.topFragment() instanceof FuelingCardFragment);

            driver.back();
            driver.waitFor(1);
            driver.back();
            driver.waitFor(1);
            driver.tap("Powercard");
            assertTrue(driver.describe(), driver.topFragment() instanceof PowerCardFragment);
            driver.waitFor(1);
            driver.tap("vPowerCardBtn");
            assertTrue(driver.topFragment() instanceof ConnectPowerCardFragment);
            driver.type("vIdNumber", "200000008");
            driver.type("vCardNumber", "7001000000000009");
            driver.tap("vSubmitBtn");
            assertTrue(driver.texts().contains("tvSubTitle: The card or ID number is wrong, or the card is in use"));
            driver.tap("tvSubmitBtn");
            driver.type("vCardNumber", "7001000000000002");
            driver.tap("vSubmitBtn");
            assertTrue(driver.texts().contains("tvTitle: Popup connect successful powercard title"));
            assertTrue(driver.server.command("user " + DiscountsTest.PHONE).contains("\"has_card\":1"));
        }
    }
}
