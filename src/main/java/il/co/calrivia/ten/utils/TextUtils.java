/*
 * Builds styled text for display: underlined and coloured strings, brace placeholders filled or
 * bolded inside translation strings, formatted prices, and a price prefixed with a resized nis
 * string. The placeholder methods work on the first "{" and first "}" they find.
 */
package il.co.calrivia.ten.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.widgets.InManageTextView;

public class TextUtils {
    public static CharSequence getTenTextStyleWithUnderline(BaseApplication baseApplication, String key, int startColor, ClickableSpan clickableSpan){
        return baseApplication.getAppManager().getTranslations()
                .getSpannableTranslation(key, startColor,
                        baseApplication.getResources().getColor(R.color.blue_color), clickableSpan, true, false);
    }

    /**
     * color is a colour resource id, resolved here. A null text gives an empty builder with its
     * spans over zero characters.
     */
    public static SpannableStringBuilder getTextUnderline(TenApplication application, String text, boolean isBold, int color){
        if(text == null)
            text = "";

        SpannableStringBuilder textUnderline = new SpannableStringBuilder(text);

        int startIndex = 0;
        int endIndex = text.length();

        textUnderline.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);
        textUnderline.setSpan(new ForegroundColorSpan(application.getResources().getColor(color)), startIndex, endIndex, 0);

        if(isBold)
            textUnderline.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);

        return textUnderline;
    }

    /**
     * Each argument fills the first remaining {...} in turn. Example: "Pay {x} by {y}" with "5"
     * and "Monday" becomes "Pay 5 by Monday". Extra arguments are ignored once no braces remain,
     * and unfilled placeholders stay as written.
     */
    public static SpannableStringBuilder getTranslationWithReplace(String translation, boolean isBoldText, String... objectsToReplace){
        SpannableStringBuilder translationWithReplace = new SpannableStringBuilder(translation);

        for(String objectToReplace : objectsToReplace){
            if(translationWithReplace.toString().contains("{") && translationWithReplace.toString().contains("}")){
                int startIndex = translationWithReplace.toString().indexOf("{");
                int endIndex = translationWithReplace.toString().indexOf("}");
                if(isBoldText)
                    translationWithReplace.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);

                //prevent replace with null
                if(objectToReplace == null)
                    objectToReplace = "";
                // The end index is one past the "}", so the braces are replaced too.
                translationWithReplace = translationWithReplace.replace(startIndex, endIndex + 1, objectToReplace);
            }
        }
        return translationWithReplace;
    }

    public static SpannableStringBuilder getTextBolded(String text){
        SpannableStringBuilder textSpannable = new SpannableStringBuilder(text);

        if(textSpannable.toString().contains("{") && textSpannable.toString().contains("}")){
            int startIndex = textSpannable.toString().indexOf("{");
            int endIndex = textSpannable.toString().indexOf("}");
            textSpannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            // Deleting "{" first shifts "}" left by one, hence endIndex - 1. Example: "Save {10}
            // now" becomes "Save 10 now" with "10" bold.
            textSpannable.delete(startIndex, startIndex + 1);
            textSpannable.delete(endIndex - 1, endIndex);
        }

        return textSpannable;
    }

    public static String getFormatPrice(float price){
        String format = "%.2f";
        int intPrice = (int) price;
        // A zero integer part skips the whole-number test, so values between -1 and 1 keep two
        // decimals. Example: 3.0 gives "3", 3.5 gives "3.50", 0.5 gives "0.50". String.format uses
        // the default locale's decimal separator.
        if(intPrice != 0) {
           if(price % intPrice == 0)
               format = "%.0f";
        }

        return String.format(format, price);
    }

    public static String getFormatPrice(String price){

        return getFormatPrice(NumberUtils.getFloatFromString(price));
    }

    public static Spannable getSpannablePrice(InManageTextView textView,  String price, float constantDefaultPixels){
        String nis = textView.getContext().getResources().getString(R.string.nis);
        Spannable spannablePrice = new SpannableString(nis+price);

        float defaultPixels = ScreenUtils.convertDpToPixel(textView.getContext(), constantDefaultPixels);
        float defaultTextSize = textView.getTextSize();
        // Only the prefix is resized, to constantDefaultPixels converted for the screen, relative
        // to the view's text size. Example: 24 px over a 48 px text size gives a factor of 0.5.
        float relativeSize = defaultPixels / defaultTextSize;
        RelativeSizeSpan spaceSpan = new RelativeSizeSpan(relativeSize);
        spannablePrice.setSpan(spaceSpan,0,nis.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannablePrice;
    }
}
