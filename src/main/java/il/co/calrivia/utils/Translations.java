package il.co.calrivia.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.User;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.managers.BaseAppManager;
import il.co.calrivia.widgets.DelayClick;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Looks up texts by key in a map held in memory and on disk, with Android string resources as
 * fallback, and handles two markups: "[a|b|c]" chooses a text by the user's gender, "{...}" marks
 * a part to replace or style.
 */
public class Translations implements ITranslations {

    /**
     * Scratch value overwritten by both getTextByGender and getTranslationWithReplace; it only
     * means something right after it is set.
     */
    private String requiredString;

/* ************************************************************************************************
 * Vars
 * ***********************************************************************************************/

    private static final String START_REGEX = "{";
    private static final String END_REGEX = "}";
    private final BaseApplication baseApplication;
    private HashMap<String, String> translationsMap;
    /**
     * setTranslation writes and getTranslation reads under this name and TRANSLATION_MAP, so
     * renaming either leaves the saved map unread until setTranslation runs again.
     */
    private static final String FILENAME = BaseAppManager.class.getSimpleName();
    private static final String TRANSLATION_MAP = "translation_map";

    /**
     * A LinkedHashMap fits the HashMap field because it extends HashMap.
     */
    private final Type TRANSLATION_MAP_TYPE = new TypeToken<LinkedHashMap<String, String>>() {
    }.getType();

/* ************************************************************************************************
 * Methods
 * ***********************************************************************************************/

    public Translations(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
    }

    @Override
    public int getTranslationColor(String key, int colorResourceInt) {

        HashMap<String, String> colorsHashMap = baseApplication.getSessionData().getGeneralDeclarationResponse().getColorsHashMap();

        return colorsHashMap.containsKey(key) ?
                NumberUtils.getIntegerFromString(colorsHashMap.get(key)) :
                baseApplication.getResources().getColor(colorResourceInt);

    }

    // Checks if the translation contain gender by [x | y | z] nomenclature
    // and replaces the translation by user gender
    private String getTextByGender(String text) {

        if (text != null) {

            // Only the first "[" and the first "]" are used, so a text holds at most one gender
            // choice.
            if (text.contains("[") && text.contains("]")) {

                int startIndex = text.indexOf("[");
                int endIndex = text.indexOf("]");

                String startWithoutBracket = text.split("\\[")[0];

                // Example: "Hi [a|b|c]!" gives partsAfterBracket = {"a|b|c", "!"}; for MALE the
                // result is "Hi b!".
                String[] partsAfterBracket = text.split("\\[")[1].split("\\]");
                String endWithoutBracket = partsAfterBracket.length > 1 ? partsAfterBracket[1] : partsAfterBracket[0];

                requiredString = text.substring(startIndex + 1, endIndex);
                // Parts go unknown, male, female; a missing part throws
                // ArrayIndexOutOfBoundsException when that gender is asked for.
                String[] genderParts = requiredString.split("\\|");
                // The gender is read on every call, so a change of user shows on the next lookup
                // without reloading the map.
                User.GenderTypeEnum currUserGender = baseApplication.getUserAccountManager().getUser().getUserTypeEnum();

                // Parts are ordered: unknown, male, female
                switch (currUserGender) {

                    case UNKNOWN:
                        text = genderParts[0];
                        break;

                    case MALE:
                        text = genderParts[1];
                        break;

                    case FEMALE:
                        text = genderParts[2];
                        break;

                    default:
                        text = null;
                        break;

                }

                if (partsAfterBracket.length != 1)
                    text = startWithoutBracket + text + endWithoutBracket;
                else
                    text = startWithoutBracket + text;

            }

        }

        // A null input, or a gender outside the three cases, gives "" instead of null.
        return text == null ? "" : text;

    }

    public String getTranslation(String key) {
        return getTranslation(key, R.string.missing_translation);
    }

    /**
     * When "key" is missing -> it's tried to catch corresponding text in android's resources.
     * If there's missing text also in android's resources -> it's recommended to use
     * R.string.missing_translation as int - to keep trying to catch text from missing translation
     * text.
     */

    @Override
    public String getTranslation(String key, int defaultTranslationResource) {

        // Only an empty key together with resource 0 returns early; an empty key with a real
        // resource still falls back to that resource.
        if (key.isEmpty() && defaultTranslationResource == 0)
            return "";

        String text = null;

        // Check if translation HashMap was already loaded
        if (translationsMap != null && !translationsMap.isEmpty()) {
            text = translationsMap.get(key);

            // A resource id of 0 here throws Resources.NotFoundException; this text also passes
            // through getTextByGender.
            if (text == null)
                text = baseApplication.getResources().getString(
                        defaultTranslationResource);

            text = getTextByGender(text);

            return text;
        }

        String translationsString = baseApplication.readFromDisk(
                FILENAME, TRANSLATION_MAP);

        // Gson returns null for null or empty input, hence the check below.
        translationsMap = new Gson().fromJson(translationsString, TRANSLATION_MAP_TYPE);

        if (translationsMap != null)
            text = translationsMap.get(key);

        if (text == null) {
            text = baseApplication.getResources().getString(defaultTranslationResource);
        }

        text = getTextByGender(text);

        return text;
    }

    /*
    Returns the text from translation but also replace parts. Each part that is in "{xxxx}" nomenclature
    will be replaced with String in replaceIn string array. The size String array must be the same
    as the amount of "{}" in the text.
     */
    @Override
    public String getTranslationWithReplace(String key, int defaultTranslationResource, String... replaceIn) {

        String text = getTranslation(key, defaultTranslationResource);

        // Each replacement fills the first remaining mark, and String.replace swaps every copy of
        // that exact mark. Example: "Hi {n}, {c} new" with ("A", "3") gives "Hi A, 3 new". Surplus
        // replacements are ignored; marks beyond the last replacement stay in the text.
        for (String replacement : replaceIn) {

            if (text.contains(START_REGEX) && text.contains(END_REGEX)) {

                int startI = text.indexOf(START_REGEX);
                // The first "}" must come after the first "{", or substring throws.
                int endI = text.indexOf(END_REGEX);

                requiredString = text.substring(startI + 1, endI);

                // An empty replacement keeps the mark's own text without braces: "{name}" becomes
                // "name".
                if (replacement.isEmpty()) {
                    text = text.replace("{" + requiredString + "}", requiredString);
                } else
                    text = text.replace("{" + requiredString + "}", replacement);

            }

        }

        return text;

    }

    /**
     * The marked part ends up black and bold, with no underline.
     */
    @Override
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource) {

        // Get translation from Translations for text that contain {XX} marks

        return getSpannableTranslation(key, defaultTranslationResource, 0, (ClickableSpan) null);

    }

    /**
     * underline defaults to true, so without a click span the marked part is also underlined.
     */
    @Override
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource, int color) {

        return getSpannableTranslation(key, defaultTranslationResource, color, true);

    }

    @Override
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource, int color, boolean underline) {

        return getSpannableTranslation(key, defaultTranslationResource, "", color, START_REGEX, END_REGEX,
                null, underline);

    }

    @Override
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource, int color,
                                                ClickableSpan clickableSpan) {
        return getSpannableTranslation(key, defaultTranslationResource, color, START_REGEX, END_REGEX,
                clickableSpan);
    }

    @Override
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource, int color,
                                                String startRegex, String endRegex,
                                                ClickableSpan clickableSpan) {
        return getSpannableTranslation(key, defaultTranslationResource, "", color, startRegex, endRegex,
                clickableSpan, false);
    }

    @Override
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource,
                                                ClickableSpan clickableSpan) {

        return getSpannableTranslation(key, defaultTranslationResource, 0, clickableSpan);

    }

    @Override
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource, int color,
                                                ClickableSpan clickableSpan, boolean underline) {

        return getSpannableTranslation(key, defaultTranslationResource, "", color, START_REGEX, END_REGEX,
                clickableSpan, underline);

    }

    /**
     * The only public path that can turn the bold style off.
     */
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource, int color,
                                                ClickableSpan clickableSpan, boolean underline,
                                                boolean boldStyle) {

        return getSpannableTranslation(key, defaultTranslationResource, "", color, START_REGEX, END_REGEX,
                clickableSpan, underline, boldStyle);

    }

    @Override
    public CharSequence getSpannableTranslation(String key, int defaultTranslationResource, String additionalString,
                                                int color, String START_REGEX, String END_REGEX,
                                                ClickableSpan clickableSpan, boolean underline) {

        return getSpannableTranslation(key, defaultTranslationResource, additionalString, color, START_REGEX,
                END_REGEX, clickableSpan, underline, true);

    }

    /*
    key - key of the string in translations
    defaultTranslationResource - id of the string in resources
    additionalString - text used instead of the translation when not empty
    color
    START_REGEX,
    END_REGEX,
    clickableSpan
    underline - passed to the click span, or underlines the marked part when there is no click span
    boldStyle - sets a bold style on the marked part
     */
    private CharSequence getSpannableTranslation(String key, int defaultTranslationResource, String additionalString,
                                                 int color, String START_REGEX, String END_REGEX,
                                                 ClickableSpan clickableSpan, boolean underline,
                                                 boolean boldStyle) {

        // Get translation from Translations for text that contain {XX} marks
        if (additionalString.isEmpty()) {
            // A non-empty additionalString is styled as given; key and defaultTranslationResource
            // are then unused.
            additionalString = getTranslation(key, defaultTranslationResource);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(additionalString);

        if (additionalString.contains(String.valueOf(START_REGEX)) &&
                additionalString.contains(String.valueOf(END_REGEX))) {
            // Only the first pair of marks is styled, and the end mark must come after the start
            // mark or setSpan throws. Marks must be single characters, since one character is
            // deleted at each.
            int startIndex = additionalString.indexOf(START_REGEX);
            int endIndex = additionalString.indexOf(END_REGEX);

            if (clickableSpan != null) {

                ssb.setSpan(new DelayClick(clickableSpan, underline), startIndex, endIndex, 0);

            } else {

                if (underline) {

                    ssb.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);

                }

            }

            // 0 stands for "no color" and becomes black, so Color.TRANSPARENT, which is also 0,
            // cannot be requested.
            if (color == 0) {

                color = Color.BLACK;

            }

            ssb.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, 0);

            if (boldStyle) {

                ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            }

            // Deleting the start mark first shifts the end mark to endIndex - 1. Example: "Read
            // {terms} now" has "{" at 5 and "}" at 11; spans cover 5..11, the first delete gives
            // "Read terms} now" with spans 5..10, then "}" at 10 goes, leaving "terms" styled.
            ssb.delete(startIndex, startIndex + 1);
            ssb.delete(endIndex - 1, endIndex);

        }

        return ssb;

    }

    /**
     * Builds a spannable from the given text, styling the part between the {} marks.
     */
    @Override
    public CharSequence getSpannableFromString(String translation, int color, ClickableSpan clickableSpan, boolean underline) {

        return getSpannableFromString(translation, color, clickableSpan, underline, true);

    }

    /**
     * Builds a spannable from the given text, styling the part between the {} marks.
     *
     * @param boldStyle if true, the marked part gets a bold style
     */
    private CharSequence getSpannableFromString(String translation, int color, ClickableSpan clickableSpan, boolean underline, boolean boldStyle) {

        // With key "" and resource 0, an empty translation yields "" rather than a resource
        // lookup.
        return getSpannableTranslation("", 0, translation, color, START_REGEX, END_REGEX,
                clickableSpan, underline, boldStyle);

    }

    /**
     * When retrieving translations, save it on file, so retrieval from saved translation map will be faster.
     *
     * @param translations
     */
    public void setTranslation(HashMap<String, String> translations) {

        // The map is kept by reference, so later changes to it show in lookups but not in the
        // saved copy.
        translationsMap = translations;
        String translationsString = new Gson().toJson(translations);
        baseApplication.writeToDisk(FILENAME, TRANSLATION_MAP, translationsString);

    }

}
