/*
 * Shows a configurable dialog whose title, subtitles, image, buttons and skip link all come from
 * one CommonDialogItem read from the arguments bundle. loadBundleData stores the item, initViews
 * binds the views, and initTexts fills them and then hides whichever are empty. Because initTexts
 * reads the item without a null check, the bundle must carry it and the views must be bound first.
 * Clicks on the buttons and skip link go through one shared handler to an optional
 * OnCommonDialogClickListener, which is also told when the dialog is dismissed.
 */
package il.co.calrivia.ten.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.custom_views.SubmitButtonWhiteView;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

public class CommonDialog extends TenBaseDialog {

    /**
     * Callers must put the item under this exact constant, since the literal value is spelled
     * differently from the field name.
     */
    public static final String COMMON_DIALOG_ITEM_KEY = "commonDialogItemKry";
    private CommonDialogItem commonDialogItem;
    private LinearLayout llButtons;
    private ImageView ibCloseBtn;
    private InManageTextView tvTitle;
    private InManageTextView tvSubTitle;
    private InManageTextView tvSubTitleRegular;
    private ImageView ivImage;
    private InManageTextView tvSkip;
    private InManageTextView tvBottomTitle;
    private SubmitButtonBlueView vSubmitBtnBlue;
    private SubmitButtonWhiteView vSubmitBtnWhite;
    private SubmitButtonBlueView vSubmitBtnSecondBlue;
    private ImageView imgTitle;
    private OnCommonDialogClickListener onCommonDialogClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadBundleData(Bundle intentBundle) {
        super.loadBundleData(intentBundle);
        // If the key is absent, commonDialogItem stays null and initTexts will throw on its first
        // getter.
        if (intentBundle.containsKey(COMMON_DIALOG_ITEM_KEY)) {
            this.commonDialogItem = (CommonDialogItem) intentBundle.getSerializable(COMMON_DIALOG_ITEM_KEY);
        }
    }

    @Override
    protected void initViews(View view) {
        llButtons = view.findViewById(R.id.llButtons);
        ibCloseBtn = view.findViewById(R.id.ibCloseBtn);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubTitle = view.findViewById(R.id.tvSubTitle);
        ivImage = view.findViewById(R.id.ivImage);
        tvSkip = view.findViewById(R.id.tvSkip);
        tvBottomTitle = view.findViewById(R.id.tvBottomTitle);
        vSubmitBtnBlue = view.findViewById(R.id.vSubmitBtnBlue);
        vSubmitBtnSecondBlue = view.findViewById(R.id.vSubmitBtnSecondBlue);
        vSubmitBtnWhite = view.findViewById(R.id.vSubmitBtnWhite);
        imgTitle = view.findViewById(R.id.imgTitle);
        tvSubTitleRegular = view.findViewById(R.id.tvSubTitleRegular);
    }

    @Override
    protected void initTexts(ITranslations iTranslations) {
        tvTitle.setText(commonDialogItem.getTitle());
        // Both subtitles go through the same replacement helper with the item's replaces,
        // differing only in the boolean flag, and use SPANNABLE so styled spans survive.
        tvSubTitle.setText(TextUtils.getTranslationWithReplace(commonDialogItem.getSubTitle(), true, commonDialogItem.getReplaces()), TextView.BufferType.SPANNABLE);
        tvSubTitleRegular.setText(TextUtils.getTranslationWithReplace(commonDialogItem.getSubTitleRegular(), false, commonDialogItem.getReplaces()), TextView.BufferType.SPANNABLE);
        tvSkip.setText(TextUtils.getTextUnderline(app(),commonDialogItem.getSkipBtn(),false, R.color.blue_color), TextView.BufferType.SPANNABLE);
        tvBottomTitle.setText(commonDialogItem.getBottomTitle());
        setDialogImage();
        vSubmitBtnBlue.setText(commonDialogItem.getSubmitBtnBlue());
        vSubmitBtnSecondBlue.setText(commonDialogItem.getSubmitBtnSecondBlue());
        vSubmitBtnWhite.setText(commonDialogItem.getSubmitBtnWhite());

        // A resource id of 0 means no title image, and imgTitle then keeps whatever visibility the
        // layout gives it.
        if (commonDialogItem.getImageTitleResource() != 0) {
            imgTitle.setVisibility(View.VISIBLE);
            imgTitle.setBackground(getResources().getDrawable(commonDialogItem.getImageTitleResource()));
        }

        // This runs last so visibility reflects the final item strings.
        setViewsVisibility();
    }

    @Override
    protected void initListeners() {
        View.OnClickListener submitListener = v -> {
            // Every click dismisses the dialog before the callback runs, so handlers see an
            // already dismissed dialog.
            dismiss();
            if (onCommonDialogClickListener != null) {
                switch (v.getId()) {
                    case R.id.vSubmitBtnBlue:
                        onCommonDialogClickListener.onSubmitBlue();
                        dismiss();
                        break;
                    // The second blue button has no callback of its own and reports through
                    // onSubmitWhite, like the white button.
                    case R.id.vSubmitBtnSecondBlue:
                    case R.id.vSubmitBtnWhite:
                        onCommonDialogClickListener.onSubmitWhite();
                        break;
                    case R.id.tvSkip:
                        onCommonDialogClickListener.onSkip();
                        break;
                }
            }
        };
        vSubmitBtnBlue.setOnClickListener(submitListener);
        vSubmitBtnSecondBlue.setOnClickListener(submitListener);
        vSubmitBtnWhite.setOnClickListener(submitListener);
        tvSkip.setOnClickListener(submitListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This fires on every dismissal, including the one each submit click triggers.
        if (onCommonDialogClickListener != null)
            onCommonDialogClickListener.onDismiss();
    }

    private void setDialogImage() {
        // A non-empty URL takes priority: the view is sized to 42 by 50 dp and loaded remotely.
        // Otherwise a local drawable is used only when the item reports an id. With neither, the
        // layout's default image stays. getImageUrl must not return null.
        if (!commonDialogItem.getImageUrl().isEmpty()) {
            ivImage.getLayoutParams().height = ScreenUtils.convertDpToPixel(app(), 50);
            ivImage.getLayoutParams().width = ScreenUtils.convertDpToPixel(app(), 42);
            ImageUtils.loadImage(commonDialogItem.getImageUrl(), ivImage);
        } else if (commonDialogItem.isImageIdExist())
            ivImage.setImageDrawable(app().getDrawable(commonDialogItem.getImageId()));
    }

    private void setViewsVisibility() {
        // Each text view is removed (GONE) when its string is empty, so the item's getters must
        // return empty strings rather than null.
        tvTitle.setVisibility(commonDialogItem.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
        tvSubTitle.setVisibility(commonDialogItem.getSubTitle().isEmpty() ? View.GONE : View.VISIBLE);
        tvSubTitleRegular.setVisibility(commonDialogItem.getSubTitleRegular().isEmpty() ? View.GONE : View.VISIBLE);
        tvSkip.setVisibility(commonDialogItem.getSkipBtn().isEmpty() ? View.GONE : View.VISIBLE);
        tvBottomTitle.setVisibility(commonDialogItem.getBottomTitle().isEmpty() ? View.GONE : View.VISIBLE);
        vSubmitBtnBlue.setVisibility(commonDialogItem.getSubmitBtnBlue().isEmpty() ? View.GONE : View.VISIBLE);
        vSubmitBtnSecondBlue.setVisibility(commonDialogItem.getSubmitBtnSecondBlue().isEmpty() ? View.GONE : View.VISIBLE);
        vSubmitBtnWhite.setVisibility(commonDialogItem.getSubmitBtnWhite().isEmpty() ? View.GONE : View.VISIBLE);
        // Image visibility comes from its own flag, independent of whether a URL or id was set.
        ivImage.setVisibility(commonDialogItem.isImageVisible() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the close button's space, so the layout does not shift
        // for non-cancelable dialogs.
        ibCloseBtn.setVisibility(commonDialogItem.isDialogCancelable() ? View.VISIBLE : View.INVISIBLE);

        // Only the blue and white buttons count here; the second blue button does not affect the
        // layout.
        boolean isBothButtonsShown = !commonDialogItem.getSubmitBtnBlue().isEmpty() && !commonDialogItem.getSubmitBtnWhite().isEmpty();
        // With both shown, a sum of 2 splits the row between them. A sum of 0 lets LinearLayout
        // fall back to the total of the children's weights.
        llButtons.setWeightSum(isBothButtonsShown ? 2 : 0);

        int margin = ScreenUtils.convertDpToPixel(getContext(), 40);
        // For a single button, 40 dp side padding narrows it, e.g. 120 px each side at density 3.
        // With both, the existing padding stays.
        llButtons.setPadding(isBothButtonsShown ? llButtons.getPaddingLeft() : margin, llButtons.getPaddingTop(), isBothButtonsShown ? llButtons.getPaddingRight() : margin, llButtons.getPaddingBottom());
    }

    @Override
    protected View getCancelView() {
        // The close button is given to the base dialog as its cancel view.
        return ibCloseBtn;
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_common;
    }

    public void setOnCommonDialogClickListener(OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    public interface OnCommonDialogClickListener {

        void onSubmitBlue();

        void onSubmitWhite();

        void onSkip();

        /**
         * Default no-op so implementers need only handle the three clicks.
         */
        default void onDismiss() {
            // default empty implementation
        }
    }
}
