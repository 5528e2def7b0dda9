package il.co.calrivia.widgets;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.res.ResourcesCompat;

import il.co.calrivia.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * FontTypeface class helper for Fonts.
 * <p>
 * IMPORTANT NOTE:
 * The TYPEFACE constants are indexes into the FONTS list.
 */
public class FontTypeface {
    /**
     * These values index FONTS and are listed in the IntDef. A new constant needs a FONTS entry at
     * the same position.
     */
    public static final int TYPEFACE_NORMAL = 0;
    public static final int TYPEFACE_BOLD = 1;
    public static final int TYPEFACE_LIGHT = 2;
	public static final int TYPEFACE_MEDIUM = 3;
    private static HashMap<Integer, Typeface> typefaceHashMap;

    /**
     * The order must follow the TYPEFACE constants: regular, bold, light, medium.
     */
    private static final List<Integer> FONTS = new ArrayList<>(Arrays.asList(
            R.font.heebo_regular,
            R.font.heebo_bold,
            R.font.heebo_light,
            R.font.heebo_medium
    ));

    // Available Fonts.
    public enum FontType {
        HEEBO
    }

    /**
     * Source retention means this is only a compile-time check. An out-of-range int reaching
     * FONTS.get throws IndexOutOfBoundsException, which is not caught.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = false, value = {
            TYPEFACE_BOLD,
            TYPEFACE_NORMAL,
            TYPEFACE_LIGHT,
            TYPEFACE_MEDIUM
    })
    @interface InmanageTypeface { }

    /**
     * Get application TypefaceHashMap in order to set fonts on TextView
     *
     * @return HashMap
     */
    private static HashMap<Integer, Typeface> getTypefaceHashMap() {
        // Created lazily on first use, and each loaded Typeface is then shared by every view
        // asking for that key.
        if (typefaceHashMap == null) {
            typefaceHashMap = new HashMap<>();
        }
        return typefaceHashMap;
    }

    /**
     * This method make sure that font does not already exist in cache
     * If it does not, setting fonts (by font key) will set them in
     * <p>
     * NOTE: this method will work only with fonts that added to @InmanageTypeface in the head of this class.
     *
     * @param textView    font to set on this text view
     * @param typefaceKey Type of font to set from @InmanageTypeface
     */
    public static void setTypeface(TextView textView, @InmanageTypeface int typefaceKey) {
        //Check if we are in editMode - fonts are not loaded in authoring mode
        if (!textView.isInEditMode()) {
            boolean isExist = getTypefaceHashMap().containsKey(typefaceKey);
            if (isExist) {
                setTextViewTypeface(textView, getTypefaceHashMap().get(typefaceKey));
            } else {
                try {
                    // A null result from getFont is stored in the cache as well, so later calls
                    // with that key leave the view's typeface as it is.
                    Typeface typeface = ResourcesCompat.getFont(textView.getContext(), FONTS.get(typefaceKey));
                    setTextViewTypeface(textView, typeface);
                    getTypefaceHashMap().put(typefaceKey, typeface);

                } catch (Resources.NotFoundException e) {
                    // The fallback is not cached, so the font load is tried again on the next
                    // call.
                    setTextViewTypeface(textView, Typeface.DEFAULT);
                }
            }
        }
    }

    /**
     * Set font to textView from given Typeface
     *
     * @param textView text view to set on it the font
     * @param typeface font to be set on text view
     */
    private static void setTextViewTypeface(TextView textView, Typeface typeface) {
        // A null typeface leaves the view's current typeface in place.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * This is indication to FontTypeface that it's initialised - used for preview authoring
     */
    public static final boolean IS_INITIALISED = true;
}
