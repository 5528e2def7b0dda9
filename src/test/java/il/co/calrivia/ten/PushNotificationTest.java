package il.co.calrivia.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import il.co.calrivia.ten.fragments.AboutFragment;
import il.co.calrivia.ten.fragments.FaqFragment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Push: the token Firebase hands the app is registered with the server; a push with a type opens
 * its page at once; a push's notification, opened, logs the push and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void tokenIsRegisteredAndPushesOpenTheirPages() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.enterAsGuestAfterLaunch();

            driver.server.calls.clear();
            driver.newPushToken("fcm-token-one");
            assertEquals(Arrays.asList("registerPushNotification"), driver.server.calls);

            driver.push(data("type", "news", "android_deeplink", "iten://?page=questions_and_answers", "message", "Our answers"));
            driver.settle();
            assertTrue(driver.topFragment() instanceof FaqFragment);

            driver.server.calls.clear();
            driver.push(data("android_deeplink", "iten://?page=about", "message", "About us"));
            driver.openNotification();
            assertEquals(Arrays.asList("pushLog"), driver.server.calls);
            assertTrue(driver.topFragment() instanceof AboutFragment);
        }
    }

    private static Map<String, String> data(String... kv) {
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        return data;
    }
}
