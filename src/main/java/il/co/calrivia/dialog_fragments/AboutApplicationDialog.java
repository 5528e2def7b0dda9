/*
 * Fills an informational dialog with the app's name, version, user agent, requested permissions,
 * push and encryption status, and application token. The host package name arrives in the bundle
 * under "appPackage". It is used to check at runtime whether a class with BaseFirebaseService's
 * simple name exists in that package, and the result drives both the push checkbox and a warning
 * label. View references are looked up in initViews and read in initTexts, so initViews must run
 * first.
 */
package il.co.calrivia.dialog_fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import il.co.calrivia.BaseFirebaseService;
import il.co.calrivia.R;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.managers.BaseRequestManager;
import il.co.calrivia.server_requests.ApplicationTokenServerRequest;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class AboutApplicationDialog extends BaseDialogFragment {

    private String appPackageName;

    private InManageTextView tvFirebaseNotExist;
    private InManageTextView tvApplicationName;
    private InManageTextView tvApplicationVersionName;
    private InManageTextView tvApplicationServerVersion;
    private InManageTextView tvUrl;
    private InManageTextView tvUserAgent;
    private InManageTextView tvPermissions;
    private InManageTextView tvFullUrl;

    private CheckBox cbPushNotification;
    private CheckBox cbEncryption;
    private CheckBox cbFontType;

    private InManageTextView tvApplicationToken;

    @Override
    protected void loadBundleData(Bundle b) {
        super.loadBundleData(b);

        if(b != null){
            // A missing key gives an empty package name. With no bundle at all, the field keeps
            // its default of null.
            appPackageName = b.getString("appPackage", "");

        }
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_about_application;
    }

    @Override
    protected void initViews(View v) {
        tvFirebaseNotExist = v.findViewById(R.id.tvFirebaseNotExist);
        tvApplicationName = v.findViewById(R.id.tvApplicationName);
        tvApplicationVersionName = v.findViewById(R.id.tvApplicationVersionName);
        tvApplicationServerVersion = v.findViewById(R.id.tvApplicationServerVersion);
        tvUrl = v.findViewById(R.id.tvUrl);
        tvUserAgent = v.findViewById(R.id.tvUserAgent);
        tvPermissions = v.findViewById(R.id.tvPermissions);
        tvFullUrl = v.findViewById(R.id.tvFullUrl);

        cbPushNotification = v.findViewById(R.id.cbPushNotification);
        cbEncryption = v.findViewById(R.id.cbEncryption);
        cbFontType = v.findViewById(R.id.cbFontType);

        tvApplicationToken = v.findViewById(R.id.tvApplicationToken);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTexts(ITranslations translations) {

        tvApplicationName.setText(app().getApplicationHeader());
        tvApplicationVersionName.setText(app().getAppVersionName());
        tvApplicationServerVersion.setText("2.4/");
        tvUrl.setText("");
        tvUserAgent.setText(BaseRequestManager.getInstance(app()).getUserAgentName());
        tvFullUrl.setText("/api/android/2.4/");

        initPermissionsTexts();

        // Push shows as enabled only when the notification token manager is initialized and the
        // package also contains the service class.
        cbPushNotification.setChecked(app().getNotificationTokenManager().isInitialized() && isFirebaseClassExistInPackage());
        // The warning label is shown exactly when the class lookup fails, the opposite of its
        // hidden state when the class is found.
        tvFirebaseNotExist.setVisibility(isFirebaseClassExistInPackage() ? View.GONE : View.VISIBLE);
        cbEncryption.setChecked(BaseEncryption.isInitialized());
        cbFontType.setChecked(true);

        tvApplicationToken.setText(ApplicationTokenServerRequest.applicationToken());
    }


    /**
     * Class.forName resolves a fully qualified name. For example, package "com.example.app" is
     * probed for "com.example.app.BaseFirebaseService", and a ClassNotFoundException means the
     * host lacks that class.
     */
    private boolean isFirebaseClassExistInPackage(){
        try {
            Class.forName(appPackageName + "." + BaseFirebaseService.class.getSimpleName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    private void initPermissionsTexts() {
        List<String> permissionList = app().getPermissions();
        StringBuilder permissionString = new StringBuilder();

        // Each permission goes on its own line with a trailing newline, and an empty list leaves
        // the view blank.
        for(String item: permissionList){
            permissionString.append(item)
                    .append("\n");

        }

        tvPermissions.setText(permissionString.toString());

    }

}
