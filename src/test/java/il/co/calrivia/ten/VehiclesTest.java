package il.co.calrivia.ten;

import static org.junit.Assert.assertTrue;

import android.view.View;

import il.co.calrivia.ten.fragments.CarInformationFcPrivateFragment;
import il.co.calrivia.ten.fragments.MainFragment;
import il.co.calrivia.ten.fragments.VehicleManagementFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The vehicles job from the personal zone: rename (a too-short plate first) and change the fuel
 * type, remove, and a new vehicle with two fueling cards through the new-device wizard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class VehiclesTest {

    @Test
    public void renameRetypeRemoveAndAddAVehicle() {
        try (AppDriver driver = new AppDriver()) {
            DiscountsTest.login(driver, DiscountsTest.PHONE);
            driver.link("iten://?page=user");
            driver.tap("Vehicles");
            assertTrue(driver.topFragment() instanceof VehicleManagementFragment);
            // the row shows the vehicle's fuel by the fuel type's icon
            View gas = driver.find("ivRowVehicleManagementGas");
            assertTrue(gas != null && gas.getVisibility() == View.VISIBLE);

            driver.tap("rlCarPaymentInfo");
            driver.type("vRowVehicleCarLicensePlate", "12345");
            driver.tap("vSaveChanges");
            assertTrue(driver.texts().contains("textinput_error: Vehicle management row car license plate error"));
            driver.type("vRowVehicleCarLicensePlate", "7654329");
            // the fuel type field opens its list on a finger's touch
            int[] at = new int[2];
            View fuel = driver.find("vRowVehicleCarFuelType");
            fuel.getLocationInWindow(at);
            driver.touch(at[0] + fuel.getWidth() / 2f, at[1] + fuel.getHeight() - 20);
            driver.tap("Diesel");
            driver.tap("vSaveChanges");
            assertTrue(driver.texts().contains("tvRowVehicleManagementCarNum: 7654329"));
            assertTrue(driver.server.command("user " + DiscountsTest.PHONE).contains("\"fuel\":{\"type_code\":0"));
            driver.tap("tvSubmitBtn");

            driver.tap("rlCarPaymentInfo");
            driver.tap("vDeleteChanges");
            driver.tap("Popup remove fueling card yes");
            assertTrue(driver.texts().contains("tvRowVehicleManagementCarNum: 23456789"));
            // the last vehicle goes too: home and the next silent login do without one
            driver.tap("rlCarPaymentInfo");
            driver.tap("vDeleteChanges");
            driver.tap("Popup remove fueling card yes");
            driver.link("iten://?page=main");
            assertTrue(driver.topFragment() instanceof MainFragment);
            assertTrue(driver.find("tvCarNum") == null);
            driver.restart(null);
            assertTrue(driver.topFragment() instanceof MainFragment);
            driver.link("iten://?page=user");
            driver.tap("Vehicles");

            driver.tap("tvVehicleManagementAddNewCar");
            driver.tap("Fueling card customer");
            driver.tap("tvSubmitBtn");
            driver.type("vCardNumber", "7000123412341234");
            driver.type("vSecretCode", "1234");
            driver.tap("vSubmitBtn");
            assertTrue(driver.topFragment() instanceof CarInformationFcPrivateFragment);
            driver.type("vUserId", "300000007");
            driver.type("vLicensePlate", "88877766");
            driver.tap("vSubmitBtn");
            // another card for the same vehicle: its plate is then locked, and both cards are kept
            assertTrue(driver.texts().contains("tvSubTitle: Popup add extra card sub title 88877766 Gasoline 95"));
            driver.tap("Popup add extra card blue button");
            driver.type("vCardNumber", "7000999988887777");
            driver.type("vSecretCode", "1111");
            driver.tap("vSubmitBtn");
            assertTrue(WizardBranchesTest.lockedPlate(driver, "88877766"));
            driver.tap("vSubmitBtn");
            assertTrue(driver.texts().contains("tvTitle: Add fueling card success popup title"));
            assertTrue(driver.texts().contains("tvRowVehicleManagementCarNum: 88877766"));
            String user = driver.server.command("user " + DiscountsTest.PHONE);
            assertTrue(user, user.contains("\"title\":\"7000123412341234\"") && user.contains("\"title\":\"7000999988887777\""));
        }
    }
}
