/*
 * Checks two program changes in My clubs for one user, end to end. A change to row 1 asks for a
 * Ten card; a short number is refused before a full one is accepted. A change to row 2 ends on a
 * web page filled with card details. After each success, the server's user record is read through
 * a command to check the stored user type and, the second time, the card's last digits.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My clubs: a program change to the savings program switches to a Ten card (a short number
 * first); a change back switches to a credit card on the hosted page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class ClubSwitchTest {

    @Test
    public void switchToATenCardThenToACreditCard() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            String phone = "0501234567";
            DiscountsTest.login(driver, phone);
            ClubsTest.openClub(driver, "Ten club");
            ClubsTest.changeProgram(driver, 1);
            // A three-digit card number raises the field error; the secret code stays typed, so
            // the retry below replaces only the card number.
            driver.type("vCardNumber", "123");
            driver.type("vSecretCode", "1234");
            driver.tap("vSubmitBtn");
            assertTrue(driver.texts().contains("textinput_error: Register ten card error card number"));
            driver.type("vCardNumber", "7000123412341234");
            driver.tap("vSubmitBtn");
            assertTrue(driver.texts().contains("tvTitle: Key dialog change program success title Dana"));
            assertTrue(driver.server.command("user " + phone).contains("\"user_type\":\"2\""));

            driver.tap("tvSubmitBtn");
            ClubsTest.openClub(driver, "Ten club");
            ClubsTest.changeProgram(driver, 2);
            driver.waitFor(2);
            // The wait gives the hosted page time to load before its fields are filled; the masked
            // number checked below ends in the last four digits typed here.
            driver.web(Map.of("cardNumber", "4580000000000000", "expiry", "1230"));
            assertTrue(driver.texts().contains("tvTitle: Key dialog change program success title Dana"));
            String user = driver.server.command("user " + phone);
            assertTrue(user, user.contains("\"user_type\":\"1\"") && user.contains("****0000"));
        }
    }
}
