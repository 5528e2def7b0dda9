package il.co.calrivia.utils;

import android.widget.ImageView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.images_fetcher.ImageUtils;

/**
 * Shows the startup splash image into a view. The image is the one the server sent with the
 * settings ("splash_background_base64"), kept in the session: either a URL or base64 data.
 */
public class ImageSplasher {

    private ImageView view;

    public void setView(ImageView view) {
        this.view = view;
    }

    /**
     * Does nothing until a view is set, or when the session holds no splash image.
     */
    public void splashScreen() {
        if (view == null) {
            return;
        }
        String splashImage = BaseApplication.getApp().getSessionData().getSplashImageUrl();
        if (splashImage == null || splashImage.isEmpty()) {
            return;
        }
        if (splashImage.startsWith("http://") || splashImage.startsWith("https://")) {
            ImageUtils.loadImage(splashImage, view);
        } else {
            ImageUtils.convertBase64ToBitmap(view, splashImage);
        }
    }
}
