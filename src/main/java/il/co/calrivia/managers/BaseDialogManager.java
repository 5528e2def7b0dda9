/*
 * Shows and hides a tagged progress overlay inside the current activity's content frame, and
 * builds one-button and two-button alert dialogs. The manager is a lazily created static
 * singleton, and reset() drops it so the next getInstance call builds a new one. Display paths
 * read baseApplication.getCurrentActivity() at call time, and several of them return quietly when
 * it is null. showAlertDialog sends a named, successful request to a fragment supplied by
 * getCustomDialogFragment; otherwise it shows a plain alert through the shared builder path in
 * createDialogBuilder.
 */
package il.co.calrivia.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.utils.DialogButton;

public class BaseDialogManager extends BaseManager {

    private static final String EXTRA_ERROR_MESSAGE_KEY = "errorMSG";
    static final String PROGRESS_BAR = "progressBar";
    static final String KEY_REQUEST_NAME = "request_name";
    static final String KEY_REQUEST_SUCCESS = "request_success";
    private static BaseDialogManager dialogManager;
    /**
     * Static field, so it is shared by every instance and keeps its value after reset(). It must
     * be set through setProgressBarLayout before an overlay can be inflated.
     */
    private static int layoutXml;

    BaseDialogManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The argument is used only when no instance is cached. Later calls get the first instance,
     * whichever application they pass.
     */
    public static BaseDialogManager getInstance(BaseApplication baseApplication) {

        if (dialogManager == null) {
            dialogManager = new BaseDialogManager(baseApplication);
        }

        return dialogManager;
    }

    @Override
    public void reset() {
        // Clears only the singleton reference. The static layoutXml is left unchanged.
        dialogManager = null;
    }

    void setProgressBarLayout(int layoutXml) {
        BaseDialogManager.layoutXml = layoutXml;
    }

    public void showProgressBarDialog() {
        showProgressBarDialog(PROGRESS_BAR);
    }

    private void showProgressBarDialog(String tag) {

        BaseFragmentActivity activity = baseApplication.getCurrentActivity();

        if (activity == null) {
            return;
        }

        // createProgressBar returns null when a view with this tag is already attached, so
        // repeated calls add at most one overlay per tag.
        View progressBar = createProgressBar(activity, tag);

        if (progressBar != null) {
            ((FrameLayout) activity.findViewById(android.R.id.content)).addView(progressBar);
        }
    }

    private View createProgressBar(Activity activity, String tag) {

        if (activity == null) {
            return null;
        }

        FrameLayout rootView = (FrameLayout) activity.findViewById(android.R.id.content);

        View existingProgressView = getChildByTag(rootView, tag);

        if (existingProgressView != null) {
            // getChildByTag matched with equals already, so any view it found leads to returning
            // null here.
            if (existingProgressView.getTag().equals(tag)) {
                return null;
            }
        }

        // Inflated without a parent. The caller attaches it to the content frame.
        View progressBar = View.inflate(activity, layoutXml, null);
        progressBar.setTag(tag);

        // hideProgressDialog clears this listener again when the overlay is removed, so the
        // content frame stops consuming taps.
        rootView.setOnClickListener(view -> {
            // mock tapping to block tapping outside progress bar.
        });

        return progressBar;
    }

    /**
     * Scans only the direct children of the frame, in order, and skips untagged ones. The first
     * child whose tag equals the argument is returned.
     */
    private View getChildByTag(FrameLayout rootView, Object tag) {

        int childCount = rootView.getChildCount();

        for (int i = 0; i < childCount; i++) {

            Object myTag = rootView.getChildAt(i).getTag();

            if (myTag != null) {
                if (myTag.equals(tag)) {
                    return rootView.getChildAt(i);
                }
            }
        }

        return null;
    }

    public void hideProgressDialog() {
        hideProgressDialog(PROGRESS_BAR);
    }

    void hideProgressDialog(String tag) {

        BaseFragmentActivity activity = baseApplication.getCurrentActivity();

        if (activity == null) {
            return;
        }

        FrameLayout rootView = (FrameLayout) activity.findViewById(android.R.id.content);

        View progressBar = getChildByTag(rootView, tag);

        if (progressBar != null) {
            // Listener and view are removed together. If no tagged child is found, the frame is
            // left as it is.
            rootView.setOnClickListener(null);
            rootView.removeView(progressBar);
        }
    }

    public void showAlertDialog(String data) {
        showAlertDialog(data, "", true);
    }

    /**
     * name and success are packed into the bundle for getCustomDialogFragment. This class's
     * version returns null, so here every call ends in the plain alert. For example,
     * showAlertDialog(data) passes name "" and never reaches the custom path.
     */
    void showAlertDialog(String data, String name, boolean success) {

        String CONFIRM = "alert_confirm";

        Bundle args = new Bundle();
        args.putString(KEY_REQUEST_NAME, name);
        args.putBoolean(KEY_REQUEST_SUCCESS, success);

        BaseDialogFragment customDialogFragment = getCustomDialogFragment(args);

        // Show custom dialog for a named successful request, if one is provided
        if (!name.isEmpty() && customDialogFragment != null && success) {
            launchCustomDialog(customDialogFragment, data);

        } else {
            String confirmText = baseApplication.getAppManager().getTranslations()
                    .getTranslation(CONFIRM, R.string.alert_confirm);

            // The confirm button only dismisses the dialog. Its text comes from the translations
            // lookup for the alert_confirm key, with R.string.alert_confirm passed alongside.
            DialogButton dialogButton = new DialogButton(confirmText, (dialog, which) -> dialog.dismiss());
            showAlertDialog(data, dialogButton);
        }
    }

    public void launchCustomDialog(BaseDialogFragment customDialogFragment, String data) {

        Bundle fragmentBundle = customDialogFragment.getArguments();

        // The outer test is false only when the bundle exists, is empty and data is empty. The
        // inner test then lets only a non-empty data launch the fragment. So data "" never shows
        // anything, whatever the bundle holds.
        if (fragmentBundle == null || !fragmentBundle.isEmpty() || !data.isEmpty()) {

            if (fragmentBundle == null) {
                fragmentBundle = new Bundle();
            }

            // Pass the message and confirm text to the dialog fragment
            if (!data.isEmpty()) {
                fragmentBundle.putString(EXTRA_ERROR_MESSAGE_KEY, data);
                fragmentBundle.putString("alert_confirm", baseApplication.getAppManager().getTranslations()
                        .getTranslation("alert_confirm", R.string.alert_confirm));
                // A freshly created bundle has to be attached here, or the fragment would not see
                // the message and confirm text.
                customDialogFragment.setArguments(fragmentBundle);

                // Launch the dialog fragment
                baseApplication.getCurrentActivity().launchDialog(customDialogFragment);
            }
        }
    }

    public void showPermissionRequestAlert(String msg) {
        showPermissionRequestAlert(msg, null);
    }

    /**
     * The positive button opens this package's application details settings screen, and the result
     * returns to the current activity under ACTION_APPLICATION_DETAILS_SETTINGS. A supplied
     * negative button keeps its listener, but its text is replaced by the translated negative
     * label.
     */
    private void showPermissionRequestAlert(String description, DialogButton negativeDialogButton) {

        String PERMISSION_NEGATIVE_BTN = "permission_negative_btn";
        String PERMISSION_POSITIVE_BTN = "permission_positive_btn";

        String negative = baseApplication.getAppManager().getTranslations().getTranslation(PERMISSION_NEGATIVE_BTN, R.string.permission_negative_btn);

        String positive = baseApplication.getAppManager().getTranslations().getTranslation(PERMISSION_POSITIVE_BTN, R.string.permission_positive_btn);

        DialogButton positiveDialogButton = new DialogButton(positive, (dialog, which) -> {

            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + baseApplication.getPackageName());
            intent.setData(uri);

            baseApplication.getCurrentActivity().startActivityForResult(intent, BaseFragmentActivity.ACTION_APPLICATION_DETAILS_SETTINGS);
        });

        if (negativeDialogButton == null) {
            negativeDialogButton = new DialogButton(negative, null);

        } else {
            negativeDialogButton.setText(negative);
        }

        // Routed through baseApplication.getDialogManager() rather than this, so whichever manager
        // the application returns builds the dialog.
        baseApplication.getDialogManager().showTwoChoiceDialog(description, positiveDialogButton, negativeDialogButton);
    }

    void showAlertDialog(String errorMessage, DialogButton dialogButton) {
        showAlertDialog("", errorMessage, dialogButton);
    }

    void showAlertDialog(String title, String errorMessage, DialogButton dialogButton) {

        // A null or empty message shows nothing. The two-argument overload passes title "", which
        // skips setTitle below.
        if (baseApplication.getCurrentActivity() == null || errorMessage == null || errorMessage.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = createDialogBuilder();

        if (title.trim().compareTo("") != 0) {
            builder.setTitle(title);
        }

        builder.setMessage(errorMessage);

        // Dismisses first, then forwards the same dialog and which to the button's own listener
        // when it has one.
        builder.setPositiveButton(dialogButton.getText(), (dialog, which) -> {

            dialog.dismiss();

            DialogInterface.OnClickListener onClickLister = dialogButton.getOnClickListener();

            if (onClickLister != null) {
                onClickLister.onClick(dialog, which);
            }
        });

        AlertDialog alertDialog = builder.create();
        // With cancel and outside-touch disabled, the dialog closes only through its buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public DatePickerDialog getDatePickerDialog(DatePickerDialog.OnDateSetListener onDateSetListener, int year, int monthOfYear, int dayOfMonth) {
        // Arguments pass straight to DatePickerDialog, whose month is zero-based, so January is 0.
        return new DatePickerDialog(baseApplication.getCurrentActivity(), onDateSetListener, year, monthOfYear, dayOfMonth);
    }

    public BaseDialogFragment getCustomDialogFragment(Bundle bundle) {
        // Hook for subclasses. Returning null makes showAlertDialog fall back to the plain alert.
        return null;
    }

    public void showTwoChoiceDialog(String msg, DialogButton positiveDialogButton, DialogButton negativeDialogButton) {
        showTwoChoiceDialog("", msg, positiveDialogButton, negativeDialogButton);
    }

    void showTwoChoiceDialog(String title, String msg, DialogButton positiveDialogButton, DialogButton negativeDialogButton) {

        if (baseApplication.getCurrentActivity() == null) {
            return;
        }

        if (msg == null || msg.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = createDialogBuilder();

        if (title.trim().compareTo("") != 0) {
            builder.setTitle(title);
        }

        builder.setMessage(msg);

        // Listeners are passed directly. A null listener, as with the default negative permission
        // button, still closes the dialog, because AlertDialog buttons dismiss on click.
        builder.setPositiveButton(positiveDialogButton.getText(), positiveDialogButton.getOnClickListener());

        builder.setNegativeButton(negativeDialogButton.getText(), negativeDialogButton.getOnClickListener());

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private AlertDialog.Builder createDialogBuilder() {

        // API 21 and above gets the Material light dialog theme, and older versions get Holo
        // Light. Both wrap the current activity as the context.
        if (Build.VERSION.SDK_INT >= 21) {
            return new AlertDialog.Builder(new ContextThemeWrapper(baseApplication.getCurrentActivity(), android.R.style.Theme_Material_Light_Dialog));

        } else {
            return new AlertDialog.Builder(new ContextThemeWrapper(baseApplication.getCurrentActivity(), android.R.style.Theme_Holo_Light));
        }
    }
}
