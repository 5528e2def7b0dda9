package il.co.calrivia.widgets;

import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Wraps a click listener or a clickable span and drops a click that comes within
 * MIN_CLICK_INTERVAL_MILLIS of the last one it passed on, so a double tap acts once. A null
 * listener makes every click do nothing.
 */
public class DelayClick extends ClickableSpan implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL_MILLIS = 500;

    private final View.OnClickListener onClickListener;
    private final ClickableSpan clickableSpan;
    private final boolean underline;
    private long lastClickTime;

    public DelayClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.clickableSpan = null;
        this.underline = false;
    }

    /**
     * As a span, the marked text keeps the wrapped span's look and is underlined only when
     * underline is true.
     */
    public DelayClick(ClickableSpan clickableSpan, boolean underline) {
        this.onClickListener = null;
        this.clickableSpan = clickableSpan;
        this.underline = underline;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MILLIS) {
            return;
        }
        lastClickTime = now;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        } else if (clickableSpan != null) {
            clickableSpan.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (clickableSpan != null) {
            clickableSpan.updateDrawState(textPaint);
        } else {
            super.updateDrawState(textPaint);
        }
        textPaint.setUnderlineText(underline);
    }
}
