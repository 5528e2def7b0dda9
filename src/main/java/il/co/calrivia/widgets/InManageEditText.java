/*
 * Text input that hides the soft keyboard when the user presses Done or releases Back, and reports
 * itself as empty or valid through IValidateView. When built through the three-argument
 * constructor, it also creates an AutofitHelper from the layout attributes and applies the font
 * chosen by the typeface attribute. The size and line setters then forward their values to that
 * helper, so it works from the same limits as the view. Precision and size-to-fit queries delegate
 * to the helper.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;

/**
 * Init the edit text, works with AutofitHelper
 */
public class InManageEditText extends EditText implements AutofitHelper.OnTextSizeChangeListener, IValidateView {

    /**
     * Created only in the three-argument constructor; the one- and two-argument constructors leave
     * it null.
     */
    private AutofitHelper mHelper;

    public InManageEditText(Context context) {
        super(context);
    }

    public InManageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InManageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs, defStyleAttr);
            // Reads the typeface attribute from the InManageTextView styleable, falling back to
            // the normal face when it is unset; recycle must follow so the TypedArray is released.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
            int typeface = a.getInt(R.styleable.InManageTextView_typeface, FontTypeface.TYPEFACE_NORMAL);
            FontTypeface.setTypeface(this, typeface);
            a.recycle();
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            // Focus is cleared first, so the keyboard is hidden using whichever view the current
            // activity reports as focused afterwards; if no view is focused, the keyboard is not
            // hidden.
            clearFocus();
            final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = BaseApplication.getApp().getCurrentActivity().getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back acts, so the press and the release don't both run the hide; the
        // event is still passed to the superclass afterwards.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            clearFocus();
            final InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = BaseApplication.getApp().getCurrentActivity().getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private void init(AttributeSet attrs, int defStyle) {
        mHelper = AutofitHelper.create(this, attrs, defStyle).addOnTextSizeChangeListener(this);
    }

    @Override public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The superclass constructor can call these setters before mHelper is assigned, so the
        // helper is updated only when it exists.
        if (mHelper != null) {
            mHelper.setTextSize(unit, size);
        }
    }

    @Override public void setLines(int lines) {
        super.setLines(lines);
        if (mHelper != null) {
            mHelper.setMaxLines(lines);
        }
    }

    @Override public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (mHelper != null) {
            mHelper.setMaxLines(maxlines);
        }
    }

    /**
     * Returns whether size-to-fit is enabled
     *
     * @return true if size-to-fit is enabled
     */
    public boolean isSizeToFit() {
        return mHelper.isEnabled();
    }

    /**
     * Returns the precision used by the autofit helper
     *
     * @return the autofit precision
     */
    public float getPrecision() {
        return mHelper.getPrecision();
    }

    /**
     * Sets the precision used by the autofit helper
     *
     * @param precision the autofit precision
     */
    public void setPrecision(float precision) {
        mHelper.setPrecision(precision);
    }

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {

    }

    @Override
    public ValidationTypeEnum checkValidation() {
        return checkValidation(false);
    }

    @Override
    public ValidationTypeEnum checkValidation(boolean showError) {
       // Text is trimmed first, so whitespace alone, such as three spaces, gives EMPTY, while " a
       // " gives VALID; showError does not change the result.
       return getText().toString().trim().isEmpty()? ValidationTypeEnum.EMPTY : ValidationTypeEnum.VALID;
    }

}
