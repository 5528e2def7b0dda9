/*
 * A GridLayoutManager that always lays its grid out right to left, whatever layout direction the
 * RecyclerView or device reports. Its three constructors only pass their arguments on to
 * GridLayoutManager.
 */
package il.co.calrivia.ten.adapters;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {
    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning true here is the whole behaviour change; GridLayoutManager reads it when deciding
     * from which side spans are placed.
     */
    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
