/*
 * Detects the soft keyboard opening and closing by watching an activity root view's layout passes.
 * The constructor registers the helper as a global layout listener. Each pass compares the root
 * view's height with the visible window frame, and when the gap crosses LIMIT it flips the open
 * flag and notifies listeners. That flag is the only state kept between passes.
 */
package il.co.calrivia.ten.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Threshold on the height gap: 100 raw pixels with the View constructor, or 100 dp converted
     * to pixels with the Context constructor.
     */
    float LIMIT = 100;

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;
    private int lastSoftKeyboardHeightInPx;

    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    //constructor to update LIMIT according to screen density
    public SoftKeyboardStateHelper(Context context, View activityRootView) {
        this(activityRootView, false);
        // This runs after the other constructor has already registered the listener. Example: at a
        // density of 2.0, LIMIT becomes 200 pixels.
        LIMIT = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LIMIT, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        // Example: a root view 2000 px tall with a visible frame from 0 to 1200 gives a gap of
        // 800, which passes a limit of 100 and reports the keyboard open with height 800.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

        if (!isSoftKeyboardOpened && heightDiff > LIMIT) { // if more than LIMIT, its probably a keyboard...
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < LIMIT) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    /**
     * Changes the flag without notifying listeners, so the next crossing is judged from this
     * value.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        // The value is kept after the keyboard closes, so the getter returns the height of the
        // last opening.
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

}
