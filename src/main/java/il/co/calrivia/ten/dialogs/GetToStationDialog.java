/*
 * Builds a small prompt dialog on the TenBaseDialog hooks. It binds views from its layout, fills
 * them with translated texts and wires three touch targets. The close icon and the cancel text
 * only dismiss the dialog. The submit button reports to an optional listener and does not dismiss,
 * so dismissing is left to whoever handles that callback.
 */
package il.co.calrivia.ten.dialogs;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.widgets.InManageTextView;

public class GetToStationDialog extends TenBaseDialog {

    private static final String DIALOG_GET_TO_STATION_TITLE = "dialog_get_to_station_title";
    private static final String DIALOG_GET_TO_STATION_CANCEL = "dialog_get_to_station_cancel";
    private static final String DIALOG_GET_TO_STATION_BUTTON_SUBMIT_TEXT = "dialog_get_to_station_button_submit_text";

    private ImageView ibClose;
    private ImageView ivCenter;
    private InManageTextView tvText;
    private InManageTextView tvCancel;
    private SubmitButtonBlueView btnSubmit;

    private OnGetToStationDialogClickListener onGetToStationDialogClickListener;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_get_to_station;
    }

    @Override
    protected void initViews(View rootView) {
        ibClose = rootView.findViewById(R.id.ibCloseBtn);
        ivCenter = rootView.findViewById(R.id.ivTop);
        tvText = rootView.findViewById(R.id.tvText);
        tvCancel = rootView.findViewById(R.id.tvCancel);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        // Each text is looked up by translation key, with a matching string resource id passed
        // alongside it. The views must already be bound by initViews.
        tvText.setText(translations.getTranslation(DIALOG_GET_TO_STATION_TITLE, R.string.dialog_get_to_station_title));

        tvCancel.setText(translations.getTranslation(DIALOG_GET_TO_STATION_CANCEL, R.string.dialog_get_to_station_cancel));
        // Underline is added to the paint flags the view already has, which are kept.
        tvCancel.setPaintFlags(tvCancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btnSubmit.setText(translations.getTranslation(DIALOG_GET_TO_STATION_BUTTON_SUBMIT_TEXT, R.string.dialog_get_to_station_button_submit_text));
    }

    @Override
    protected void initListeners() {
        // Close and cancel both dismiss without calling the listener.
        ibClose.setOnClickListener(view -> dismiss());

        // Submit does not dismiss, and with no listener set a tap does nothing.
        btnSubmit.setOnClickListener(view -> {
            if (onGetToStationDialogClickListener != null) {
                onGetToStationDialogClickListener.onSubmit();
            }
        });

        tvCancel.setOnClickListener(view -> dismiss());
    }

    /**
     * The listener is read only when submit is clicked, so it can be set before or after the views
     * exist. Passing null turns submit into a no-op.
     */
    public void setOnGetToStationDialogClickListener(OnGetToStationDialogClickListener onGetToStationDialogClickListener) {
        this.onGetToStationDialogClickListener = onGetToStationDialogClickListener;
    }

    /**
     * Callback for the submit button only; close and cancel have no callback.
     */
    public interface OnGetToStationDialogClickListener {

        void onSubmit();

    }


}
