package il.co.calrivia.analytics;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pushwoosh.inapp.InAppManager;
import com.pushwoosh.tags.TagsBundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.managers.BaseManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics manager implementation
 */
public abstract class AnalyticsManager extends BaseManager {

    private static AnalyticsManager analyticsManager;
    private final FirebaseAnalytics firebaseAnalytics;
    private static final int KEY_NO_VALUE = -1;

    public enum EventTypeEnum {
        FIREBASE, GOOGLE, APPS_FLYER, FACEBOOK, PUSHWOOSH
    }

    /**
     * Builds the three SDK clients once per instance. AppsFlyer is initialised and started here,
     * so every new instance made after reset() runs init and start again.
     */
    protected AnalyticsManager(BaseApplication baseApplication) {
        super(baseApplication);
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, baseApplication.getApplicationContext());
        AppsFlyerLib.getInstance().start(baseApplication.getApplicationContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(baseApplication);
    }

    /**
     * Receives instance of AnalyticsManager
     *
     * @param baseApplication application
     * @return returns instance of AnalyticsManager
     */
    public static AnalyticsManager getInstance(BaseApplication baseApplication) {
        if (analyticsManager == null) {
            // The built-in instance always reports and has no default bundle.
            analyticsManager = new AnalyticsManager(baseApplication) {
                @Override
                protected boolean isShouldReport() {
                    return true;
                }

                @Override
                protected Bundle getBundle() {
                    return null;
                }
            };
        }
        return analyticsManager;
    }

    @Override
    public void reset() {
        // Clears the shared instance, so the next getInstance call builds a new one.
        analyticsManager = null;
    }

    @Override
    public void onFragmentStart(BaseFragment fragment) {
        super.onFragmentStart(fragment);
        startReport(fragment);
    }

    /**
     * Opens a screen name on the flow (from now till new screen is open)
     *
     * @param fragment - name of the fragment to be opened as the screen name
     */
    private void startReport(BaseFragment fragment) {
        if (isShouldReport()) {
            // The screen stays current in Firebase until the next fragment starts.
            firebaseAnalytics.setCurrentScreen(baseApplication.getCurrentActivity(), fragment.getScreenName(), null);
        }
    }


    /**
     * Sends specific event to Facebook without a value
     *
     * @param eventName event name
     * @param params    parameters
     */
    private void sendLogEventFacebook(String eventName, Bundle params) {
        // KEY_NO_VALUE marks the call as having no value, so the event goes to Facebook without a
        // valueToSum.
        sendLogEventFacebook(eventName, KEY_NO_VALUE, params);
    }

    /**
     * Sends specific event to Facebook with value
     *
     * @param eventName  event name
     * @param valueToSum value, KEY_NO_VALUE to send the event without a value
     * @param params     parameters
     */
    private void sendLogEventFacebook(String eventName, double valueToSum, Bundle params) {
        if (isShouldReport()) {
            // Logging behaviour and auto-logging are turned on, and a new logger is created, on
            // every reported event, not once.
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            AppEventsLogger logger = AppEventsLogger.newLogger(baseApplication);
            // A caller passing exactly -1 as valueToSum is treated as having no value. The event
            // is then logged without one.
            if (valueToSum != KEY_NO_VALUE) {
                logger.logEvent(eventName, valueToSum, params);
            } else {
                logger.logEvent(eventName, params);
            }
        }
    }

    /**
     * Sends the specific event to PushWooshAnalytics
     *
     * @param eventName name of the event
     */

    private void sendLogEventPushwoosh(String eventName, Bundle bundle) {
        if (bundle != null) {
            TagsBundle.Builder builder = new TagsBundle.Builder();
            for (String key : bundle.keySet()) {
                // Every value is sent as text. A null value becomes the string "null".
                builder.putString(key, bundle.get(key) + "");
            }
            TagsBundle tagsBundle = builder.build();
            InAppManager.getInstance().postEvent(eventName, tagsBundle);
        } else {
            InAppManager.getInstance().postEvent(eventName);
        }
    }

    /**
     * Sends the specific event to FirebaseAnalytics
     *
     * @param eventName name of the event
     */
    private void sendLogEventFireBase(String eventName, Bundle bundle) {
        if (isShouldReport()) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Sends the specific event to relevant eventTypes services
     *
     * @param eventName      name of the event
     * @param bundle         bundle
     * @param eventTypeEnums services should send by event
     */
    public void logEvent(String eventName, Bundle bundle, EventTypeEnum... eventTypeEnums) {
        // Services are handled in the order given. A service listed twice gets the event twice.
        // With no services listed, nothing is sent.
        for (EventTypeEnum eventTypeEnum : eventTypeEnums) {
            switch (eventTypeEnum) {
                case FIREBASE:
                    sendLogEventFireBase(eventName, bundle);
                    break;
                case APPS_FLYER:
                    // AppsFlyer takes a map, so the bundle entries are copied key by key into a
                    // new map.
                    Map<String, Object> params = new HashMap<>();
                    for (String key : bundle.keySet()) {
                        params.put(key, bundle.get(key));
                    }
                    sendLogEventAppsFlyer(eventName, params);
                    break;
                case FACEBOOK:
                    sendLogEventFacebook(eventName, bundle);
                    break;
                case PUSHWOOSH:
                    sendLogEventPushwoosh(eventName, bundle);
                    break;
            }
        }
    }


    /**
     * Sends the specific event to AppsFlyer
     *
     * @param eventName name of the event
     * @param params    parameters map
     */
    public void sendLogEventAppsFlyer(String eventName, Map<String, Object> params) {
        if (isShouldReport()) {
            AppsFlyerLib.getInstance().logEvent(baseApplication,
                    eventName, params);
        }
    }

    /**
     * Creates a Bundle from given parameters and Send the specific event to relevant eventTypes services
     *
     * @param eventName name of the event
     * @param param1    key for the parameter
     * @param value1    value for the parameter
     */
    public void logEvent(String eventName, String param1, String value1, EventTypeEnum... eventTypeEnums) {
        Bundle params = new Bundle();
        params.putString(param1, value1);
        logEvent(eventName, params, eventTypeEnums);
    }

    /**
     * Send the specific event with the default bundle to relevant eventTypes services
     *
     * @param eventName name of the event
     */
    public void logEvent(String eventName, EventTypeEnum... eventTypeEnums) {
        // Falls back to an empty bundle when the subclass supplies no default bundle. The instance
        // built by getInstance always returns null here, so it always uses an empty bundle.
        logEvent(eventName, getBundle() != null ? getBundle() : new Bundle(), eventTypeEnums);
    }

    public void logEvent(String eventName, List<String> values, EventTypeEnum... eventTypeEnums) {
        Bundle params = new Bundle();
        for (int i = 0; i < values.size(); i++) {
            // Keys are built as "Parameter #" + index + "1". Index 0 gives "Parameter #01", index
            // 1 gives "Parameter #11", and index 10 gives "Parameter #101".
            params.putString("Parameter #" + i + "1", values.get(i));
        }
        logEvent(eventName, params, eventTypeEnums);
    }

    /**
     * Determines whether events should be reported.
     *
     * @return boolean result
     */
    protected abstract boolean isShouldReport();

    /**
     * Returns the default bundle for events.
     *
     * @return bundle implementation
     */
    protected abstract Bundle getBundle();

    /**
     * Sends the purchase event
     *
     * @param value - purchase value
     * @param data  - bundle
     */
    public void sendPurchaseEventFacebook(BigDecimal value, Bundle data) {

    }

}
