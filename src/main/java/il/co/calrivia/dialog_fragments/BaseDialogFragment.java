package il.co.calrivia.dialog_fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.intefraces.ITranslations;

/**
 * Base of the app's dialogs. Activities show it with launchDialog, through their support fragment
 * manager. The content view is inflated from getContentResource, then the steps run in a fixed
 * order: loadBundleData (only when there are arguments), initViews, initTexts, initListeners.
 * <p>
 * A click on getCancelView dismisses the dialog and reports a cancel, as do the back key and an
 * outside touch when the dialog is cancelable. A click on getOkView dismisses it and reports ok.
 * Every way of closing reports a dismiss.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    public interface OnCancelledListener {
        void onCancelledClick(BaseDialogFragment baseDialogFragment);
    }

    public interface OnDismissListener {
        void onDismissListener(BaseDialogFragment baseDialogFragment);
    }

    public interface OnOkListener {
        void onOkClick(BaseDialogFragment baseDialogFragment);
    }

    private OnCancelledListener onCancelledListener;
    private OnDismissListener onDismissListener;
    private OnOkListener onOkListener;
    /**
     * Null leaves the dialog theme's own setting.
     */
    private Boolean canceledOnTouchOutside;
    private boolean isDialogValid = true;

    protected abstract int getContentResource();

    protected abstract void initViews(View rootView);

    protected abstract void initListeners();

    protected abstract void initTexts(ITranslations translations);

    protected BaseApplication app() {
        return BaseApplication.getApp();
    }

    protected void loadBundleData(Bundle bundle) {
    }

    /**
     * The view that confirms the dialog, or null when it has none.
     */
    protected View getOkView() {
        return null;
    }

    /**
     * The view that closes the dialog as a cancel, or null when it has none.
     */
    protected View getCancelView() {
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The layouts draw their own background and title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getContentResource(), container, false);
        if (getArguments() != null) {
            loadBundleData(getArguments());
        }
        initViews(rootView);
        initTexts(app().getAppManager().getTranslations());
        initListeners();
        initOkAndCancelViews();
        return rootView;
    }

    private void initOkAndCancelViews() {
        View okView = getOkView();
        if (okView != null) {
            okView.setEnabled(isDialogValid);
            okView.setOnClickListener(v -> {
                dismiss();
                if (onOkListener != null) {
                    onOkListener.onOkClick(this);
                }
            });
        }
        View cancelView = getCancelView();
        if (cancelView != null) {
            cancelView.setOnClickListener(v -> {
                dismiss();
                notifyOnCancelledListener();
            });
        }
    }

    /**
     * Applied to the dialog when it is created, or at once if it already exists. The dialog's
     * cancelable setting still decides whether a touch outside closes it.
     */
    protected void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /**
     * The ok view is enabled only while the dialog is valid.
     */
    protected void setDialogValid(boolean isDialogValid) {
        this.isDialogValid = isDialogValid;
        View okView = getOkView();
        if (okView != null) {
            okView.setEnabled(isDialogValid);
        }
    }

    /**
     * The deep link of the action the user chose in the dialog, or null for none. Dialogs with
     * action buttons override it.
     */
    public String getBtnAction() {
        return null;
    }

    public void setOnCanceledListener(OnCancelledListener onCancelledListener) {
        this.onCancelledListener = onCancelledListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    public void notifyOnCancelledListener() {
        if (onCancelledListener != null) {
            onCancelledListener.onCancelledClick(this);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        notifyOnCancelledListener();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismissListener(this);
        }
    }
}
