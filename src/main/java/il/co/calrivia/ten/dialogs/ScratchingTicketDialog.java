/*
 * Scratch-card dialog for a ScratchCoupon read from the arguments bundle. initViews binds the
 * outer views and binds the coupon card inside the scratch layout. It then inflates a cover layer
 * onto that layout and listens for reveal progress, which shows the coupon and enables the blue
 * button. initTexts fills the outer labels and the coupon card, including bullet lines and a
 * validity date, so the coupon must already be loaded. Clicks go to two optional listeners:
 * CommonDialog's for the blue button, and OnSaveScratchCouponListener for the terms text and the
 * inner save button.
 */
package il.co.calrivia.ten.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.goibibo.libs.views.ScratchRelativeLayoutView;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.server_response_data.ScratchCoupon;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

public class ScratchingTicketDialog extends TenBaseDialog {

    public static final String KEY_SCRATCH_COUPON = "scratch_coupon";

    private static final String LABEL_SCRATCH_TITLE = "gift_revealed_popup_title";
    private static final String LABEL_SCRATCH_SUB_TITLE = "gift_revealed_popup_sub_title";
    private static final String LABEL_SCRATCH_CLUB_BTN = "gift_revealed_popup_btn";
    private static final String LABEL_SCRATCH_HERE = "gift_scratch_here";


    /**
     * Prefix for each of the three rule lines in the coupon card: a bullet followed by a space.
     */
    public static final String BULLET = "\u2022 ";
    /**
     * Public translation keys for the coupon card, each paired with a string resource id in
     * fillInnerScratchViews.
     */
    public static final String SCRATCH_CARD_TITLE = "scratch_card_title";
    public static final String SCRATCH_CARD_SUB_TITLE = "scratch_card_sub_title";
    public static final String SCRATCH_CARD_POINT_ONE = "scratch_card_point_one";
    public static final String SCRATCH_CARD_POINT_TWO = "scratch_card_point_tow";
    public static final String SCRATCH_CARD_POINT_THREE = "scratch_card_point_trhee";
    public static final String SCRATCH_CARD_BTN = "scratch_card_btn";
    private ImageView ibCloseBtn;

    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;

    private InManageTextView tvScratchSubTitle;
    private InManageTextView tvScratchTitle;
    private InManageTextView tvScratchHere;
    private InManageTextView tvClubBtn;

    private InManageTextView tvInnerScratchTitle;
    private InManageTextView tvInnerScratchSubtitle;
    private InManageTextView tvInnerScratchSubtitle2;
    private InManageTextView tvInnerScratchSubtitle3;
    private InManageTextView tvInnerScratchSubtitle4;
    private View includedView;
    private ImageView ivInnerScratchImage;
    private SubmitButtonBlueView btnInnerSaveCoupon;

    private RelativeLayout rlScrachableView;
    private SubmitButtonBlueView btnScratch;
    private ScratchRelativeLayoutView lytScratch;
    /**
     * Package-private, unlike the other fields, so it can be assigned from within the package as
     * well as through its setter.
     */
    OnSaveScratchCouponListener onSaveScratchCouponListener;
    private ScratchCoupon scratchCoupon;

    /**
     * onSaveScratchCoupon fires from the save button inside the coupon card; onShowTerms fires
     * from the text link in the outer layout.
     */
    public interface OnSaveScratchCouponListener {

        void onSaveScratchCoupon();

        void onShowTerms();
    }


    @Override
    protected int getContentResource() {
        return R.layout.dialog_scratching_ticket;
    }

    @Override
    protected void initViews(View rootView) {
        // The inflater is taken from the object returned by app() and is used below to add the
        // cover layer.
        LayoutInflater inflater = ((LayoutInflater) app().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        ibCloseBtn = rootView.findViewById(R.id.ibCloseBtn);
        includedView = rootView.findViewById(R.id.includedView);
        tvScratchTitle = rootView.findViewById(R.id.tvScratchTitle);
        tvScratchSubTitle = rootView.findViewById(R.id.tvScratchSubTitle);
        tvClubBtn = rootView.findViewById(R.id.tvClubBtn);
        rlScrachableView = includedView.findViewById(R.id.rlScrachableView);
        btnScratch = rootView.findViewById(R.id.btnScratch);
        lytScratch = rootView.findViewById(R.id.lytScratch);

        lytScratch.setStrokeWidth(10);

        // The coupon card views are bound from the copy found under lytScratch. Outer and inner
        // lookups share ids such as tvScratchTitle and btnScratch, but they search different
        // subtrees.
        View innerScratchView = lytScratch.findViewById(R.id.includedView);
        initInnerScratchViews(innerScratchView);


        // Scratchable cover layer placed over the coupon
        View vscratch = inflater.inflate(R.layout.view_scrachable_view_visable, lytScratch, true);
        // With attachToRoot true, inflate returns lytScratch itself rather than the new layout's
        // root, so this lookup searches the whole scratch layout.
        tvScratchHere = vscratch.findViewById(R.id.tvScratchHere);

        lytScratch.setScratchView(vscratch, lytScratch);

        lytScratch.setRevealListener(new ScratchRelativeLayoutView.IRevealListener() {
            @Override
            public void onRevealed(ScratchRelativeLayoutView tv) {

            }

            // Called on every change rather than once. Repeating these calls leaves the same
            // state, and onRevealed is empty, so no reveal threshold applies.
            @Override
            public void onRevealPercentChangedListener(ScratchRelativeLayoutView stv, float percent) {

                // Once scratching starts, show the coupon and enable the button
                includedView.setVisibility(View.VISIBLE);
                btnScratch.setButtonEnabled(true);
            }
        });


    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        // Without this key scratchCoupon stays null, and fillInnerScratchViews reads it without a
        // check.
        if (bundle.containsKey(KEY_SCRATCH_COUPON)) {
            scratchCoupon = (ScratchCoupon) bundle.getSerializable(KEY_SCRATCH_COUPON);
        }
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvScratchTitle.setText(translations.getTranslation(LABEL_SCRATCH_TITLE, R.string.gift_revealed_popup_title));
        tvScratchSubTitle.setText(translations.getTranslation(LABEL_SCRATCH_SUB_TITLE, R.string.gift_revealed_popup_sub_title));
        tvClubBtn.setText(translations.getTranslation(LABEL_SCRATCH_CLUB_BTN, R.string.gift_revealed_popup_btn));

        tvScratchHere.setText(translations.getTranslation(LABEL_SCRATCH_HERE, R.string.gift_scratch_here));

        // Needs scratchCoupon set by loadBundleData and the inner views bound by initViews.
        fillInnerScratchViews(translations);

    }

    @Override
    protected void initListeners() {
        tvClubBtn.setOnClickListener(v -> {
            if (this.onSaveScratchCouponListener != null) {
                this.onSaveScratchCouponListener.onShowTerms();
            }
        });
        // The blue button is enabled in the reveal listener. Its click goes to the CommonDialog
        // listener, not to OnSaveScratchCouponListener.
        btnScratch.setOnClickListener(v -> {
            if (this.onCommonDialogClickListener != null) {
                this.onCommonDialogClickListener.onSubmitBlue();
            }
        });
    }

    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    /**
     * Binds the coupon card views within the given subtree and wires its save button immediately,
     * as part of initViews.
     */
    private void initInnerScratchViews(View innerScratchView) {
        this.tvInnerScratchTitle = innerScratchView.findViewById(R.id.tvScratchTitle);
        this.tvInnerScratchSubtitle = innerScratchView.findViewById(R.id.tvScratchSubtitle);
        this.tvInnerScratchSubtitle2 = innerScratchView.findViewById(R.id.tvScratchSubtitle2);
        this.tvInnerScratchSubtitle3 = innerScratchView.findViewById(R.id.tvScratchSubtitle3);
        this.tvInnerScratchSubtitle4 = innerScratchView.findViewById(R.id.tvScratchSubtitle4);
        this.ivInnerScratchImage = innerScratchView.findViewById(R.id.ivScratch);
        this.btnInnerSaveCoupon = innerScratchView.findViewById(R.id.btnScratch);
        setInnerScratchListeners();
    }

    private void fillInnerScratchViews(ITranslations translations) {
        tvInnerScratchTitle.setText(translations.getTranslation(SCRATCH_CARD_TITLE, R.string.scratch_card_title));
        // The coupon title is substituted into the subtitle, and the coupon image is loaded into
        // the card through ImageUtils.
        tvInnerScratchSubtitle.setText(translations.getTranslationWithReplace(SCRATCH_CARD_SUB_TITLE, R.string.scratch_card_sub_title, scratchCoupon.getTitle()));
        ImageUtils.loadImage(scratchCoupon.getImage(), ivInnerScratchImage);
        tvInnerScratchSubtitle2.setText(BULLET + translations.getTranslation(SCRATCH_CARD_POINT_ONE, R.string.scratch_card_point_one));
        tvInnerScratchSubtitle3.setText(BULLET + translations.getTranslation(SCRATCH_CARD_POINT_TWO, R.string.scratch_card_point_tow));
        // getValidUntilTs is multiplied by 1000L, turning seconds into milliseconds in long
        // arithmetic, before formatting as dd/MM/yyyy; for example, 86400 becomes 86400000.
        tvInnerScratchSubtitle4.setText(BULLET + translations.getTranslationWithReplace(SCRATCH_CARD_POINT_THREE, R.string.scratch_card_point_trhee,
                TimeManager.getFormattedDate(scratchCoupon.getValidUntilTs() * 1000L, "dd/MM/yyyy")));
        btnInnerSaveCoupon.setText(translations.getTranslation(SCRATCH_CARD_BTN, R.string.scratch_card_btn));
    }

    private void setInnerScratchListeners() {
        // Called without a null check, so setOnSaveScratchCouponListener must run before the save
        // button can be tapped.
        btnInnerSaveCoupon.setOnClickListener(v -> {
            onSaveScratchCouponListener.onSaveScratchCoupon();
        });
    }


    public void setOnSaveScratchCouponListener(OnSaveScratchCouponListener onSaveScratchCouponListener) {
        this.onSaveScratchCouponListener = onSaveScratchCouponListener;
    }
}
