/*
 * Runs two server-sent wizard branches in one session. First a logged-in user adds a
 * credit-card-customer vehicle, picks a saved card and checks that back closes only the open card
 * list. Then the user logs out, and a new phone and ID number are registered; the server answers
 * with the identified card holder dialog. Accepting it must lead to car information with a
 * prefilled, locked plate and a card stored on the server that was never typed. lockedPlate is
 * shared with VehiclesTest.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import android.view.View;

import il.co.calrivia.ten.fragments.CarInformationFcPrivateFragment;
import il.co.calrivia.ten.fragments.ChooseCreditCardFragment;
import il.co.calrivia.ten.fragments.RegisterSuccessFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wizard's server-sent branches: a saved card chosen for a new club vehicle and the identified
 * card holder's question (VehiclesTest adds another fueling card); back closes the open card list.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardBranchesTest {

    @Test
    public void savedCardAndIdentifiedHolder() {
        try (AppDriver driver = new AppDriver()) {
            DiscountsTest.login(driver, DiscountsTest.PHONE);
            driver.link("iten://?page=fueling_devices");
            driver.tap("tvVehicleManagementAddNewCar");
            driver.tap("Credit card customer");
            driver.tap("tvSubmitBtn");
            driver.tap("ivPumpIcon", 2);
            driver.type("vLicensePlate", "5556667");
            driver.tap("vSubmitBtn");
            assertTrue(driver.topFragment() instanceof ChooseCreditCardFragment);
            driver.tap("rlChooseCreditCardSpinner");
            driver.back(); // the open card list takes the back key
            // Both the fragment and a single root are checked, so back must close the list's
            // window without leaving the screen.
            assertTrue(driver.topFragment() instanceof ChooseCreditCardFragment && driver.roots().size() == 1);
            driver.tap("rlChooseCreditCardSpinner");
            driver.tap("tvRowChooseCreditCard");
            driver.tap("Choose credit card use");
            assertTrue(driver.texts().contains("tvRowVehicleManagementCarNum: 5556667"));

            driver.tap("tvSubmitBtn");
            driver.link("iten://?page=main");
            driver.tap("ivMenuAndBackBtnSideMenu");
            driver.tap("Log out");
            driver.tap("Dialog disconnect yes");
            driver.type("vSignUpWithPhoneCellphone", "0541112233");
            driver.tap("vSignUpWithPhoneSubmitBtn");
            driver.tap("OK");
            // The code comes from the server's record of the SMS for this number, so no fixed code
            // is assumed.
            driver.type("etFirstNumber", driver.server.lastSmsCode("0541112233"));
            driver.tap("Confirm terms of use");
            driver.type("vFirstName", "יעל");
            driver.type("vLastName", "לוי");
            driver.type("vUserId", "200000008");
            driver.tap("vSubmitBtn");
            driver.tap("Identified vip card dialog button yes");
            // The plate checked here was never typed: it arrives with the identified holder's
            // answer.
            assertTrue(lockedPlate(driver, "3456789"));
            driver.tap("vSubmitBtn");
            assertTrue(driver.topFragment() instanceof RegisterSuccessFragment);
            // The stored card number was likewise never typed, which shows it came from the
            // identified holder branch.
            assertTrue(driver.server.command("user 0541112233").contains("\"title\":\"7000555566667777\""));
        }
    }

    /** The read-only car information shows the plate prefilled in a field that takes no typing. */
    static boolean lockedPlate(AppDriver driver, String plate) {
        // findViewsWithText collects views inside vLicensePlate whose text contains the plate.
        // Requiring exactly one match that is disabled keeps an empty or editable field from
        // passing. Callers assert on the returned boolean.
        ArrayList<View> fields = new ArrayList<>();
        driver.find("vLicensePlate").findViewsWithText(fields, plate, View.FIND_VIEWS_WITH_TEXT);
        return driver.topFragment() instanceof CarInformationFcPrivateFragment && fields.size() == 1 && !fields.get(0).isEnabled();
    }
}
