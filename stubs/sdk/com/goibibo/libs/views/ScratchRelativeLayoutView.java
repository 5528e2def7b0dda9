/*
 * Stand-in for goibibo's scratch view library (com.goibibo.libs.views; no registry serves it),
 * written from the app's calls. A RelativeLayout whose scratch view (the cover layer) is drawn over
 * the rest of its content; touching the cover wipes it away along the finger in strokes of the set
 * width. The wiped share is counted on an offscreen mask of the layout's pixels, and the reveal
 * listener hears each change of it; once more than half is wiped the cover is taken away and the
 * listener hears onRevealed.
 */
package com.goibibo.libs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ScratchRelativeLayoutView extends RelativeLayout {

    /** Share of the cover that, once wiped, reveals the whole content. */
    private static final float REVEAL_SHARE = 0.5f;

    public interface IRevealListener {

        void onRevealed(ScratchRelativeLayoutView view);

        /**
         * @param percent the wiped share of the cover, from 0 to 1
         */
        void onRevealPercentChangedListener(ScratchRelativeLayoutView view, float percent);
    }

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path erasePath = new Path();
    private View cover;
    private IRevealListener revealListener;
    private float strokeWidthPx;
    /** One cell per pixel of the layout; true where the cover is wiped. */
    private boolean[] mask;
    private int maskWidth;
    private int maskHeight;
    private int wiped;
    private float lastX;
    private float lastY;
    private boolean revealed;

    public ScratchRelativeLayoutView(Context context) {
        super(context);
        init();
    }

    public ScratchRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setStrokeWidth(10);
    }

    /**
     * @param strokeWidth width of the wiping stroke, in dp
     */
    public void setStrokeWidth(int strokeWidth) {
        strokeWidthPx = strokeWidth * getResources().getDisplayMetrics().density;
        erasePaint.setStrokeWidth(strokeWidthPx);
    }

    /**
     * Makes the given view the cover. When it is the parent that an inflater added the cover layer
     * to (inflate(..., parent, true) returns the parent), the layer is the parent's last child.
     */
    public void setScratchView(View scratchView, ViewGroup parent) {
        View layer = scratchView == parent ? parent.getChildAt(parent.getChildCount() - 1) : scratchView;
        while (layer.getParent() != this) {
            layer = (View) layer.getParent();
        }
        cover = layer;
        cover.setVisibility(VISIBLE);
        erasePath.reset();
        revealed = false;
        resetMask();
        invalidate();
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMask();
    }

    private void resetMask() {
        maskWidth = getWidth();
        maskHeight = getHeight();
        mask = new boolean[Math.max(0, maskWidth * maskHeight)];
        wiped = 0;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != cover || erasePath.isEmpty()) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.drawPath(erasePath, erasePaint);
        canvas.restoreToCount(layer);
        return more;
    }

    /** While the cover is on, every touch scratches it instead of reaching the views below. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isScratchable() || super.onInterceptTouchEvent(event);
    }

    private boolean isScratchable() {
        return cover != null && !revealed && cover.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScratchable()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                erasePath.moveTo(x, y);
                erasePath.lineTo(x, y);
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                erasePath.lineTo(x, y);
                scratch(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Wipes the stroke from (x0, y0) to (x1, y1) on the mask and tells the listener. */
    private void scratch(float x0, float y0, float x1, float y1) {
        int before = wiped;
        float radius = strokeWidthPx / 2;
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        int steps = Math.max(1, (int) Math.ceil(length / Math.max(1, radius / 2)));
        for (int i = 0; i <= steps; i++) {
            wipeDisc(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, radius);
        }
        invalidate();
        if (wiped == before || mask.length == 0) {
            return;
        }
        float share = (float) wiped / mask.length;
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, share);
        }
        if (share > REVEAL_SHARE) {
            revealed = true;
            cover.setVisibility(GONE);
            if (revealListener != null) {
                revealListener.onRevealed(this);
            }
        }
    }

    private void wipeDisc(float cx, float cy, float radius) {
        int top = Math.max(0, (int) Math.floor(cy - radius));
        int bottom = Math.min(maskHeight - 1, (int) Math.ceil(cy + radius));
        int left = Math.max(0, (int) Math.floor(cx - radius));
        int right = Math.min(maskWidth - 1, (int) Math.ceil(cx + radius));
        float r2 = radius * radius;
        for (int y = top; y <= bottom; y++) {
            float dy = y + 0.5f - cy;
            for (int x = left; x <= right; x++) {
                float dx = x + 0.5f - cx;
                int i = y * maskWidth + x;
                if (dx * dx + dy * dy <= r2 && !mask[i]) {
                    mask[i] = true;
                    wiped++;
                }
            }
        }
    }
}
