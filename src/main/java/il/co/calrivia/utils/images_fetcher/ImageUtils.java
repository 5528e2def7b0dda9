package il.co.calrivia.utils.images_fetcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.LoggingHelper;

/**
 * Loads images into views: remote images through Glide, base64 images and vector resources
 * directly.
 */
public class ImageUtils {

    /**
     * The media server from the general declaration. Image paths that are not full URLs are
     * resolved against it.
     */
    public static String BASE_MEDIA_URL = "";

    private ImageUtils() {
    }

    /**
     * Loads the image asynchronously. A null or empty url clears the view.
     */
    public static void loadImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        // The application context keeps the load valid even if the view's activity is finishing.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(getFullUrl(url))
                .into(imageView);
    }

    private static String getFullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || BASE_MEDIA_URL == null || BASE_MEDIA_URL.isEmpty()) {
            return url;
        }
        if (BASE_MEDIA_URL.endsWith("/") && url.startsWith("/")) {
            return BASE_MEDIA_URL + url.substring(1);
        }
        if (!BASE_MEDIA_URL.endsWith("/") && !url.startsWith("/")) {
            return BASE_MEDIA_URL + "/" + url;
        }
        return BASE_MEDIA_URL + url;
    }

    /**
     * Shows a base64 encoded image, with or without a "data:image/...;base64," prefix. Nothing is
     * shown when the text does not decode to an image.
     */
    public static void convertBase64ToBitmap(ImageView imageView, String base64) {
        if (imageView == null || base64 == null || base64.isEmpty()) {
            return;
        }
        try {
            String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (IllegalArgumentException e) {
            LoggingHelper.d("convertBase64ToBitmap", e.getMessage());
        }
    }

    /**
     * Draws a drawable resource, vector or not, into a bitmap of its intrinsic size. Returns null
     * when the resource can't be drawn.
     */
    public static Bitmap createBitmapFromVector(int drawableRes) {
        Drawable drawable;
        try {
            drawable = AppCompatResources.getDrawable(BaseApplication.getApp(), drawableRes);
        } catch (RuntimeException e) {
            return null;
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
