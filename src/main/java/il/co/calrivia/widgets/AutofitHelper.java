package il.co.calrivia.widgets;

import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks a text view's text size so its text fits the view's width within its maximum number of
 * lines. The size set on the view is the largest one used; the text never shrinks below
 * MIN_TEXT_SIZE_SP. Views without a bounded line count keep their size.
 */
public class AutofitHelper {

    private static final float MIN_TEXT_SIZE_SP = 8;
    private static final float DEFAULT_PRECISION = 0.5f;

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }

    private final TextView textView;
    private final TextPaint paint = new TextPaint();
    private final List<OnTextSizeChangeListener> listeners = new ArrayList<>();
    private final float minTextSize;
    private float maxTextSize;
    private float precision = DEFAULT_PRECISION;
    private int maxLines;
    private boolean enabled = true;
    private boolean isAutofitting;

    private AutofitHelper(TextView textView) {
        this.textView = textView;
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                textView.getResources().getDisplayMetrics());
        this.maxTextSize = textView.getTextSize();
        this.maxLines = textView.getMaxLines();
    }

    /**
     * Starts fitting the view's text from now on. The largest size is the one the view has when
     * this is called, that is the size from its layout attributes.
     */
    public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                helper.autofit();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft) {
                helper.autofit();
            }
        });
        helper.autofit();
        return helper;
    }

    public AutofitHelper addOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        listeners.add(listener);
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * The size search stops once its bounds are closer than this, in pixels.
     */
    public void setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            autofit();
        }
    }

    /**
     * Called when the view's text size is set from outside: that size becomes the largest one.
     * Sizes set by this helper itself are ignored here.
     */
    public void setTextSize(int unit, float size) {
        if (isAutofitting) {
            return;
        }
        maxTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        autofit();
    }

    public void setMaxLines(int lines) {
        if (maxLines != lines) {
            maxLines = lines;
            autofit();
        }
    }

    private void autofit() {
        if (!enabled || maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }
        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (targetWidth <= 0) {
            return;
        }
        CharSequence text = textView.getText();
        paint.set(textView.getPaint());
        float size = maxTextSize;
        if (text != null && text.length() > 0 && !fits(text, size, targetWidth)) {
            float low = Math.min(minTextSize, maxTextSize);
            float high = maxTextSize;
            // A size that already fits is kept as the floor, so refitting after the view resizes
            // to its own text never shrinks it step by step.
            float currentSize = textView.getTextSize();
            if (currentSize > low && currentSize < high && fits(text, currentSize, targetWidth)) {
                low = currentSize;
            }
            while (high - low > precision) {
                float middle = (low + high) / 2;
                if (fits(text, middle, targetWidth)) {
                    low = middle;
                } else {
                    high = middle;
                }
            }
            size = low;
        }
        applyTextSize(size);
    }

    private boolean fits(CharSequence text, float size, int width) {
        paint.setTextSize(size);
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width;
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount() <= maxLines;
    }

    private void applyTextSize(float size) {
        float oldSize = textView.getTextSize();
        if (oldSize == size) {
            return;
        }
        isAutofitting = true;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        isAutofitting = false;
        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChange(size, oldSize);
        }
    }
}
