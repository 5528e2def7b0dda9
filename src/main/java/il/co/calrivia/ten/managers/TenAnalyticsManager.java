/*
 * Adds a lazily created analytics manager that tags events with the current user's ID and always
 * reports them. It also keeps a fixed set of boolean Pushwoosh tags for the user. registerUserTags
 * sets to true each tag that the user's state supports, and setBooleanTag and unsetBooleanTag
 * change one tag at a time. unRegisterUserTags sets every tag to false. It calls back exactly
 * once, when Pushwoosh answers or when a 3.5 second timer fires, whichever comes first.
 */
package il.co.calrivia.ten.managers;

import android.os.Bundle;
import android.os.Handler;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.exception.PushwooshException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.tags.TagsBundle;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.ten.server_response_data.TenUser;

import java.util.concurrent.atomic.AtomicBoolean;

public class TenAnalyticsManager extends AnalyticsManager {

    private static TenAnalyticsManager tenAnalyticsManager;

    private TenAnalyticsManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static TenAnalyticsManager getInstance(BaseApplication baseApplication) {
        if (tenAnalyticsManager == null) {
            tenAnalyticsManager = new TenAnalyticsManager(baseApplication);
        }
        return tenAnalyticsManager;
    }

    @Override
    protected Bundle getBundle() {
        // When the user has no ID, null is returned instead of a bundle.
        String id = ((TenApplication)baseApplication).getUserAccountManager().getUser().getUserID();
        if (id != null) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", id);
            return bundle;
        }
        return null;
    }

    @Override
    protected boolean isShouldReport() {
        return true;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one. The shared AtomicBoolean lets only the first of the Pushwoosh callback and the
     * timer call okCallback.
     */
    public void unRegisterUserTags(PushWooshOperationCallback okCallback) {
        Handler timerHandler = new Handler();
        // Completes anyway if Pushwoosh does not answer in time.
        final AtomicBoolean completed = new AtomicBoolean(false);
        final Runnable timerRunnable = () -> {
            if (completed.compareAndSet(false, true)) okCallback.onComplete();
        };
        TagsBundle.Builder builder = new TagsBundle.Builder();
        for (PushwooshTag tag : PushwooshTag.values()) {
            builder.putBoolean(tag.getTagName(), false);
        }

        Pushwoosh.getInstance().setTags(builder.build(), new Callback<Void, PushwooshException>() {
            @Override
            public void process(Result<Void, PushwooshException> result) {
                // Cancels the pending timeout. If the timer has already run, compareAndSet below
                // fails and onComplete is not called a second time.
                timerHandler.removeCallbacks(timerRunnable);
                if (completed.compareAndSet(false, true)) okCallback.onComplete();
            }

        });

        // The timer is posted after setTags. If Pushwoosh answers before this line, the timer
        // still fires later but finds completed already true.
        timerHandler.postDelayed(timerRunnable, 3500);
        if(TenApplication.getApp().getCurrentActivity() instanceof MainActivity){
            ((MainActivity)TenApplication.getApp().getCurrentActivity()).showLoader();
        }
    }

    interface PushWooshOperationCallback {
        void onComplete();
    }

    /**
     * Only true values are added, so a tag whose condition is now false is left out of the bundle
     * rather than cleared. With a null user, an empty bundle is sent.
     */
    public void registerUserTags(TenUser tenUser) {
        TagsBundle.Builder builder = new TagsBundle.Builder();
        if (tenUser != null) {
            builder.putBoolean(PushwooshTag.SIGN_UP_COMPLETE.getTagName(), true);
            // ADD_CREDIT_CARD is set once any store payment item's type reads as "1". The loop
            // stops at the first match.
            for (StorePaymentItem i : tenUser.getStorePaymentItems()) {
                String type = "" + i.getType();
                if (type.equals("1")) {
                    builder.putBoolean(PushwooshTag.ADD_CREDIT_CARD.getTagName(), true);
                    break;
                }
            }
            if (tenUser.getClubMember()) builder.putBoolean(PushwooshTag.REGISTER_10VIP.getTagName(), true);
            if (tenUser.isHasSuccessfulFueling()) builder.putBoolean(PushwooshTag.START_FUEL.getTagName(), true);
            if (tenUser.isHasSuccessfulStorePurchases()) builder.putBoolean(PushwooshTag.PAY_IN_STORE.getTagName(), true);
            // DIESEL_FUEL needs a fueling device whose fuel type code is DIESEL. Without a device
            // the tag is not added.
            if (tenUser.getFuelingDevice() != null && tenUser.getFuelingDevice().getFuelType().getTypeCode() == FuelType.FuelTypeEnum.DIESEL) {
                builder.putBoolean(PushwooshTag.DIESEL_FUEL.getTagName(), true);
            }
        }
        TagsBundle tagsBundle = builder.build();
        Pushwoosh.getInstance().setTags(tagsBundle);
    }

    public void setBooleanTag(PushwooshTag pushwooshTag) {
        TagsBundle.Builder builder = new TagsBundle.Builder();
        builder.putBoolean(pushwooshTag.getTagName(), true);
        TagsBundle tagsBundle = builder.build();
        Pushwoosh.getInstance().setTags(tagsBundle);
    }

    public void unsetBooleanTag(PushwooshTag pushwooshTag) {
        TagsBundle.Builder builder = new TagsBundle.Builder();
        builder.putBoolean(pushwooshTag.getTagName(), false);
        TagsBundle tagsBundle = builder.build();
        Pushwoosh.getInstance().sendTags(tagsBundle);
    }

    /**
     * Each constant's tagName is the key sent to Pushwoosh. unRegisterUserTags iterates over every
     * value, so a new constant is also cleared on unregister.
     */
    public enum PushwooshTag {
        SIGN_UP_COMPLETE("sign_up_complete"),
        START_FUEL("start_fuel"),
        ADD_CREDIT_CARD("add_credit_card"),
        PAY_IN_STORE("pay_in_store"),
        REGISTER_10VIP("register_10vip"),
        DIESEL_FUEL("diesel_fuel"),;

        private final String tagName;

        PushwooshTag(String tagName) {
            this.tagName = tagName;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
