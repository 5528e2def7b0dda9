/*
 * Shows an information screen with translated headings next to device and user details. initViews
 * binds the sixteen text views from the layout. loadBundleData copies the user id, e-mail and
 * phone from the arguments into fields. initTexts fills the headings through Translations, each
 * lookup paired with a string resource id, and fills the values from Build, the application object
 * and those fields. The user values shown are whatever the fields hold when initTexts runs, so
 * they appear blank if the arguments lack a key.
 */
package il.co.calrivia.ten.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

public class AboutFragment extends TenBaseFragment {

    /**
     * Keys looked up in Translations for the headings and body text; initTexts passes each one
     * together with a matching string resource id.
     */
    private static final String ABOUT_MAIN_TEXT = "about_main_text";
    private static final String ABOUT_SECONDARY_TEXT = "about_secondary_text";
    private static final String ABOUT_PHONE_MODEL = "about_phone_model";
    private static final String ABOUT_OPERATION_SYSTEM = "about_operation_system";
    private static final String ABOUT_VERSION = "about_version";
    private static final String ABOUT_MAIL = "about_mail";
    private static final String ABOUT_CLIENT_CODE = "about_client_code";
    private static final String ABOUT_SERVER_VERSION = "about_server_version";
    private static final String ABOUT_PHONE = "about_phone";

    /**
     * Public argument keys that callers put into the bundle; loadBundleData reads only these
     * three.
     */
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_Email = "email";
    public static final String KEY_NUMBER = "number";

    InManageTextView tvAboutMainText;
    InManageTextView tvAboutSecondaryText;
    InManageTextView tvPhoneModelTitle;
    InManageTextView tvPhoneModel;
    InManageTextView tvOperationSystemVersionTitle;
    InManageTextView tvOperationSystemVersion;
    InManageTextView tvVersionTitle;
    InManageTextView tvVersion;
    InManageTextView tvMailTitle;
    InManageTextView tvEmail;
    InManageTextView tvClientCodeTitle;
    InManageTextView tvClientCode;
    InManageTextView tvServerVersionTitle;
    InManageTextView tvServerVersion;
    InManageTextView tvPhoneTitle;
    InManageTextView tvPhone;

    /**
     * These start as empty strings, so a missing argument shows as blank; they can still become
     * null if a key is present with a null value, which initTexts guards against.
     */
    private String userId = "";
    private String eMail = "";
    private String phone = "";

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews(View contentView) {
        tvAboutMainText = (InManageTextView) contentView.findViewById(R.id.tvAboutMainText);
        tvAboutSecondaryText = (InManageTextView) contentView.findViewById(R.id.tvAboutSecondaryText);
        tvPhoneModelTitle = (InManageTextView) contentView.findViewById(R.id.tvPhoneModelTitle);
        tvPhoneModel = (InManageTextView) contentView.findViewById(R.id.tvPhoneModel);
        tvOperationSystemVersionTitle = (InManageTextView) contentView.findViewById(R.id.tvOperationSystemVersionTitle);
        tvOperationSystemVersion = (InManageTextView) contentView.findViewById(R.id.tvOperationSystemVersion);
        tvVersionTitle = (InManageTextView) contentView.findViewById(R.id.tvVersionTitle);
        tvVersion = (InManageTextView) contentView.findViewById(R.id.tvVersion);
        // The field is tvMailTitle but the layout id is tvEmailTitle, so look up the id, not the
        // field name, when editing the layout.
        tvMailTitle = (InManageTextView) contentView.findViewById(R.id.tvEmailTitle);
        tvEmail = (InManageTextView) contentView.findViewById(R.id.tvEmail);
        tvPhoneTitle = (InManageTextView) contentView.findViewById(R.id.tvPhoneTitle);
        tvPhone = (InManageTextView) contentView.findViewById(R.id.tvPhone);
        tvClientCodeTitle = (InManageTextView) contentView.findViewById(R.id.tvClientCodeTitle);
        tvClientCode = (InManageTextView) contentView.findViewById(R.id.tvClientCode);
        tvServerVersionTitle = (InManageTextView) contentView.findViewById(R.id.tvServerVersionTitle);
        tvServerVersion = (InManageTextView) contentView.findViewById(R.id.tvServerVersion);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTexts(Translations translations) {
        tvAboutMainText.setText(translations.getTranslation(ABOUT_MAIN_TEXT, R.string.about_main_text));
        tvAboutSecondaryText.setText(translations.getTranslation(ABOUT_SECONDARY_TEXT, R.string.about_secondary_text));
        tvPhoneModelTitle.setText(translations.getTranslation(ABOUT_PHONE_MODEL, R.string.about_phone_model));
        tvOperationSystemVersionTitle.setText(translations.getTranslation(ABOUT_OPERATION_SYSTEM, R.string.about_operation_system));
        tvVersionTitle.setText(translations.getTranslation(ABOUT_VERSION, R.string.about_version));
        tvMailTitle.setText(translations.getTranslation(ABOUT_MAIL, R.string.about_mail));
        tvClientCodeTitle.setText(translations.getTranslation(ABOUT_CLIENT_CODE, R.string.about_client_code));
        tvServerVersionTitle.setText(translations.getTranslation(ABOUT_SERVER_VERSION, R.string.about_server_version));
        tvPhoneTitle.setText(translations.getTranslation(ABOUT_PHONE, R.string.about_phone));

        tvPhoneModel.setText(Build.MODEL);
        tvOperationSystemVersion.setText(Build.VERSION.RELEASE);
        tvVersion.setText(BaseApplication.getApp().getAppVersionName());
        // The literal carries a trailing slash that the replace call strips, so the screen shows
        // "2.4"; replace removes every "/", so "2.4/1" would show as "2.41".
        String serverVersion = "2.4/";
        tvServerVersion.setText(serverVersion.replace("/",""));

        // The null checks are needed because loadBundleData can store null when a key is present
        // with a null value.
        tvClientCode.setText(userId == null ? "" : userId);
        tvEmail.setText(eMail == null ? "" : eMail);
        tvPhone.setText(phone == null ? "" : phone);
    }

    @Override
    protected void loadBundleData(Bundle bundleData) {
        super.loadBundleData(bundleData);
        if (bundleData.containsKey(KEY_USER_ID)) {
            // The cast throws ClassCastException if the argument under this key is not a String; a
            // null value passes the cast and is stored as null.
            userId = (String) bundleData.getSerializable(KEY_USER_ID);
        }
        if (bundleData.containsKey(KEY_Email)) {
            eMail = (String) bundleData.getSerializable(KEY_Email);
        }
        if (bundleData.containsKey(KEY_NUMBER)) {
            // Bundle.getString returns null instead of throwing when the stored value is not a
            // String, unlike the casts above.
            phone = bundleData.getString(KEY_NUMBER);
        }
    }
}
