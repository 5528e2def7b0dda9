/*
 * Text view that applies the font from its typeface attribute, prefixes plain text with a
 * right-to-left mark when the application reports RTL, and wraps every click listener in a
 * DelayClick. The two-argument constructor, which layout inflation uses, delegates to the
 * three-argument one, so views styled in XML get their font too.
 */
package il.co.calrivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;

public class InManageTextView extends AppCompatTextView implements AutofitHelper.OnTextSizeChangeListener{

    private AutofitHelper mHelper;

    public InManageTextView(Context context) {
        super(context);
    }

    public InManageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InManageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs, defStyleAttr);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InManageTextView);
            int typeface = a.getInt(R.styleable.InManageTextView_typeface, FontTypeface.TYPEFACE_NORMAL);
            FontTypeface.setTypeface(this, typeface);
            a.recycle();
        }
    }

    /**
     * Applies a FontTypeface index at runtime through the same call the typeface attribute goes
     * through.
     */
    public void setTypeFace(int index) {
        FontTypeface.setTypeface(this, index);
    }

    private void init(AttributeSet attrs, int defStyle){
    }

    /**
     * Adds an RTL mark character when the app is rtl and the text isn't spannable
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only plain text gets the mark: null, Spanned input and SPANNABLE buffers pass through
        // unchanged, and in the layout editor BaseApplication is never queried.
        boolean isNeedToAddRtlMarkCharacter =
                text != null && !(text instanceof Spanned) && !isInEditMode()
                        && BaseApplication.getApp().getTimeManager().isRtl() && type != BufferType.SPANNABLE;

        // For example "Hello" is stored as U+200F followed by "Hello", so getText() returns one
        // extra leading character that callers comparing text must allow for.
        super.setText(isNeedToAddRtlMarkCharacter ? "\u200F" + text : text, type);
    }

    @Override public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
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
     * @return true if size-to-fit is enabled
     */
    public boolean isSizeToFit() {
        return mHelper.isEnabled();
    }

    /**
     * Returns the precision used by the autofit helper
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
    public void setOnClickListener(OnClickListener l) {
        // Callers' listeners are never set directly; each one is wrapped in a new DelayClick
        // before it reaches the superclass.
        super.setOnClickListener(new DelayClick(l));
    }
}
