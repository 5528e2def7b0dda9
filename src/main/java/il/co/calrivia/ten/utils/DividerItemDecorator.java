/*
 * Draws a divider drawable as a strip at the left edge of each RecyclerView child except the first
 * and last. It draws in onDraw, so the strips are painted beneath the items.
 */
package il.co.calrivia.ten.utils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerItemDecorator(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        //skip the divider of the first and the last child
        for (int i = 1; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int dividerTop = parent.getHeight() - child.getHeight();
            int dividerBottom = parent.getHeight() - parent.getPaddingBottom();

            // The strip is as wide as the drawable's intrinsic width, starting at the child's left
            // plus its left margin.
            int dividerLeft = child.getLeft() + params.leftMargin;
            int dividerRight = dividerLeft + mDivider.getIntrinsicWidth();

            mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            mDivider.draw(c);
        }
    }
}
