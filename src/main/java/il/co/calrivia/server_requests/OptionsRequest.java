package il.co.calrivia.server_requests;

/**
 * How a request behaves around the user: whether it shows a progress dialog while it is sent, an
 * error dialog on failure, the server's message, whether a technical failure is re-sent, and
 * whether sending it first checks the idle-restart time.
 */
public class OptionsRequest {

    private boolean showProgressDialog;
    private boolean showErrorMessage;
    private boolean showMessage;
    private boolean shouldRetry;
    private boolean checkRestartApp;

    /**
     * Progress dialog, error messages and retries on.
     */
    public OptionsRequest() {
        this(true, true);
    }

    public OptionsRequest(boolean showProgressDialog, boolean showErrorMessage) {
        this(showProgressDialog, showErrorMessage, true);
    }

    public OptionsRequest(boolean showProgressDialog, boolean showErrorMessage, boolean shouldRetry) {
        this.showProgressDialog = showProgressDialog;
        this.showErrorMessage = showErrorMessage;
        this.shouldRetry = shouldRetry;
        this.showMessage = false;
        this.checkRestartApp = true;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public boolean isShowErrorMessage() {
        return showErrorMessage;
    }

    public void setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public boolean isShouldRetry() {
        return shouldRetry;
    }

    public boolean isCheckRestartApp() {
        return checkRestartApp;
    }
}
