/*
 * Makes the server answer the version check as unsupported before launch. The test then expects
 * the update message, no move past StartUpActivity, and no generalDeclaration request.
 */
package il.co.calrivia.ten;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.activities.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A version that the server calls not supported stops start-up at the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UnsupportedVersionTest {

    @Test
    public void unsupportedVersionShowsUpdateAndStopsStartUp() {
        try (AppDriver driver = new AppDriver()) {
            driver.server.command("version unsupported");
            driver.launch();
            // The view is looked up by the app's own string resource, so the check follows the
            // displayed text.
            assertNotNull(driver.find(driver.current().getString(R.string.version_not_valid_update)));
            assertTrue(driver.current() instanceof StartUpActivity);
            assertFalse(driver.server.calls.contains("generalDeclaration"));
        }
    }
}
