package il.co.calrivia.ten.managers;

import android.os.Bundle;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseRequestManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.dialogs.GeneralErrorDialog;

/**
 * The request manager of the Ten app. Sending, retries and the error lists of the general
 * declaration stay with BaseRequestManager; a failure message is shown in Ten's own error dialog,
 * whose closing does what the base dialogs' OK does, and the failed request hears of it.
 */
public class TenRequestManager extends BaseRequestManager {

    private static final String KEY_ALERT_NO_ACCESS_TO_SERVER = "alert_no_access_to_server";

    protected TenRequestManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * Shares the base class's instance field, so BaseRequestManager.getInstance and this method
     * hand out the same manager. reset() clears it.
     */
    public static synchronized TenRequestManager getInstance(BaseApplication baseApplication) {
        if (!(sInstance instanceof TenRequestManager)) {
            sInstance = new TenRequestManager(baseApplication);
        }
        return (TenRequestManager) sInstance;
    }

    /**
     * Ids listed in the general declaration (back to registration, restart, login) keep the base
     * handling. Any other failure is shown in the general error popup; when it is dismissed the
     * request's onErrorMessageDismissed runs, so a request can lead out of its screen.
     */
    @Override
    protected boolean shouldTakeActionByErrorId(int errorId, BaseServerRequest serverRequest,
                                                BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
        BaseGeneralDeclarationResponse generalDeclarationResponse = baseApplication.getSessionData().getGeneralDeclarationResponse();
        if (generalDeclarationResponse != null && (generalDeclarationResponse.getRegistrationErrorList().contains(errorId)
                || generalDeclarationResponse.getThrowErrorList().contains(errorId)
                || generalDeclarationResponse.getLoginErrorList().contains(errorId))) {
            return false;
        }
        // Same rule as the base: without content or a message to show there is nothing to say.
        String content = serverRequestFailureResponse.getContent();
        if (baseApplication.getCurrentActivity() == null || (content == null && !serverRequest.isShowMessage())) {
            return false;
        }
        String message = (content == null || content.isEmpty()) ? baseApplication.getAppManager().getTranslations()
                .getTranslation(KEY_ALERT_NO_ACCESS_TO_SERVER, R.string.no_access_to_server) : content;

        GeneralErrorDialog generalErrorDialog = new GeneralErrorDialog();
        // Closing it is the OK of the base dialogs: the base handling runs (a start-up request is
        // sent again), then the request hears of it.
        generalErrorDialog.setOnDismissListener(dialog -> {
            if (!onPositiveDialogClick(errorId, serverRequest)) {
                notifyOnDialogErrorClick(errorId, serverRequest);
            }
            serverRequest.onErrorMessageDismissed(serverRequestFailureResponse);
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable(GeneralErrorDialog.COMMON_DIALOG_ITEM_KEY,
                new CommonDialogItem(CommonDialogItem.DialogType.GENERAL_ERROR_POPUP, new String[]{message}));
        baseApplication.getCurrentActivity().launchDialog(generalErrorDialog, bundle);
        return true;
    }
}
