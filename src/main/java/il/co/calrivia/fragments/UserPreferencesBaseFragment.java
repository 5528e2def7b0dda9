/*
 * Shows the user's notification preferences as a RecyclerView list built from the options passed
 * in the fragment's argument bundle. getNotificationList flattens each option into a header row
 * followed by serialized copies of its items, then appends an "unselect all" row and an email row.
 * Checkbox taps, area-choice taps and unselect-all taps are forwarded to an OnSettingsListener. A
 * listener registered with UserAccountManager in onCreate and removed in onDestroy rebuilds the
 * rows when a settings change succeeds with a changed newsletter count, or when it fails.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.R;
import il.co.calrivia.adapters.UserPreferencesAdapter;
import il.co.calrivia.intefraces.INotification;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.server_request_data.NotificationOption;
import il.co.calrivia.server_request_data.NotificationOptionItem;
import il.co.calrivia.utils.Translations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UserPreferencesBaseFragment extends BaseFragment {

    private static final String KEY_USER_PREFERENCE_EMAIL = "user_preference_email";
    private static final String KEY_USER_PREFERENCE_UNSELECT_ALL = "user_preference_unselect_all";
    private static final String KET_NOTIFICATION_OPTIONS_LIST = "notificationOptionsList";

    private RecyclerView rvSettings;
    private UserPreferencesAdapter userPreferencesAdapter;

    private String emailString;
    private String unselectAllString;

    private List<NotificationOption> notificationOptionList;

    private int unsubscribeSize;

    private OnSettingsListener onSettingsListener;

    @SuppressWarnings("unchecked")
    @Override
    protected void loadBundleData(Bundle bundleArg) {
        super.loadBundleData(bundleArg);

        // When the key is absent the list stays null, yet getNotificationList and the success
        // callback dereference it, so the bundle must carry the options before initAdapters runs.
        if (bundleArg.containsKey(KET_NOTIFICATION_OPTIONS_LIST)) {
            notificationOptionList = (List<NotificationOption>) bundleArg.getSerializable(KET_NOTIFICATION_OPTIONS_LIST);
        }
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_base_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app().getUserAccountManager().addOnSettingParamFinishListener(onSettingParamFinishedListener);

        // Snapshot of the unsubscribed-newsletter count; the success callback compares the
        // server's new count against it to decide whether the rows need rebuilding.
        unsubscribeSize = app().getUserAccountManager().getUser().getUnSubscribedNewslettersList().size();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        app().getUserAccountManager().removeOnSettingParamFinishListener(onSettingParamFinishedListener);
    }

    /**
     * Registered in onCreate and removed in onDestroy, so it only reacts while the fragment
     * exists; both callbacks do nothing until initAdapters has created the adapter.
     */
    private final UserAccountManager.OnSettingParamFinishListener onSettingParamFinishedListener = new UserAccountManager.OnSettingParamFinishListener() {
        @Override
        public void onSetParamSuccess(List<NotificationOption> notificationOptionList, List<NotificationOptionItem> unsubscribeNewslettersList, HashMap<String, Boolean> paramsMap) {
            // Rebuilds only on a count change or an unsubscribe-all request: with unsubscribeSize
            // 3, a reply with 3 items and no "unsubscribeAll" key is ignored, while a reply with 2
            // items rebuilds and stores 2.
            if(userPreferencesAdapter != null && (unsubscribeNewslettersList.size() != unsubscribeSize || paramsMap.containsKey("unsubscribeAll"))) {
                unsubscribeSize = unsubscribeNewslettersList.size();

                // The parameter shadows the field, hence the qualified name; the field's list is
                // cleared and refilled in place rather than replaced, and the incoming list is
                // sorted before copying.
                UserPreferencesBaseFragment.this.notificationOptionList.clear();
                Collections.sort(notificationOptionList);
                UserPreferencesBaseFragment.this.notificationOptionList.addAll(notificationOptionList);
                userPreferencesAdapter.setNewData(getNotificationList());
            }
        }

        @Override
        public void onSetParamFailed() {
            if(userPreferencesAdapter != null) {
                // Rebuilding makes fresh clones from notificationOptionList, which drops any
                // checked state set on the previous row copies by the click handler.
                userPreferencesAdapter.setNewData(getNotificationList());
            }
        }
    };

    /**
     * Sorts the options in place, then emits each option followed by clones of its items, then two
     * synthetic rows. Example: option A with items a1, a2 and option B with none gives A, a1, a2,
     * B, then unselect-all with order 4 and email with order 5.
     */
    private List<INotification> getNotificationList() {
        List<INotification> list = new ArrayList<>();

        Collections.sort(notificationOptionList);

        for (int i = 0; i < notificationOptionList.size(); i++) {
            list.add(notificationOptionList.get(i));

            if (!notificationOptionList.get(i).getNotificationItemsList().isEmpty()) {
                List<INotification> addingList = notificationOptionList.get(i).getNotificationItemsList();
                for (int j = 0; j < addingList.size(); j++) {
                    // deepClone returns null when serialization throws, and that null is added as
                    // a row.
                    list.add(deepClone(addingList.get(j)));
                }
            }
        }

        final int size = list.size();
        // The synthetic rows read unselectAllString and emailString when getTitle is called, not
        // when the row is built, so they show whatever initTexts last set.
        list.add(size, new INotification() {
            @Override
            public NotificationTypeEnum getNotificationType() {
                return NotificationTypeEnum.UNSELECT_ALL;
            }

            @Override
            public String getTitle() {
                return unselectAllString;
            }

            @Override
            public int getOrderNum() {
                return size;
            }
        });
        list.add(size + 1, new INotification() {
            @Override
            public NotificationTypeEnum getNotificationType() {
                return NotificationTypeEnum.MAIL;
            }

            @Override
            public String getTitle() {
                return emailString;
            }

            @Override
            public int getOrderNum() {
                return size + 1;
            }
        });

        return list;
    }

    // Copies the item through serialization so the adapter gets its own instance
    private static INotification deepClone(INotification object) {
        // The object and everything it references must be Serializable; any exception is printed
        // and turned into a null result.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bis);
            return (INotification) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void initViews(View rootView) {
        rvSettings = rootView.findViewById(R.id.rvSettings);
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();

        List<INotification> list = getNotificationList();

        userPreferencesAdapter = new UserPreferencesAdapter(app(), list);
        rvSettings.setLayoutManager(new LinearLayoutManager(app()));
        rvSettings.setAdapter(userPreferencesAdapter);

        // Taps are ignored entirely, including the checkbox toggle, while no OnSettingsListener is
        // set.
        userPreferencesAdapter.setOnItemSelectedListener((iNotification, pos, rootView) -> {
            if (onSettingsListener != null) {
                switch (iNotification.getNotificationType()) {
                    case FRAME_CHOOSE_AREA:
                        onSettingsListener.onChooseMoreAreas();
                        break;
                    case CHECKBOX:
                        // CHECKBOX rows are assumed to be NotificationOptionItem instances; any
                        // other type here would throw ClassCastException.
                        NotificationOptionItem notificationOptionItem = (NotificationOptionItem) iNotification;
                        CompoundButton cb = rootView.findViewById(R.id.cbCheckbox);
                        // Both the item and the view take the negation of the view's current
                        // state, then the new state is reported: an unchecked box makes the item
                        // checked, checks the box and reports true.
                        notificationOptionItem.setChecked(!cb.isChecked());
                        cb.setChecked(!cb.isChecked());
                        onSettingsListener.onCheckboxChecked(cb.isChecked(), notificationOptionItem.getParamName());
                        break;
                    default:
                        break;
                }
            }
        });
        userPreferencesAdapter.setOnUnselectAllListener(() -> {
            if (onSettingsListener != null) {
                onSettingsListener.onUnSelectAll();
            }
        });
    }

    @Override
    protected void initTexts(Translations translations) {
        unselectAllString = translations.getTranslation(KEY_USER_PREFERENCE_UNSELECT_ALL, R.string.user_preference_unselect_all);
        // The email row's title is the translated label, a space, then the current user's email
        // address.
        emailString = translations.getTranslation(KEY_USER_PREFERENCE_EMAIL, R.string.user_preference_email) + " " + app().getUserAccountManager().getUser().getEmail();
    }

    @Override
    protected void initListeners() {

    }

    public void setOnSettingsListener(OnSettingsListener onSettingsListener) {
        this.onSettingsListener = onSettingsListener;
    }

    /**
     * Extends OnUnSelectAllListener so one listener object receives area, checkbox and
     * unselect-all events.
     */
    interface OnSettingsListener extends OnUnSelectAllListener {

        void onChooseMoreAreas();

        void onCheckboxChecked(boolean isChecked, String paramName);

    }

    public interface OnUnSelectAllListener {

        void onUnSelectAll();

    }

}
