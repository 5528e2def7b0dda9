package il.co.calrivia.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import il.co.calrivia.managers.BaseDeepLinkManager;

/**
 * Link handling for text views that never opens a link with a bare system intent, which throws
 * when no app takes the URL. A tapped URL goes to the given listener, or else to the deep link
 * manager, which handles app links itself and opens other URLs safely. Other clickable spans get
 * their own click.
 */
public class SafeLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private final BaseDeepLinkManager deepLinkManager;
    private final OnLinkClickListener onLinkClickListener;

    private SafeLinkMovementMethod(BaseDeepLinkManager deepLinkManager, OnLinkClickListener onLinkClickListener) {
        this.deepLinkManager = deepLinkManager;
        this.onLinkClickListener = onLinkClickListener;
    }

    /**
     * A new instance each time, since each one carries its own manager and listener. The listener
     * may be null.
     */
    public static SafeLinkMovementMethod getInstance(BaseDeepLinkManager deepLinkManager, OnLinkClickListener onLinkClickListener) {
        return new SafeLinkMovementMethod(deepLinkManager, onLinkClickListener);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        ClickableSpan span = findSpan(widget, buffer, event);
        if (span == null) {
            return super.onTouchEvent(widget, buffer, event);
        }
        try {
            if (span instanceof URLSpan) {
                String url = ((URLSpan) span).getURL();
                if (onLinkClickListener != null) {
                    onLinkClickListener.onLinkClick(url);
                } else if (deepLinkManager != null) {
                    deepLinkManager.handleUrl(url);
                }
            } else {
                span.onClick(widget);
            }
        } catch (RuntimeException e) {
            LoggingHelper.d("SafeLinkMovementMethod", e.getMessage());
        }
        return true;
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
