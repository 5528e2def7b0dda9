package il.co.calrivia.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import il.co.calrivia.R;

/**
 * Reads numbers from texts that may be empty or not numeric (giving 0), and shows prices with a
 * currency symbol in its own size.
 */
public class NumberUtils {

    private static final String VALUE_PLACEHOLDER = "{value}";

    private NumberUtils() {
    }

    public static int getNumberFromStringInteger(String text) {
        return (int) getDoubleFromString(text);
    }

    public static int getIntegerFromString(String text) {
        return (int) getDoubleFromString(text);
    }

    /**
     * Whole numbers are read exactly (a millisecond time does not fit a double's rounding).
     */
    public static long getLongFromString(String text) {
        if (text == null)
            return 0L;
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return (long) getDoubleFromString(text);
        }
    }

    public static float getFloatFromString(String text) {
        return (float) getDoubleFromString(text);
    }

    public static double getDoubleFromString(String text) {
        if (text == null)
            return 0;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Puts the value in the template's "{value}": "{value}% discount" and "5" give "5% discount".
     */
    public static String getStringWithReplace(String template, String value) {
        return template.replace(VALUE_PLACEHOLDER, value);
    }

    /**
     * Shows the shekel sign before the price, the sign in the size of the dimension resource.
     */
    public static void setTextWithNisSymbolWithSpan(String price, TextView textView, int symbolSizeDimenRes, Context context) {
        setTextWithSymbolWithSpan(price, context.getString(R.string.nis), textView, symbolSizeDimenRes, true, context);
    }

    /**
     * Shows the value with the symbol before or after it, the symbol in the size of the dimension
     * resource.
     */
    public static void setTextWithSymbolWithSpan(String value, String symbol, TextView textView, int symbolSizeDimenRes,
                                                 boolean isSymbolFirst, Context context) {
        String text = isSymbolFirst ? symbol + value : value + symbol;
        int symbolStart = isSymbolFirst ? 0 : value.length();
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(symbolSizeDimenRes)),
                symbolStart, symbolStart + symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }
}
