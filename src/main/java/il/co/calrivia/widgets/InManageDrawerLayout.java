package il.co.calrivia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer layout that leaves touches to its content while it is disabled. The drawer manager
 * disables it whenever no drawer is open, so a closed drawer never takes a swipe or tap from the
 * screen below.
 */
public class InManageDrawerLayout extends DrawerLayout {

    public InManageDrawerLayout(Context context) {
        super(context);
    }

    public InManageDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InManageDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The drag helper can lose track of a pointer in multi-touch; the event is then left
            // to the children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
