/*
 * A bottom sheet behavior whose user dragging can be switched off. While isAllowUserDragging is
 * false, touch interception, touch handling, nested-scroll start and pre-fling all return false
 * without calling the base class, so the sheet ignores finger gestures. Nested pre-scroll and
 * stop-scroll are empty overrides whatever the flag. from() fetches the instance from a view's
 * CoordinatorLayout params.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetBehaviorNoDrag <V extends View> extends BottomSheetBehavior<V> {

    /**
     * Defaults to true, so the sheet takes the base class's touch handling until
     * setAllowUserDragging(false) is called.
     */
    private boolean isAllowUserDragging = true;

    public BottomSheetBehaviorNoDrag() {
        super();
    }

    public BottomSheetBehaviorNoDrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gets the {@link BottomSheetBehaviorNoDrag} associated with the given {@link V}.
     *
     * @param view The {@link V} with {@link BottomSheetBehaviorNoDrag}.
     */
    @NonNull
    public static <V extends View> BottomSheetBehaviorNoDrag<V> from(@NonNull V view) {
        // Throws unless the view's params are CoordinatorLayout params carrying a
        // BottomSheetBehavior. The final cast also requires that behavior to be this subclass: a
        // plain BottomSheetBehavior passes the check and then throws ClassCastException.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomSheetBehavior");
        }
        return (BottomSheetBehaviorNoDrag<V>) behavior;
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (isAllowUserDragging)
            return super.onInterceptTouchEvent(parent, child, event);
        else
            return false;
    }

    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (isAllowUserDragging)
            return super.onTouchEvent(parent, child, event);
        else
            return false;
    }

    public boolean onStartNestedScroll(
            CoordinatorLayout coordinatorLayout,
            V child,
            View directTargetChild,
            View target,
            int nestedScrollAxes,
            int type) {
        if (isAllowUserDragging)
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
        else
            return false;
    }

    /**
     * Empty whatever the flag, so the base class's pre-scroll handling never runs and consumed is
     * left as passed in.
     */
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
    }

    /**
     * Also empty, so the base class's end-of-nested-scroll handling is skipped.
     */
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
    }

    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        if (isAllowUserDragging)
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        else
            return false;
    }

    /**
     * Can be changed at any time, because the flag is read again on every touch and nested-scroll
     * event.
     */
    public void setAllowUserDragging(boolean allowUserDragging) {
        isAllowUserDragging = allowUserDragging;
    }
}
