/*
 * Declares a personal zone feed contract that reports a menu item, accumulation, TEN card, power
 * card or elevation kind.
 */
package il.co.calrivia.ten.interfaces;

public interface IFeedPersonalZoneType {

    PersonalZoneTypeEnum getPersonalZoneType();

    enum PersonalZoneTypeEnum {
        MENU_ITEM,
        ACCUMULATION,
        TEN_CARD,
        POWER_CARD,
        ELEVATION
    }
}
