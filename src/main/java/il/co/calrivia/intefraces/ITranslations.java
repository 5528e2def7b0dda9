/*
 * Contract for looking up translated text and colors by key, where every lookup takes a resource
 * id used as the default. The overloads return plain strings, strings with variables replaced, or
 * styled CharSequence text combining a color, an optional ClickableSpan, optional prefix, suffix
 * or word pieces and an underline flag.
 */
package il.co.calrivia.intefraces;

import android.text.style.ClickableSpan;

public interface ITranslations {

    String getTranslation(String key, int defaultId);

    /**
     * Takes any number of replacement values as varargs.
     */
    String getTranslationWithReplace(String key, int defaultId, String... variablesToReplace);

    int getTranslationColor(String key, int defaultColorId);

    CharSequence getSpannableTranslation(String key, int defaultId, int colorId, ClickableSpan clickableSpan, boolean useUnderlineSpan);

    CharSequence getSpannableTranslation(String key, int defaultId, int colorId, ClickableSpan clickableSpan);

    CharSequence getSpannableTranslation(String key, int defaultId, int colorId, String prefix, String suffix, ClickableSpan clickableSpan);

    CharSequence getSpannableTranslation(String key, int defaultId, int colorId);

    CharSequence getSpannableTranslation(String key, int defaultId, int colorId, boolean useUnderlineSpan);

    CharSequence getSpannableFromString(String translation, int colorId, ClickableSpan clickableSpan, boolean useUnderlineSpan);

    CharSequence getSpannableTranslation(String key, int defaultId, String firstWord, int color, String middleWord, String lastWord, ClickableSpan clickableSpan, boolean useUnderlineSpan);

    CharSequence getSpannableTranslation(String key, int defaultId, ClickableSpan clickableSpan);

    CharSequence getSpannableTranslation(String key, int defaultId);

}
