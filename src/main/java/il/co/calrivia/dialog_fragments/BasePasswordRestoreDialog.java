/*
 * Base for a password-restore dialog that binds a description, an email field, a send button, a
 * close button and an error label from its layout. It sets the description and send texts from
 * translations and exposes the entered email. Each lookup that finds no view records the id's
 * resource entry name. Once all five lookups are tried, any recorded names dismiss the dialog and
 * make the user account manager show a missing-ids dialog with the subclass's getDialogSimpleName.
 * Send and close are handed to the base class as its ok and cancel views.
 */
package il.co.calrivia.dialog_fragments;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import il.co.calrivia.R;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePasswordRestoreDialog extends BaseDialogFragment {

    private static final String KEY_PASSWORD_RESTORE_DESC = "";
    private static final String KEY_SEND_BUTTON = "";

    /**
     * Holds the entry names of ids not found. For example, a layout without R.id.btnSend and
     * R.id.tvViewFormError gives ["btnSend", "tvViewFormError"].
     */
    private final List<String> missingIdsList = new ArrayList<>();

    private InManageTextView tvPasswordRestoreDesc;
    private InManageEditText etEmail;
    private InManageButton btnSend;
    private RelativeLayout btnClose;
    private InManageTextView tvError;

    @Override
    protected void initViews(View v) {
        BaseAppManager appManager = app().getAppManager();
        tvPasswordRestoreDesc = fillDescription(v, appManager.getTranslations());
        etEmail = fillEmail(v);
        btnSend = fillSendButton(v, appManager.getTranslations());
        btnClose = fillCloseButton(v);
        tvError = fillErrorView(v);

        // This runs before the missing-view check, so it is applied whether or not the dialog is
        // then dismissed.
        setDialogValid(false);

        checkViewsInitialize();

    }

    private void checkViewsInitialize() {
        if (!missingIdsList.isEmpty()) {
            dismiss();
            app().getUserAccountManager().launchMissingIdsDialog(missingIdsList, getDialogSimpleName());

        }
    }
    private InManageTextView fillDescription(View v, ITranslations translations) {
        int descId = R.id.tvPasswordRestoreDesc;

        // Each fill method assigns its field and also returns it, and initViews assigns the return
        // value again, so the field is null whenever the view is missing.
        tvPasswordRestoreDesc = v.findViewById(descId);
        if (tvPasswordRestoreDesc == null) {
            missingIdsList.add(getResources().getResourceEntryName(descId));

            // Returning early skips the setText call that would otherwise run on a null view.
            return null;

        }
        tvPasswordRestoreDesc.setText(translations.getTranslation(KEY_PASSWORD_RESTORE_DESC, R.string.dialog_password_restore_desc_text));

        return tvPasswordRestoreDesc;

    }

    private InManageEditText fillEmail(View v) {
        int editTextId = R.id.etEmail;

        etEmail = v.findViewById(editTextId);
        if (etEmail == null) {
            missingIdsList.add(getResources().getResourceEntryName(editTextId));

            return null;

        }

        etEmail.setOnFocusChangeListener(onFocusChangeListener);

        return etEmail;

    }
    private InManageButton fillSendButton(View v, ITranslations translations) {
        int sendBtnId = R.id.btnSend;

        btnSend = v.findViewById(sendBtnId);
        if (btnSend == null) {
            missingIdsList.add(getResources().getResourceEntryName(sendBtnId));

            return null;

        }
        btnSend.setText(translations.getTranslation(KEY_SEND_BUTTON, R.string.dialog_password_restore_send_btn_text));

        return btnSend;

    }
    private RelativeLayout fillCloseButton(View v) {
        int closeBtnId = R.id.btnClose;

        btnClose = v.findViewById(closeBtnId);
        if (btnClose == null) {
            // Close and error need no setup, so a miss is only recorded and the null is returned.
            missingIdsList.add(getResources().getResourceEntryName(closeBtnId));

        }

        return btnClose;

    }

    private InManageTextView fillErrorView(View v) {
        int errorId = R.id.tvViewFormError;

        tvError = v.findViewById(errorId);
        if (tvError == null) {
            missingIdsList.add(getResources().getResourceEntryName(errorId));

        }

        return tvError;

    }


    /**
     * focus change listener
     */
    private final View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> {

        // Only gaining focus is handled, so the bordered background stays after focus is lost.
        if (v.hasFocus()) {
            setBorderedEditTextBackGround();

        }
    };

    private void setBorderedEditTextBackGround() {
        Drawable background = getResources().getDrawable(R.drawable.bordered_edit_text);
        // etEmail is non-null here because the listener is attached only after the email view was
        // found.
        etEmail.setBackgroundDrawable(background);

    }

    protected abstract String getDialogSimpleName();

    @Override
    protected void initListeners() {

    }

    /**********************************************************************************************/

    public InManageTextView getErrorView(){
        return tvError;

    }

    public InManageEditText getEmailView(){
        return etEmail;

    }

    @Override
    protected View getOkView() {
        return btnSend;

    }

    @Override
    protected View getCancelView() {
        return btnClose;

    }

    /**********************************************************************************************/

    public String getRestoreEmail(){
        // This expects the layout to contain etEmail; when it was missing, the dialog was
        // dismissed and this field is null.
        return etEmail.getText().toString();

    }

    @Override
    protected void initTexts(ITranslations translations) {

    }

    @Override
    protected int getContentResource() {
        return 0;

    }

    /**********************************************************************************************/

}
