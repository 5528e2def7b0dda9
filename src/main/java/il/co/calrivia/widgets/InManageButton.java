/*
 * Builds a button that loads its font from the InManageTextView typeface attribute through
 * FontTypeface's shared cache, keeps an AutofitHelper in step with text size and line changes, and
 * wraps every click listener it is given in DelayClick. The helper exists only after the
 * three-argument constructor runs outside edit mode, so each override checks it for null first.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import il.co.calrivia.R;

public class InManageButton extends AppCompatButton implements AutofitHelper.OnTextSizeChangeListener {

    private AutofitHelper mHelper;

    public InManageButton(Context context) {
        super(context);
    }

    /**
     * Chains to the three-argument constructor with the platform button style, so inflated buttons
     * also get the font and the helper.
     */
    public InManageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public InManageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
            // An unset attribute falls back to TYPEFACE_NORMAL, and the value is used as an index
            // into FontTypeface's font list.
            FontTypeface.setTypeface(this, typedArray.getInt(R.styleable.InManageTextView_typeface, FontTypeface.TYPEFACE_NORMAL));
            typedArray.recycle();

            init(attrs, defStyleAttr);
        }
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
        // A fixed line count is handed to the helper as its maximum line count.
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

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {

    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(new DelayClick(onClickListener));
    }

}
