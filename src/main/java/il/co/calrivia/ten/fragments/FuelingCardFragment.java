/*
 * Runs a registration screen that takes a fueling card number and a secret code, checks the card
 * number length against configured limits, and passes the entered values to a host-supplied
 * FuelingCardListener. The class overrides hooks of the base form fragment. initTexts writes into
 * the views that initViews finds, so initViews must run first. Both inputs are registered for
 * validation and for keyboard focus order. The help icon, the forgot-code link and the submit
 * button all act only through the listener, so with no listener set none of them has any effect.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.RegistrationScreenQueue;
import il.co.calrivia.ten.data.ToolTipsItem;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;

public class FuelingCardFragment extends TenBaseFormFragment
{
	/**
	 * Sent as the current route argument of onSubmitClick so the listener knows which screen
	 * submitted.
	 */
	private static final String SCREEN_NAME = RegistrationScreenQueue.ScreenType.FUELING_CARD.getValue();

	/**
	 * Bundle key read in loadBundleData; when it is absent the card is treated as not additional.
	 */
	public static final String IS_ADDITIONAL_CART_KEY = "isAdditionalCard";

	/**
	 * Translation keys; each is paired in initTexts with a string resource that supplies the text
	 * when no translation is found.
	 */
	private static final String KEY_SUBMIT_BTN = "register_ten_card_btn_next";
	private static final String KEY_FORGET_SECRET_CODE_BTN = "register_ten_card_btn_forgot_code";
	private static final String KEY_TITLE = "register_ten_card_title";
	private static final String KEY_CARD_NUMBER_PLACEHOLDER = "register_ten_cardnumber_placeholder";
	private static final String KEY_SECRET_CODE_PLACEHOLDER = "register_ten_card_secretcoder_placeholder";
	private static final String KEY_CARD_NUMBER_INVALID_ERROR = "register_ten_card_error_cardnumber";
	private static final String KEY_SECRET_CODE_INVALID_ERROR = "register_ten_card_error_secret_code";
	/**
	 * Stays empty unless the bundle carries "registrationId"; getActionBarMode chooses the action
	 * bar style from it.
	 */
	private String registrationId = "";

	private InManageTextView tvTitle, tvForgetCodeBtn;
	private TextInputFormView vCardNumber, vSecretCode;
	private SubmitButtonBlueView vSubmitBtn;

	/**
	 * Cached in initTexts so isAdditionalFieldsValid can set the card error text again after a
	 * failed check.
	 */
	private String codeError, cardError;

	private boolean isAdditionalCard;

	private FuelingCardListener fuelingCardListener;

	public interface FuelingCardListener
	{
		/**
		 * _isAdec receives isAdditionalCard, and the card number and code are passed as raw field
		 * text.
		 */
		void onSubmitClick(String _currentRoute, String _cardNumber, String _secretNumber, Boolean _isAdec);

		void onToolTipsClick(ToolTipsItem _p_item);

		void onContact();
	}

	public void setFuelingCardListener(FuelingCardListener fuelingCardListener_)
	{
		fuelingCardListener = fuelingCardListener_;
	}

	/**
	 * Given to the underline styling of the forgot-code text; its onClick is empty, so the
	 * forgot-code action comes from the view click listener set in initFormListeners.
	 */
	private final ClickableSpan clickableSpan = new ClickableSpan()
	{
		@Override
		public void onClick(View widget){}
	};

	@Override
	protected int getContentResource(){
		return R.layout.fragment_fueling_card;
	}

	@Override
	protected ActionBarView.ActionBarType getActionBarMode(){
		// With an empty registrationId the bar shows BACK_BTN, and with an id such as "abc" it
		// shows LOGO_DISABLE_WITH_BACK.
		return registrationId.isEmpty() ?
				ActionBarView.ActionBarType.BACK_BTN :
				ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
	}

	@Override
	protected void loadBundleData(Bundle _p_savedInstanceState)
	{
		super.loadBundleData(_p_savedInstanceState);
		// The containsKey guard makes a missing key give false, the same as a stored false.
		isAdditionalCard = _p_savedInstanceState.containsKey(IS_ADDITIONAL_CART_KEY) && _p_savedInstanceState.getBoolean(IS_ADDITIONAL_CART_KEY);
		if (_p_savedInstanceState.containsKey("registrationId") )
			registrationId = _p_savedInstanceState.getString("registrationId");
	}

	/**
	 * Init the Views
	 */
	@Override
	protected void initViews(View _rootView)
	{
		tvTitle = _rootView.findViewById(R.id.tvTitle);
		vCardNumber = _rootView.findViewById(R.id.vCardNumber);
		vSecretCode = _rootView.findViewById(R.id.vSecretCode);
		tvForgetCodeBtn = _rootView.findViewById(R.id.tvForgetCodeBtn);
		vSubmitBtn = _rootView.findViewById(R.id.vSubmitBtn);

		// The numeric filter runs before the length cap, and both limit typing and pasting. The
		// cap uses the same maximum that isAdditionalFieldsValid later checks.
		InputFilter filter_max_length = new InputFilter.LengthFilter(app().getGeneralDeclaration().getTenCardMaxChars());
		InputFilter filter_numeric = new Validation.NumericInputFilter();
		vCardNumber.setFilters(new InputFilter[]{filter_numeric,filter_max_length});

		// One font instance is shared by both input fields.
		Typeface local_font = ResourcesCompat.getFont(app(),R.font.heebo_regular);
		vCardNumber.setFont(local_font);
		vSecretCode.setFont(local_font);
	}

	/**
	 * Init the View's Text from the Translations
	 *
	 * @param _p_translations the Translations
	 */
	@Override
	protected void initTexts(Translations _p_translations)
	{
		codeError = _p_translations.getTranslation(KEY_SECRET_CODE_INVALID_ERROR, R.string.register_ten_card_error_secret_code);
		cardError = _p_translations.getTranslation(KEY_CARD_NUMBER_INVALID_ERROR, R.string.register_ten_card_error_cardnumber);

		tvTitle.setText(_p_translations.getTranslation(KEY_TITLE, R.string.register_ten_card_title));
		vCardNumber.setSubjectText(_p_translations.getTranslation(KEY_CARD_NUMBER_PLACEHOLDER, R.string.register_ten_cardnumber_placeholder));
		vCardNumber.setInvalidErrorText(cardError);
		vSecretCode.setSubjectText(_p_translations.getTranslation(KEY_SECRET_CODE_PLACEHOLDER, R.string.register_ten_card_secretcoder_placeholder));
		vSecretCode.setInvalidErrorText(codeError);
		// The link movement method is needed so the span in the styled text can receive touches.
		tvForgetCodeBtn.setMovementMethod(LinkMovementMethod.getInstance());
		tvForgetCodeBtn.setText(TextUtils.getTenTextStyleWithUnderline(
				app(),
				KEY_FORGET_SECRET_CODE_BTN,
				R.string.register_ten_card_btn_forgot_code,
				clickableSpan
		),  TextView.BufferType.SPANNABLE);
		vSubmitBtn.setText(_p_translations.getTranslation(KEY_SUBMIT_BTN, R.string.register_ten_card_btn_next));
	}

	/**
	 * Collect all EditTexts at this screen
	 *
	 * @param _p_editTextList the List of EditTexts which will be Mutated by the Implementation
	 */
	@Override
	protected void fillEditTextFormList(Collection<IValidateView> _p_editTextList)
	{
		// Only these two fields take part in the base form validation.
		_p_editTextList.add(vCardNumber);
		_p_editTextList.add(vSecretCode);
	}

	/**
	 * Fill the Form EditTextViews thet on Click from te Keyboard to the next Form in the List
	 *
	 * @param _p_nextFocusEditTextList Collection
	 */
	@Override
	protected void fillNextFocusEditText(Collection<TextInputFormView> _p_nextFocusEditTextList)
	{
		// List order sets the focus chain, so the keyboard's next action moves from the card
		// number to the secret code.
		_p_nextFocusEditTextList.add(vCardNumber);
		_p_nextFocusEditTextList.add(vSecretCode);
	}

	/**
	 * Return the View which can be Clicked after Form Validation
	 *
	 * @return the Submit Method View
	 */
	@Override
	protected View getSendView() {
		return vSubmitBtn;
	}


	/**
	 * Send the Form
	 */
	@Override
	protected void onSendFormClick(){
		// With no listener set, the submit is dropped without any feedback.
		if (fuelingCardListener != null)
			fuelingCardListener.onSubmitClick(SCREEN_NAME, vCardNumber.getText(), vSecretCode.getText(), isAdditionalCard);
	}

	/**
	 * Init View Listeners
	 */
	@Override
	protected void initFormListeners()
	{
		// Calling super keeps the base form's listeners, including the one that sends the form.
		super.initFormListeners();

		// The help icon always asks for the card number tooltip.
		vCardNumber.setOnHelpClickListener(view -> showToolTips(true));

		tvForgetCodeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (fuelingCardListener != null)
				{
					// The analytics event is logged only when a listener exists, right after
					// onContact is called.
					fuelingCardListener.onContact();
					app().getAnalyticsManager().logEvent(
							"ten_ticket_forget",
							AnalyticsManager.EventTypeEnum.FIREBASE,
							AnalyticsManager.EventTypeEnum.APPS_FLYER,
							AnalyticsManager.EventTypeEnum.PUSHWOOSH,
							AnalyticsManager.EventTypeEnum.FACEBOOK
					);
				}
			}
		});
	}

	/**
	 * Validate the Additional EditTexts; only the card number length is checked
	 *
	 * @return True if all the EditTexts at this Screen are Valid
	 */
	@Override
	protected boolean isAdditionalFieldsValid()
	{
		// Starts from the base result so a failure found there is not overwritten by a passing
		// card check.
		boolean isValid = super.isAdditionalFieldsValid();
		int cardNumberMin = app().getGeneralDeclaration().getTenCardMinChars();
		int cardNumberMax = app().getGeneralDeclaration().getTenCardMaxChars();
		int codeMin = app().getGeneralDeclaration().getSecretCodeMinChars();
		int codeMax = app().getGeneralDeclaration().getSecretCodeMaxChars();
		// For example, with limits 4 and 6, "12345" passes while "123" fails, which marks the
		// field and sets the card error text.
		if (!isInputValid(vCardNumber, cardNumberMin, cardNumberMax))
		{
			isValid = false;
			vCardNumber.setInvalidErrorText(cardError);
		}

		return isValid;
	}

	/**
	 * Check that the input length is within the given bounds, showing the error otherwise
	 *
	 * @param _inputTextView the input to check
	 * @param _minLength the minimal allowed length
	 * @param _maxLength the maximal allowed length
	 * @return True if the input length is within the bounds
	 */
	private boolean isInputValid(TextInputFormView _inputTextView, int _minLength, int _maxLength)
	{
		// Both bounds are inclusive, so a length exactly equal to the minimum or the maximum is
		// valid.
		if (_inputTextView.getText().length() >= _minLength && _inputTextView.getText().length() <= _maxLength)
		{
			return true;
		} else
		{
			// Showing the error is a side effect of the check, so it happens on every failed
			// validation call.
			_inputTextView.showError(true);
			return false;
		}

	}

	/**
	 * Show the ToolTips
	 *
	 * @param _p_isCardNumber if True show the Card Number ToolTips, else show the SecretNumber ToolTips
	 */
	private void showToolTips(boolean _p_isCardNumber)
	{
		ToolTipsItem.ToolTipItemType type = _p_isCardNumber ? ToolTipsItem.ToolTipItemType.CARD_NUMBER : ToolTipsItem.ToolTipItemType.SECRET_CODE;
		// The tooltip text is built from the current translations of the app manager.
		ToolTipsItem item = new ToolTipsItem(type, app().getAppManager().getTranslations());

		if (fuelingCardListener != null)
			fuelingCardListener.onToolTipsClick(item);
	}

}
