/*
 * Holds two string constants used as translation keys.
 */
package il.co.calrivia.ten.utils;

public class TranslationKeys {
    public static final String LABEL_SUN_LITER_FUELING = "sun_liter_fueling";
    public static final String LABEL_YOUR_SAVING_SHKALS = "your_saving_shkals";
}
