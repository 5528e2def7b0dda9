/*
 * Lays out four or five single-character input fields for a verification code and keeps focus,
 * deletion and the assembled code in step as the user types. After inflation, the caller must run
 * initCodeVerificationView, which decides whether the fifth field joins the shared editTexts list.
 * It then attaches the text watchers, key listener and editor actions, which all work through that
 * list by index. Typing moves focus forward and emptying a field moves it back. Each change
 * reports validity plus the joined code to the registered listener.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import il.co.calrivia.ten.R;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class CodeVerificationView extends RelativeLayout {
    public CodeVerificationView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Receives every validity report; it stays null until initCodeVerificationView, and until then
     * reports are dropped.
     */
    private OnVerificationValidListener onVerificationValidListener;
    public CodeVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    private InManageEditText etFirstNumber;
    private InManageEditText etSecondNumber;
    private InManageEditText etThirdNumber;
    private InManageEditText etFourthNumber;
    private InManageEditText etFifthNumber;
    /**
     * Ordered fields that make up the code; every focus move, validity check and code string works
     * by index in this list, so list order is digit order.
     */
    private List<InManageEditText> editTexts;
    /**
     * When true the fifth field stays out of editTexts and is hidden by initialState.
     */
    private boolean isFourDigitsCode;

    private InManageTextView tvError;

    public CodeVerificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_code_verification, this);
        // In the layout editor the fields are not looked up, so these references stay null.
        if (!isInEditMode()) {
            etFirstNumber = findViewById(R.id.etFirstNumber);
            etSecondNumber = findViewById(R.id.etSecondNumber);
            etThirdNumber = findViewById(R.id.etThirdNumber);
            etFourthNumber = findViewById(R.id.etFourthNumber);
            etFifthNumber = findViewById(R.id.etFifthNumber);
            tvError = findViewById(R.id.tvError);
        }
        initEditTexts();
    }

    /**
     * Starts the list with the first four fields only; initCodeVerificationView appends the fifth
     * when a five-digit code is wanted.
     */
    private void initEditTexts() {
        editTexts = new ArrayList<>();
        editTexts.add(etFirstNumber);
        editTexts.add(etSecondNumber);
        editTexts.add(etThirdNumber);
        editTexts.add(etFourthNumber);
    }

    /**
     * Must run before the fields respond to input. Listeners and IME options are set only after
     * the fifth field may have joined the list, so it is covered too. initialState clears the
     * fields after the watchers are attached, so each clearing reports an invalid code to the
     * listener. When isMonkeyInc is true the fields keep their layout input type.
     */
    public void initCodeVerificationView(boolean isFourDigitsCode, boolean isMonkeyInc,
                                         OnVerificationValidListener onVerificationValidListener) {
        this.onVerificationValidListener = onVerificationValidListener;
        this.isFourDigitsCode = isFourDigitsCode;
        if (!isFourDigitsCode && etFifthNumber != null) {
            editTexts.add(etFifthNumber);
        }
        initListeners();
        initInputType(isMonkeyInc);
        initialState();
    }

    private void initListeners() {
        for (final InManageEditText editText : editTexts) {
            editText.addTextChangedListener(new CodeVerificationTextWatcher(editText));
            editText.setOnKeyListener(onKeyListener);
            // A field holding exactly one character either passes focus to the next list entry on
            // Next or reports validity on Done; the action is consumed in every case, so an empty
            // field ignores both.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (v.getText().length() == 1) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        editTexts.get(editTexts.indexOf(v) + 1).requestFocus();
                    } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                        notifyOnVerificationValidListener(isVerificationValid());
                    }
                }

                return true;
            });
        }
    }

    /**
     * Emptying each field fires its watcher, which pulls focus backward, so focus is put back on
     * the first field afterwards.
     */
    public void clearTexts(){
        for (InManageEditText text : editTexts){
            text.setText("");
        }
        etFirstNumber.requestFocus();
    }

    private void initInputType(boolean isMonkeyInc) {
        for (InManageEditText editText : editTexts) {
            if (!isMonkeyInc) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }
            // The last field in the list gets Done and all others Next; for a four-digit code
            // index 3 is last, for five digits index 4.
            editText.setImeOptions(editTexts.indexOf(editText) == editTexts.size() - 1 ?
                    EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        }
    }

    /**
     * Unlike clearTexts, this also re-applies the fifth field's visibility and blanks the error
     * text.
     */
    public void initialState() {
        for (InManageEditText editText : editTexts) {
            editText.setText("");
        }
        etFifthNumber.setVisibility(isFourDigitsCode ? GONE : VISIBLE);
        etFirstNumber.requestFocus();
        setErrorText("");
    }

    public void setErrorText(String errorText) {
        tvError.setText(errorText);

    }

    /**
     * Joins the field texts in list order, so fields holding "1", "2", "" and "4" give "124";
     * completeness has to be checked with isVerificationValid.
     */
    public String getCodeAsString() {
        StringBuilder builder = new StringBuilder();
        for (InManageEditText editText : editTexts) {
            builder.append(editText.getText().toString());
        }

        return builder.toString();
    }

    /**
     * One instance per field; it reacts after each edit by moving focus and reporting the code.
     */
    private class CodeVerificationTextWatcher implements TextWatcher {

        private final View view;

        private CodeVerificationTextWatcher(View view) {
            this.view = view;
        }


        @Override
        public void afterTextChanged(Editable s) {
            boolean verified = false;
            String text = s.toString();

            // An emptied field sends focus to the previous field with the cursor at its start; the
            // first field has no predecessor and keeps focus.
            int indexOfView = editTexts.indexOf(view);
            if (text.isEmpty()) {
                if (indexOfView > 0) {
                    editTexts.get(indexOfView - 1).requestFocus();
                    editTexts.get(indexOfView - 1).setSelection(0);
                }
            } else if (text.length() == 1) {
                if (indexOfView < editTexts.size() - 1) {
                    editTexts.get(indexOfView + 1).requestFocus();
                }
                verified = isVerificationValid();
            } else {
                String substring = text.substring(text.length() - 2);
                if (indexOfView < editTexts.size() - 2) {
                    editTexts.get(indexOfView + 1).setText(substring);
                }
            }
            // Reports after every edit, so the listener sees false for emptied fields and
            // multi-character text.
            notifyOnVerificationValidListener(verified);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * True only when every field in the list is non-empty; in four-digit mode the fifth field is
     * not consulted.
     */
    public boolean isVerificationValid() {
        for (InManageEditText editText : editTexts) {
            if (editText.getText().toString().isEmpty()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Shared by all fields. Backspace presses are consumed here and routed by view id to
     * onKeyEventDel together with the field before it.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.etFirstNumber:
                        onKeyEventDel(etFirstNumber, null);
                        break;
                    case R.id.etSecondNumber:
                        onKeyEventDel(etSecondNumber, etFirstNumber);
                        break;
                    case R.id.etThirdNumber:
                        onKeyEventDel(etThirdNumber, etSecondNumber);
                        break;
                    case R.id.etFourthNumber:
                        onKeyEventDel(etFourthNumber, etThirdNumber);
                        break;
                    case R.id.etFifthNumber:
                        onKeyEventDel(etFifthNumber, etFourthNumber);
                        break;
                }
                return true;
            }
            // Returning false leaves the Next navigation key to default handling.
            if (keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT) {
                return false;
            }
            // A printable key pressed in a field that already holds a character is written to the
            // next field, which then takes focus; the index check excludes the last field, and the
            // event is not consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                InManageEditText editText = (InManageEditText) v;
                int indexOf = editTexts.indexOf(v);
                int unicodeChar = event.getUnicodeChar();
                if (!editText.getText().toString().isEmpty() && indexOf < editTexts.size() - 1
                        && unicodeChar != 0 && !Character.isISOControl(unicodeChar)) {
                    String text = (char) unicodeChar + "";
                    editTexts.get(indexOf + 1).setText(text);
                    editTexts.get(indexOf + 1).requestFocus();
                }
            }

            return false;
        }
    };


    /**
     * Backspace on an already empty field also clears the previous one. For example, pressing it
     * on an empty third field blanks both the second and the third. The first field passes null,
     * so only it is cleared.
     */
    private void onKeyEventDel(EditText v, EditText previousEditText) {
        if (v.getText().toString().isEmpty() && previousEditText != null) {
            previousEditText.setText("");
        }
        v.setText("");
    }


    /**
     * Makes the first field focusable before asking for focus.
     */
    public void startRequestFocus() {
        etFirstNumber.setFocusable(true);
        etFirstNumber.requestFocus();
    }

    /**
     * Always reports the first field as the focused child, whichever field actually has focus.
     */
    @Override
    public View getFocusedChild() {
        return etFirstNumber;
    }

    /**
     * Sends the validity flag together with the current code from getCodeAsString.
     */
    private void notifyOnVerificationValidListener(boolean isValid) {
        if (onVerificationValidListener != null) {
            onVerificationValidListener.onCodeChanged(isValid, getCodeAsString());
        }
    }

    public interface OnVerificationValidListener {
        void onCodeChanged(boolean isValid, String code);
    }
}
