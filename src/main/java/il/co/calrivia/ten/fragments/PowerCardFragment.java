/*
 * Shows the user's power card. When the Powercard from the bundle is activated, it shows a card
 * with the budget and a disconnect button; otherwise the card is hidden and the button offers to
 * connect. loadBundleData reads the Powercard and refreshFragmentContent can replace it.
 * initViews, initTexts and the click handler each read its activation flag, and the click is
 * forwarded to OnChoosePowerCard as onConnect or onDisconnect.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.server_response_data.Powercard;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

/**
 *
 * class PowerCardFragment
 * This fragment show data for user accumulated balance points
 * when user click the button the listener is asked to connect or disconnect
 *
 **/
public class PowerCardFragment extends TenBaseFragment {

    /**
     * Each key is passed to Translations.getTranslation with a string resource as the second
     * argument.
     */
    private static final String POWERCARD_TITLE="powercard_title";
    private static final String POWERCARD_ACCUMULATION="powercard_accumulation";
    private static final String POWERCARD_CONNECT="powercard_connect";
    private static final String POWERCARD_DISCONNECT="powercard_disconnect";
    /**
     * Contain powercard bundle key
     */
    public static final String KEY_POWERCARD="powercard";
    /**
     * InManageTextView tvPowerCardTitle
     */
    private InManageTextView tvPowerCardTitle;
    /**
     * InManageTextView tvPowerCardBalanceTitle
     */
    private InManageTextView tvPowerCardBalanceTitle;
    /**
     * InManageTextView tvPowerCardBalanceSum
     */
    private InManageTextView tvPowerCardBalanceSum;
    /**
     * InManageTextView tvPowerCardBalanceCurrency
     */
    private InManageTextView tvPowerCardBalanceCurrency;
    /**
     * SubmitButtonBlueView vPowerCardBtn
     */
    private SubmitButtonBlueView vPowerCardBtn;
    /**
     *OnChoosePowerCard onChoosePowerCard
     */
    private OnChoosePowerCard onChoosePowerCard;
    /**
     * Powercard powercard
     */
    private Powercard powercard;

    /**
     * Constructor
     */
    public PowerCardFragment() {
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_power_card;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // initViews, initTexts and the click handler dereference powercard with no null check, so
        // the bundle must carry this key before the views are built.
        if(bundle.containsKey(KEY_POWERCARD))
            powercard=(Powercard)bundle.getSerializable(KEY_POWERCARD);
    }

    @Override
    public void refreshFragmentContent(Bundle bundle) {
        super.refreshFragmentContent(bundle);
        // A null bundle or a missing key keeps the current powercard. This override only swaps the
        // field, and the click handler reads the new value.
        if(bundle!=null && bundle.containsKey(KEY_POWERCARD))
            powercard=(Powercard)bundle.getSerializable(KEY_POWERCARD);
    }

    @Override
    protected TenBaseFragment.BackgroundColor getBackgroundColor() {
        // The transparent background lets whatever sits behind this fragment show through.
        return TenBaseFragment.BackgroundColor.TRANSPARENT;
    }

    @Override
    protected void initViews(View rootView) {
        tvPowerCardTitle=rootView.findViewById(R.id.tvPowerCardTitle);
        tvPowerCardBalanceTitle=rootView.findViewById(R.id.tvPowerCardBalanceTitle);
        tvPowerCardBalanceSum=rootView.findViewById(R.id.tvPowerCardBalanceSum);
        tvPowerCardBalanceCurrency=rootView.findViewById(R.id.tvPowerCardBalanceCurrency);
        vPowerCardBtn=rootView.findViewById(R.id.vPowerCardBtn);
        CardView cvPowerCard=rootView.findViewById(R.id.cvPowerCard);
        // GONE removes the balance card from the layout entirely when the card is not activated.
        cvPowerCard.setVisibility(powercard.getActivatedPowercard()?View.VISIBLE:View.GONE);
        // The strip view's color is set in code from the yellow_stripe resource.
        rootView.findViewById(R.id.vStrip).setBackgroundColor(app().getResources().getColor(R.color.yellow_stripe));

    }

    @Override
    protected void initTexts(Translations translations) {
        tvPowerCardTitle.setText(translations.getTranslation(POWERCARD_TITLE,R.string.powercard_title));
        if(powercard.getActivatedPowercard()){
            tvPowerCardBalanceTitle.setText(translations.getTranslation(POWERCARD_ACCUMULATION,R.string.powercard_accumulation));
            // The budget comes straight from the Powercard, and the currency label comes from the
            // nis resource.
            tvPowerCardBalanceSum.setText(powercard.getBudget());
            tvPowerCardBalanceCurrency.setText(R.string.nis);
            vPowerCardBtn.setText(translations.getTranslation(POWERCARD_DISCONNECT,R.string.powercard_disconnect));
        }else {
            // When not activated, the balance views are left untouched, since their card is GONE.
            vPowerCardBtn.setText(translations.getTranslation(POWERCARD_CONNECT,R.string.powercard_connect));
        }
    }

    @Override
    protected void initListeners() {
        vPowerCardBtn.setOnClickListener(view -> {
            // The flag is read at click time, so a powercard swapped in by refreshFragmentContent
            // decides which callback fires. Without a listener the click does nothing.
            if(powercard.getActivatedPowercard()) {
                if (onChoosePowerCard != null)
                    onChoosePowerCard.onDisconnect();
            }else {
                if (onChoosePowerCard != null)
                    onChoosePowerCard.onConnect();
            }

        });
    }

    /**
     * Sets the listener for connecting or disconnecting the power card
     * @param choosePowerCard
     */
    public void setOnChoosePowerCard(OnChoosePowerCard choosePowerCard) {
        // Pass null to clear the listener; clicks are then ignored.
        this.onChoosePowerCard = choosePowerCard;
    }

    /**
     * Interface for set action
     */
    public interface OnChoosePowerCard {
        void onConnect();
        void onDisconnect();
    }
}
