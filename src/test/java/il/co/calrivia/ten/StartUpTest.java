/*
 * Checks a cold start from the launcher. Settings pushed through server commands before launch
 * must arrive in the application's general declaration, and the application must hold the listed
 * manager types. After permissions and a location, onboarding leads to phone sign-up in
 * MainActivity. The server's recorded calls must equal an exact sequence, so any added, dropped or
 * reordered start-up request fails. A restart then checks that onboarding, once shown, is not
 * fetched again.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.activities.OnboardingActivity;
import il.co.calrivia.ten.activities.StartUpActivity;
import il.co.calrivia.ten.fragments.SignUpWithPhoneNumberFragment;
import il.co.calrivia.ten.managers.RemoteBusinessFuelingManager;
import il.co.calrivia.ten.managers.SecurityUserManager;
import il.co.calrivia.ten.managers.StationsManager;
import il.co.calrivia.ten.managers.TenMainScreenManager;
import il.co.calrivia.ten.managers.TenRequestManager;
import il.co.calrivia.ten.managers.TenSideMenuManager;
import il.co.calrivia.ten.servers_responses.TenGeneralDeclarationResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start-up from the launcher, through the real classes and the backend replacement. One app run a
 * class: the app keeps its managers in statics, as a process does, and each class gets its own JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void launcherRunsStartUpThroughOnboardingToPhoneSignUpOnce() {
        try (AppDriver driver = new AppDriver()) {
            // These commands run before launch because start-up reads the settings then; set
            // afterwards they would not reach the declaration checked below.
            driver.server.command("setting show_timer_in_store_payment_fragment false");
            driver.server.command("setting mili_second_show_popup_identification_status 5000");
            driver.server.command("setting validate_cell_phone_num_of_characters 9");
            driver.launch();
            assertTrue(driver.current() instanceof StartUpActivity);
            // the settings are read under the names that the server sends (the seed's pump poll: 10 s)
            TenGeneralDeclarationResponse settings = ((TenApplication) RuntimeEnvironment.getApplication()).getGeneralDeclaration();
            assertTrue(!settings.isShowTimerInStorePaymentFragment() && settings.getMiliSecoundShowPopupIdetificationStatus() == 5000
                    && settings.getValidateCellPhoneNumOfCharacters() == 9 && settings.getTimeTntervalHetOpenedPupmsAndPrices() == 10);
            List<Class<?>> managers = new ArrayList<>();
            for (BaseManager manager : ((TenApplication) RuntimeEnvironment.getApplication()).getManagers()) {
                managers.add(manager.getClass());
            }
            // containsAll only checks presence: extra managers and any order still pass.
            assertTrue(managers.containsAll(Arrays.asList(TenRequestManager.class, TenMainScreenManager.class, StationsManager.class,
                    TenSideMenuManager.class, SecurityUserManager.class, RemoteBusinessFuelingManager.class)));
            driver.answerPermissions(true);
            driver.location(32.08, 34.78);
            // The move to onboarding is checked only after permissions are answered and a location
            // is given.
            assertTrue(driver.current() instanceof OnboardingActivity);
            driver.tap("tvRegisterbtn");

            assertTrue(driver.current() instanceof MainActivity);
            assertTrue(driver.topFragment() instanceof SignUpWithPhoneNumberFragment);
            // assertEquals on the list makes order and count matter; for example, a second
            // getHomepage or validateVersion coming before applicationToken would fail.
            assertEquals(Arrays.asList("getHostUrl", "clearSession", "applicationToken", "setSettings", "validateVersion",
                    "generalDeclaration", "getHomepage", "getOnboarding"), driver.server.calls);

            // started again, it skips the onboarding that was shown
            driver.server.calls.clear();
            // The calls were cleared just before, so the check below sees only this second run's
            // requests.
            driver.restartApp();
            // The new run needs its own location before it leaves start-up, as the first run did.
            driver.location(32.08, 34.78);
            assertTrue(driver.current() instanceof MainActivity);
            assertFalse(driver.server.calls.contains("getOnboarding"));
        }
    }
}
