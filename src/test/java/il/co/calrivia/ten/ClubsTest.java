/*
 * Exercises the My clubs screens end to end for the seeded discounts user. Two helpers are shared
 * with ClubSwitchTest: openClub reaches a club from the personal zone, and changeProgram picks a
 * program row and confirms it. One confirmed change leaves changes_remaining at 0 in the server
 * record, so a second choice brings the not-available dialog. The test then connects a power card,
 * refused with one card number and accepted with another, and disconnects it. The server's
 * has_card flag is checked after each step.
 */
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
 * My clubs: a confirmed program change is sent and leads to the Ten card screen; back on the
 * chooser, a second change is past the limit; the power card is connected (a wrong number first)
 * and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class ClubsTest {

    @Test
    public void changeTheProgramPastTheLimitThenConnectAndRemoveAPowerCard() {
        try (AppDriver driver = new AppDriver()) {
            DiscountsTest.login(driver, DiscountsTest.PHONE);
            openClub(driver, "Ten club");
            changeProgram(driver, 1);
            assertTrue(driver.server.calls.contains("setUserCustomerProgram"));
            String user = driver.server.command("user " + DiscountsTest.PHONE);
            // changes_remaining at 0 after this first change is why the second choice further down
            // is refused.
            assertTrue(user, user.contains("\"current_program_id\":\"1\"") && user.contains("\"changes_remaining\":0"));
            assertTrue(driver.topFragment() instanceof FuelingCardFragment);

            // Back leaves the Ten card screen for the program chooser; the one-unit waits keep the
            // pace that openClub's comment calls for.
            driver.back();
            driver.waitFor(1);
            driver.tap("rbChooseDelekTenProgram", 2);
            driver.waitFor(1);
            driver.tap("vChooseProgramBtn");
            assertTrue(driver.describe(), driver.texts().contains("tvTitle: Dialog change program not available title Noa"));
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
            // Dismisses the error popup; the ID number typed before is kept, and only the card
            // number is replaced with one that is accepted.
            driver.tap("tvSubmitBtn");
            driver.type("vCardNumber", "7001000000000002");
            driver.tap("vSubmitBtn");
            assertTrue(driver.texts().contains("tvTitle: Popup connect successful powercard title"));
            assertTrue(driver.server.command("user " + DiscountsTest.PHONE).contains("\"has_card\":1"));

            driver.tap("tvSubmitBtn");
            openClub(driver, "Powercard");
            driver.tap("vPowerCardBtn");
            // Confirming the disconnect popup turns the button back into the connect label and
            // sets has_card to 0 on the server.
            driver.tap("Popup disconnect powercard yes");
            assertTrue(driver.texts().contains("tvSubmitBtn: Powercard connect"));
            assertTrue(driver.server.command("user " + DiscountsTest.PHONE).contains("\"has_card\":0"));
        }
    }

    /**
     * Reaches a club by its shown name from the personal zone, which is opened by deep link so
     * that callers may start from any screen.
     */
    static void openClub(AppDriver driver, String club) {
        // a user's pace: the app drops a screen change within half a second of the last one
        driver.waitFor(1);
        driver.link("iten://?page=user");
        driver.waitFor(1);
        driver.tap("Clubs");
        driver.waitFor(1);
        driver.tap(club);
    }

    /**
     * row selects which of the buttons sharing this id is tapped. The last tap confirms the
     * change, so callers can check the server call and the next screen right after.
     */
    static void changeProgram(AppDriver driver, int row) {
        driver.tap("rbChooseDelekTenProgram", row);
        driver.waitFor(1);
        driver.tap("vChooseProgramBtn");
        driver.tap("tvSubmitBtn");
    }
}
