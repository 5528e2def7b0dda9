package il.co.calrivia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * An id that does not clash with the ids aapt generates.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Draws the drawable at its intrinsic size with every opaque pixel painted in the given color.
     * A drawable with no intrinsic size is drawn at 1x1.
     */
    public static Bitmap getColoredBitmapFromDrawable(Drawable drawable, int color) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        tinted.setBounds(0, 0, width, height);
        tinted.draw(canvas);
        return bitmap;
    }
}
