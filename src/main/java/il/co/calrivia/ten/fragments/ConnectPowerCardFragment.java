/*
 * Fills the base form class's hooks: the two inputs go into the validation list and the focus
 * list, the submit button is named as the send view, and an extra ID check is added on top of the
 * base checks. The ID input is filtered at typing time, while the card number has no filter here.
 * On send, the raw texts of both inputs go to the listener, and this fragment sends nothing
 * itself.
 */
package il.co.calrivia.ten.fragments;

import android.text.InputFilter;
import android.view.View;

import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;

/**
 * Form for connecting a power card: the holder's ID number and the card number. The values go to
 * the listener, which sends them; the help icon of the card number asks for its tooltip.
 */
public class ConnectPowerCardFragment extends TenBaseFormFragment {

    private static final String CONNECT_POWERCARD_TITLE = "connect_powercard_title";
    private static final String CONNECT_POWERCARD_ID_NUMBER = "connect_powercard_id_number";
    private static final String CONNECT_POWERCARD_ID_NUMBER_ERROR = "connect_powercard_id_number_error";
    private static final String CONNECT_POWERCARD_CARD_NUMBER = "connect_powercard_card_number";
    private static final String CONNECT_POWERCARD_CARD_NUMBER_ERROR = "connect_powercard_card_number_error";
    private static final String CONNECT_POWERCARD_BTN = "connect_powercard_btn";

    private InManageTextView tvTitle;
    private TextInputFormView vIdNumber;
    private TextInputFormView vCardNumber;
    private SubmitButtonBlueView vSubmitBtn;

    /**
     * May be null; both the help icon and the submit check it before calling.
     */
    private OnAddPowerCardListener onAddPowerCardListener;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_connect_power_card;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void initViews(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        vIdNumber = rootView.findViewById(R.id.vIdNumber);
        vCardNumber = rootView.findViewById(R.id.vCardNumber);
        vSubmitBtn = rootView.findViewById(R.id.vSubmitBtn);

        // Typing is capped at the same maximum that validation uses.
        vIdNumber.setFilters(new InputFilter[]{
                new Validation.NumericInputFilter(),
                new InputFilter.LengthFilter(app().getGeneralDeclaration().getUserIdMaxChars())});
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(CONNECT_POWERCARD_TITLE, R.string.connect_powercard_title));
        vIdNumber.setSubjectText(translations.getTranslation(CONNECT_POWERCARD_ID_NUMBER, R.string.connect_powercard_id_number));
        vIdNumber.setInvalidErrorText(translations.getTranslation(CONNECT_POWERCARD_ID_NUMBER_ERROR, R.string.connect_powercard_id_number_error));
        vCardNumber.setSubjectText(translations.getTranslation(CONNECT_POWERCARD_CARD_NUMBER, R.string.connect_powercard_card_number));
        vCardNumber.setInvalidErrorText(translations.getTranslation(CONNECT_POWERCARD_CARD_NUMBER_ERROR, R.string.connect_powercard_card_number_error));
        vSubmitBtn.setText(translations.getTranslation(CONNECT_POWERCARD_BTN, R.string.connect_powercard_btn));
    }

    @Override
    protected void initFormListeners() {
        super.initFormListeners();
        // The help icon shows the tooltip on where the card's secret number is found.
        vCardNumber.setOnHelpClickListener(view -> {
            if (onAddPowerCardListener != null) onAddPowerCardListener.onToolTipsClick();
        });
    }

    /**
     * Both inputs join the base validation; the ID gets a further check in
     * isAdditionalFieldsValid.
     */
    @Override
    protected void fillEditTextFormList(Collection<IValidateView> editTextList) {
        editTextList.add(vIdNumber);
        editTextList.add(vCardNumber);
    }

    /**
     * The order here is the focus order, ID number first and then the card number.
     */
    @Override
    protected void fillNextFocusEditText(Collection<TextInputFormView> nextFocusEditTextList) {
        nextFocusEditTextList.add(vIdNumber);
        nextFocusEditTextList.add(vCardNumber);
    }

    /**
     * On top of the base checks, the ID number must have a length within the general declaration's
     * bounds.
     */
    @Override
    protected boolean isAdditionalFieldsValid() {
        // Starts from the base result, so a base failure stays false; the ID check below can only
        // turn it to false, never back to true.
        boolean isValid = super.isAdditionalFieldsValid();
        int idMin = app().getGeneralDeclaration().getUserIdMinChars();
        int idMax = app().getGeneralDeclaration().getUserIdMaxChars();
        // isUserIdValid is given both bounds from the general declaration; with a minimum of 5 and
        // a maximum of 9, for example, a 3-digit ID fails, and its error is shown.
        if (!Validation.isUserIdValid(vIdNumber.getText(), idMin, idMax)) {
            // Only the ID field is marked here; the card number's error display is left to the
            // base checks.
            vIdNumber.showError(true);
            isValid = false;
        }
        return isValid;
    }

    /**
     * This is the view the base form class treats as the send trigger.
     */
    @Override
    protected View getSendView() {
        return vSubmitBtn;
    }

    @Override
    protected void onSendFormClick() {
        // Without a listener the submit does nothing.
        if (onAddPowerCardListener != null) {
            // Both texts are passed exactly as typed, with no trimming or reformatting here.
            onAddPowerCardListener.onAddPowerCard(vIdNumber.getText(), vCardNumber.getText());
        }
    }

    public void setOnAddPowerCardListener(OnAddPowerCardListener onAddPowerCardListener) {
        this.onAddPowerCardListener = onAddPowerCardListener;
    }

    /**
     * Implemented by whoever sends the card details and shows the tooltip.
     */
    public interface OnAddPowerCardListener {
        /**
         * @param powerCardId     the holder's ID number
         * @param powerCardNumber the card number
         */
        void onAddPowerCard(String powerCardId, String powerCardNumber);

        /**
         * Called from the card number's help icon; nothing is passed, since it carries no form
         * values.
         */
        void onToolTipsClick();
    }
}
