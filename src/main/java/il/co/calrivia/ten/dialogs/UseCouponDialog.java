/*
 * Dialog asking the user for a coupon code. Its title, field subject and button text come from a
 * CommonDialogItem passed in the arguments. Submitting hands the entered text to the add-coupon
 * callback, then signals the common dialog listener, then closes the dialog.
 */
package il.co.calrivia.ten.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.widgets.InManageTextView;

public class UseCouponDialog extends TenBaseDialog {

    private ImageView ibCloseBtn;
    private InManageTextView tvUseCouponTitle;
    private TextInputFormView vUseCoupon;
    private SubmitButtonBlueView vUseCouponButton;
    private CommonDialogItem commonDialogItem;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    private OnAddNewCoupon onAddNewCoupon;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_use_coupon;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // If the key is missing, commonDialogItem stays null and initTexts throws.
        if (bundle.containsKey("commonDialogItemKry")) {
            commonDialogItem = (CommonDialogItem) bundle.getSerializable("commonDialogItemKry");
        }
    }

    @Override
    protected void initViews(View root) {
        ibCloseBtn = root.findViewById(R.id.ibCloseBtn);
        tvUseCouponTitle = root.findViewById(R.id.tvUseCouponTitle);
        vUseCoupon = root.findViewById(R.id.vUseCoupon);
        vUseCouponButton = root.findViewById(R.id.vUseCouponButton);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvUseCouponTitle.setText(commonDialogItem.getTitle());
        vUseCoupon.setSubjectText(commonDialogItem.getSubTitle());
        vUseCouponButton.setText(commonDialogItem.getSubmitBtnBlue());
    }

    @Override
    protected void initListeners() {
        vUseCouponButton.setOnClickListener(v -> {
            // Both callbacks must be set for either to run. If one is missing, the entered text is
            // dropped but the dialog still closes. When both are set, addNewCoupon always runs
            // before onSubmitBlue.
            if ((onCommonDialogClickListener != null) && (onAddNewCoupon != null)) {
                onAddNewCoupon.addNewCoupon(vUseCoupon.getText());
                onCommonDialogClickListener.onSubmitBlue();
            }
            dismiss();
        });
    }

    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    public void setOnAddNewCoupon(OnAddNewCoupon onAddNewCoupon) {
        this.onAddNewCoupon = onAddNewCoupon;
    }

    /**
     * Receives whatever vUseCoupon.getText returns. Nothing here checks for empty input.
     */
    public interface OnAddNewCoupon {
        void addNewCoupon(String coupon);
    }
}
