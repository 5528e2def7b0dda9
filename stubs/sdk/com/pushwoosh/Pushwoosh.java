/*
 * Stand-in for the Pushwoosh SDK (com.pushwoosh:pushwoosh, current API; the registry serves only the
 * old 4.x API), written from the app's calls. It keeps the application id and the user's tags in
 * memory, and registers for pushes by handing on to Firebase Messaging for the device's push token.
 * Replies come through the callback on the main thread, after the call returns, as the service's
 * replies would.
 */
package com.pushwoosh;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.tags.TagsBundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Pushwoosh {

    private static Pushwoosh instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> tags = new LinkedHashMap<>();
    private String appId;
    private String pushToken;

    private Pushwoosh() {
    }

    public static synchronized Pushwoosh getInstance() {
        if (instance == null) {
            instance = new Pushwoosh();
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Gets the device's push token from Firebase Messaging; the callback gets the token, or the
     * reason there is none.
     */
    public void registerForPushNotifications(Callback<String, PushwooshException> callback) {
        if (appId == null) {
            deliver(callback, Result.fromException(new PushwooshException("Pushwoosh application id is not set")));
            return;
        }
        Task<String> token;
        try {
            token = FirebaseMessaging.getInstance().getToken();
        } catch (RuntimeException e) {
            deliver(callback, Result.fromException(new PushwooshException("Push service is not available", e)));
            return;
        }
        token.addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                pushToken = task.getResult();
                deliver(callback, Result.fromData(pushToken));
            } else {
                deliver(callback, Result.fromException(
                        new PushwooshException("Registration for push notifications failed", task.getException())));
            }
        });
    }

    public void setTags(TagsBundle tagsBundle) {
        setTags(tagsBundle, null);
    }

    /**
     * Sets the given tags for this device, over the values they had.
     */
    public void setTags(TagsBundle tagsBundle, Callback<Void, PushwooshException> callback) {
        if (appId == null) {
            deliver(callback, Result.fromException(new PushwooshException("Pushwoosh application id is not set")));
            return;
        }
        synchronized (tags) {
            tags.putAll(tagsBundle.getMap());
        }
        deliver(callback, Result.fromData(null));
    }

    public void sendTags(TagsBundle tagsBundle) {
        setTags(tagsBundle, null);
    }

    private <T> void deliver(Callback<T, PushwooshException> callback, Result<T, PushwooshException> result) {
        if (callback != null) {
            mainHandler.post(() -> callback.process(result));
        }
    }
}
