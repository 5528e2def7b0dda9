/*
 * Lists beacon colors, each tied to a display text that toString returns and fromString matches,
 * so the two round-trip for every constant.
 */
package com.estimote.coresdk.cloud.model;

import com.estimote.coresdk.common.internal.utils.Preconditions;

/**
 * Beacon color.
 */
@SuppressWarnings("unused")
public enum Color {

    UNKNOWN("Unknown"),

    MINT_COCKTAIL("Mint Cocktail"),
    ICY_MARSHMALLOW("Icy Marshmallow"),
    BLUEBERRY_PIE("Blueberry Pie"),
    SWEET_BEETROOT("Sweet Beetroot"),
    CANDY_FLOSS("Candy Floss"),
    LEMON_TART("Lemon Tart"),
    VANILLA_JELLO("Vanilla Jello"),
    LIQUORICE_SWIRL("Liquorice Swirl"),

    WHITE("White"),
    TRANSPARENT("Transparent");

    public final String text;

    Color(String text) {
        this.text = text;
    }

    /**
     * Passes null to Preconditions.checkNotNull, then compares the exact, case-sensitive text of
     * each constant in declaration order. "Mint Cocktail" gives MINT_COCKTAIL, while "mint
     * cocktail" or any unlisted text gives UNKNOWN.
     */
    public static Color fromString(String colorString) {
        Preconditions.checkNotNull(colorString, "colorString == null");

        for (Color color : Color.values()) {
            if (colorString.equals(color.text)) {
                return color;
            }
        }

        return UNKNOWN;
    }

    @Override
    public String toString() {
        return text;
    }
}
