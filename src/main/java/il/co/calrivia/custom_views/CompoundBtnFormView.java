/*
 * Form row of a checkbox with a label and an error line, counted as valid only when checked.
 * Construction inflates the layout and looks up its parts, and a click anywhere on the container
 * toggles the checkbox. The error text is stored first and shown or hidden only when
 * checkValidation runs.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.utils.SafeLinkMovementMethod;
import il.co.calrivia.widgets.InManageTextView;

public class CompoundBtnFormView extends RelativeLayout implements IValidateView {
	private InManageTextView tvText;
	private InManageTextView tvError;
	private AppCompatCheckBox compoundButton;
	private String errorString;


	public CompoundBtnFormView(Context context) {
		super(context);
		// In a layout preview nothing is inflated, so the view fields stay null there.
		if (!isInEditMode())
			init(null);
	}

	public CompoundBtnFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			init(attrs);
	}

	public CompoundBtnFormView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (!isInEditMode())
			init(attrs);
	}

	private void init(AttributeSet attrs) {
		int resource;
		TypedArray typedArray = getContext().obtainStyledAttributes(
				attrs,
				R.styleable.EditTextFormView
		);
		// Reuses the EditTextFormView attribute set; a value of 0 means no layout was given and
		// the default one is used.
		resource = typedArray.getResourceId(
				R.styleable.EditTextFormView_layoutResource,
				0
		);

		if (resource == 0)
			resource = getDefaultLayoutResource();

		// Any custom layout must contain tvText, tvViewFormError, compoundButton and rlContainer,
		// since initViewReference looks all of them up.
		inflate(getContext(), resource, this);
		initViewReference();
		typedArray.recycle();
	}

	private int getDefaultLayoutResource() {
		return R.layout.view_compound_btn_form;
	}

	private void initViewReference() {
		tvText = findViewById(R.id.tvText);
		tvError = findViewById(R.id.tvViewFormError);
		compoundButton = findViewById(R.id.compoundButton);
		findViewById(R.id.rlContainer).setOnClickListener(v -> compoundButton.setChecked(!compoundButton.isChecked()));
	}

	public void setErrorText(String error) {
		// Only stored here; it reaches the screen on the next checkValidation call.
		errorString = error;
	}

	public void setStringText(CharSequence locText) {
		tvText.setText(locText);
	}

	public void setStringText(CharSequence locText, TextView.BufferType bufferType) {
		// Lets links inside the text react to taps, which the plain setStringText overload does
		// not set up.
		tvText.setMovementMethod(
				SafeLinkMovementMethod.getInstance(BaseApplication.getApp().getDeepLinkManager(), null)
		);
		tvText.setText(noTrailingSpace(locText), bufferType);
	}

	private CharSequence noTrailingSpace(CharSequence charSequence) {
		// Strips only trailing newlines: "Agree\n\n" becomes "Agree", trailing spaces stay, and an
		// empty text is returned unchanged.
		while (charSequence.length() > 0 && charSequence.charAt(charSequence.length() - 1) == '\n') {
			charSequence = charSequence.subSequence(0, charSequence.length() - 1);
		}
		return charSequence;
	}

	public InManageTextView getTvText() {
		return tvText;
	}

	public CompoundButton getCompoundButton() {
		return compoundButton;
	}

	public InManageTextView getTvError() {
		return tvError;
	}

	public boolean isCompoundBtnChecked() {
		return getCompoundButton().isChecked();
	}

	public void setCompoundBtnChecked(boolean isChecked) {
		getCompoundButton().setChecked(isChecked);
	}

	public void disableContainer() {
		// Disables the container and label, not the checkbox itself; on API 21 and up the box is
		// tinted light gray.
		findViewById(R.id.rlContainer).setEnabled(false);
		tvText.setEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			compoundButton.setButtonTintList(ColorStateList.valueOf(Color.LTGRAY));
		}
	}

	@Override
	public ValidationTypeEnum checkValidation() {
		return checkValidation(false);
	}

	@Override
	public ValidationTypeEnum checkValidation(boolean requestFocus) {
		// requestFocus is not used; the stored error is set on every call, even when the box is
		// checked.
		tvError.setText(errorString);
		// INVISIBLE rather than GONE, so the error line keeps its space and the row does not jump.
		tvError.setVisibility(compoundButton.isChecked() ? INVISIBLE : VISIBLE);

		// Unchecked counts as EMPTY, the same result a blank required field would give.
		return compoundButton.isChecked() ? ValidationTypeEnum.VALID : ValidationTypeEnum.EMPTY;
	}
}
