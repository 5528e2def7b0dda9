/*
 * Builds a check box that, like the button, loads its font through FontTypeface and mirrors text
 * size and line limits into an AutofitHelper, but throttles clicks itself and reports validation
 * from its checked state. setOnClickListener stores the caller's listener and installs a wrapper
 * that drops clicks arriving within 1.5 seconds of the last click passed on.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import il.co.calrivia.R;
import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;

public class InManageCheckBox extends AppCompatCheckBox implements AutofitHelper.OnTextSizeChangeListener, IValidateView {
    private AutofitHelper mHelper;

    /**
     * Leaves mHelper null, so the null-checked overrides skip the helper for boxes built this way.
     */
    public InManageCheckBox(Context context) {
        super(context);
    }

    public InManageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {

            init(attrs, defStyleAttr);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
            FontTypeface.setTypeface(this, typedArray.getInt(R.styleable.InManageTextView_typeface, FontTypeface.TYPEFACE_NORMAL));
            typedArray.recycle();
        }
    }

    public InManageCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        mHelper = AutofitHelper.create(this, attrs, defStyleAttr).addOnTextSizeChangeListener(this);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mHelper != null) {
            mHelper.setTextSize(unit, size);
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (mHelper != null) {
            mHelper.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (mHelper != null) {
            mHelper.setMaxLines(maxlines);
        }
    }

    /**
     * Reads straight from mHelper, so it needs the helper built by the three-argument constructor
     * outside edit mode.
     */
    public boolean isSizeToFit() {
        return mHelper.isEnabled();
    }

    public float getPrecision() {
        return mHelper.getPrecision();
    }

    public void setPrecision(float precision) {
        mHelper.setPrecision(precision);
    }

    private View.OnClickListener onClickListener;
    /**
     * Starts at zero, so the first click always passes the 1.5-second check.
     */
    private long clickTimeInMili = 0;

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        super.setOnClickListener(delayedClickListener);
    }

    private final View.OnClickListener delayedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: a click passed at 10000 ms stores 10000; a click at 11000 fails because
            // 11500 is not below 11000, and one at 11600 goes through.
            if ((clickTimeInMili + 1500) < System.currentTimeMillis()) { //delay of one and a half seconds
                if (onClickListener != null) {
                    // The time is stored only when a listener is set, so clicks with no listener
                    // do not start a wait.
                    clickTimeInMili = System.currentTimeMillis();
                    onClickListener.onClick(v);
                }
            }

        }
    };

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {

    }

    @Override
    public ValidationTypeEnum checkValidation() {
        return checkValidation(false);
    }

    @Override
    public ValidationTypeEnum checkValidation(boolean deepValidation) {
        // deepValidation is ignored; an unchecked box reports EMPTY rather than an invalid state.
        return isChecked() ? ValidationTypeEnum.VALID : ValidationTypeEnum.EMPTY;
    }
}
