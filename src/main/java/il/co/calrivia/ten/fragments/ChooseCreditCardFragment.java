/*
 * Lets the user pick a stored payment card or ask for a new one, reporting the choice through
 * OnChooseAddCreditCard. loadBundleData keeps only the entries of type 1 from the bundled list,
 * and initTexts shows the first of them as the current selection. Tapping the selector asks the
 * listener to run the picker and write the picked item back into selectedStorePaymentItem, its
 * label and its icon. The use button sends the selected item's id; the new button sends "0".
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.ChooseCreditCardBottomSheet;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.custom_views.SubmitButtonWhiteView;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class ChooseCreditCardFragment extends TenBaseFragment {

    private static final String CHOOSE_CREDIT_CARD_TITLE = "choose_credit_card_title";
    private static final String CHOOSE_CREDIT_CARD_SUBTITLE = "choose_credit_card_subtitle";
    private static final String CHOOSE_CREDIT_CARD_USE = "choose_credit_card_use";
    private static final String CHOOSE_CREDIT_CARD_NEW = "choose_credit_card_new";
    public static final String KEY_CREDIT_CARD_LIST = "credit_car_list";
    /**
     * The full bundled list and the subset of type-1 entries that is shown; both stay null when
     * the bundle has no list.
     */
    private List<StorePaymentItem> storePaymentItemList, storePaymentItemListToShow;
    /**
     * The current choice; it is set in initTexts, replaced by the picker callback and read by the
     * use button.
     */
    private StorePaymentItem selectedStorePaymentItem;
    private InManageTextView tvChooseCreditCardTitle, tvChooseCreditCardSubtitle, tvChooseCreditCardSpinnerTitle;
    private ImageView vChooseCreditCardButton, vChooseCreditCardSpinner;
    private SubmitButtonBlueView vChooseCreditCardUse;
    private SubmitButtonWhiteView vChooseCreditCardNew;
    private RelativeLayout rlChooseCreditCardSpinner;

    private OnChooseAddCreditCard onChooseAddCreditCard;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_choose_credit_card;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(KEY_CREDIT_CARD_LIST)) {
            // Only entries whose getType() is 1 are copied, in their original order; the full list
            // is kept as received.
            storePaymentItemListToShow = new ArrayList<>();
            storePaymentItemList = (List<StorePaymentItem>) bundle.get(KEY_CREDIT_CARD_LIST);
            for (StorePaymentItem spi : storePaymentItemList) {
                if (spi.getType() == 1) {
                    storePaymentItemListToShow.add(spi);
                }
            }
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void initViews(View view) {
        tvChooseCreditCardTitle = view.findViewById(R.id.tvChooseCreditCardTitle);
        tvChooseCreditCardSubtitle = view.findViewById(R.id.tvChooseCreditCardSubtitle);
        tvChooseCreditCardSpinnerTitle = view.findViewById(R.id.tvChooseCreditCardSpinnerTitle);
        vChooseCreditCardButton = view.findViewById(R.id.vChooseCreditCardButton);
        rlChooseCreditCardSpinner = view.findViewById(R.id.rlChooseCreditCardSpinner);
        vChooseCreditCardSpinner = view.findViewById(R.id.vChooseCreditCardSpinner);
        vChooseCreditCardNew = view.findViewById(R.id.vChooseCreditCardNew);
        vChooseCreditCardUse = view.findViewById(R.id.vChooseCreditCardUse);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvChooseCreditCardTitle.setText(translations.getTranslation(
                CHOOSE_CREDIT_CARD_TITLE, R.string.choose_credit_card_title));
        tvChooseCreditCardSubtitle.setText(translations.getTranslation(
                CHOOSE_CREDIT_CARD_SUBTITLE, R.string.choose_credit_card_subtitle));
        // Defaults to the first filtered entry, so the bundle must hold a list with at least one
        // type-1 item before this runs.
        selectedStorePaymentItem = storePaymentItemListToShow.get(0);
        tvChooseCreditCardSpinnerTitle
                .setText(selectedStorePaymentItem.getLastFourDigits());

        // The label and the icon are refreshed the same way in the picker callback below.
        ImageUtils.loadImage(selectedStorePaymentItem.getIcon(), vChooseCreditCardSpinner);
        vChooseCreditCardNew.setText(translations.getTranslation(
                CHOOSE_CREDIT_CARD_NEW, R.string.choose_credit_card_new));
        vChooseCreditCardUse.setText(translations.getTranslation(
                CHOOSE_CREDIT_CARD_USE, R.string.choose_credit_card_use));
    }


    @Override
    protected void initAdapters() {
        super.initAdapters();
    }

    @Override
    protected void initListeners() {
        vChooseCreditCardUse.setOnClickListener(v -> {
            if (onChooseAddCreditCard != null) {
                // Sends the id of whichever item is selected at the moment of the click, so a pick
                // made through the selector is used.
                onChooseAddCreditCard.addCreditCard(selectedStorePaymentItem.getIdNumAsString());
            }
        });
        vChooseCreditCardNew.setOnClickListener(v -> {
            if (onChooseAddCreditCard != null) {
                // The new-card button passes the fixed string "0" in place of a stored item's id.
                onChooseAddCreditCard.addCreditCard("0");
            }
        });

        rlChooseCreditCardSpinner.setOnClickListener(v -> {
            if (onChooseAddCreditCard != null) {
                // The listener receives a callback rather than a value; when it later reports a
                // pick, the selection, the last-four-digits label and the icon are all updated
                // together.
                onChooseAddCreditCard.changeCreditCard(storePaymentItem -> {
                    selectedStorePaymentItem = storePaymentItem;
                    tvChooseCreditCardSpinnerTitle.setText(selectedStorePaymentItem.getLastFourDigits());
                    ImageUtils.loadImage(selectedStorePaymentItem.getIcon(), vChooseCreditCardSpinner);

                });
            }
        });

    }

    public void setOnChooseAddCreditCard(OnChooseAddCreditCard onChooseAddCreditCard) {
        this.onChooseAddCreditCard = onChooseAddCreditCard;
    }


    public interface OnChooseAddCreditCard {
        void changeCreditCard(ChooseCreditCardBottomSheet.OnCreditCardSelect creditCardSelectListener);

        void addCreditCard(String creditCar);
    }

}
