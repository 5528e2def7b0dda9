/*
 * Gets the Firebase Cloud Messaging token and registers it with the app's server, together with
 * the device UUID, through the request manager, keeping the last token in memory. The public
 * register method first asks Firebase for the token asynchronously, and only when that succeeds
 * with a non-null token does it store the token and queue the registration request, passing the
 * result to an optional listener. It also queues push log requests for non-empty error messages. A
 * single instance is built lazily and cleared by reset.
 */
package il.co.calrivia.managers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.PushLogServerRequest;
import il.co.calrivia.server_requests.RegisterPushNotificationServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.utils.DeviceUtils;
import il.co.calrivia.utils.LoggingHelper;

public class NotificationTokenManager extends BaseManager {

    public static final String SENDER_ID = "YOUR_SENDER_ID";
    private static NotificationTokenManager notificationTokenManager;
    /**
     * Last token sent for registration; null until a token has come back from Firebase.
     */
    private String token;

    private NotificationTokenManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static NotificationTokenManager getInstance(BaseApplication baseApplication) {
        if (notificationTokenManager == null) {
            notificationTokenManager = new NotificationTokenManager(baseApplication);
        }
        return notificationTokenManager;
    }

    @Override
    public void reset() {
        notificationTokenManager = null;
    }

    /**
     * Completion runs later in Firebase's callback; failure, a null result or a null listener all
     * end silently, and exceptions thrown while starting the call are caught and dropped.
     */
    private void getRegistrationIdFromGoogle(final OnTokenReceivedListener onTokenReceivedListener) {
        LoggingHelper.entering();
        try  {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            String registrationId;
                            if (task.isSuccessful() && (registrationId = task.getResult()) != null) {
                                if (onTokenReceivedListener != null) {
                                    onTokenReceivedListener.onTokenReceived(task.getResult());
                                }
                            }
                        }
                    });
        }
        catch (Exception x) {
        }
    }

    public void sendPushRegisterNotificationRequest(final OnServerRequestDoneListener onServerRequestDoneListener) {
        getRegistrationIdFromGoogle(new OnTokenReceivedListener() {
            @Override
            public void onTokenReceived(String registrationId) {
                sendPushRegisterNotificationRequest(registrationId, onServerRequestDoneListener);
            }
        });
    }

    /**
     * Stores the token before queuing, wraps the caller's listener so null is allowed, and returns
     * true whatever the request's outcome.
     */
    private boolean sendPushRegisterNotificationRequest(final String token, final OnServerRequestDoneListener onServerRequestDoneListener) {
        this.token = token;
        String uuid = DeviceUtils.getUuid(baseApplication);
        RegisterPushNotificationServerRequest registerPushNotificationServerRequest = new RegisterPushNotificationServerRequest(token, uuid, new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String which, BaseServerRequest request, BaseServerRequestResponse response) {
                if (onServerRequestDoneListener != null) {
                    onServerRequestDoneListener.onSuccess(which, request, response);
                }
            }

            @Override
            public void onFailure(String which, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {
                if (onServerRequestDoneListener != null) {
                    onServerRequestDoneListener.onFailure(which, request, failureResponse);
                }
            }
        });
        baseApplication.getRequestManager().addToRequestQueue(registerPushNotificationServerRequest);
        return true;
    }

    public void sendPushLogRequest(String errorMessage, boolean shouldShowMessage) {
        // Null or empty messages send nothing; otherwise the request is queued with no listener.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            String uuid = DeviceUtils.getUuid(baseApplication);
            PushLogServerRequest pushLogServerRequest = new PushLogServerRequest(errorMessage, uuid, shouldShowMessage, null);
            baseApplication.getRequestManager().addToRequestQueue(pushLogServerRequest);
        }
    }

    public String getToken() {
        return token;
    }

    interface OnTokenReceivedListener {
        void onTokenReceived(String token);
    }
}
