/*
 * Personal-zone entry carrying a balance string. It has the same shape as the accumulation entry
 * but is tagged POWER_CARD, so callers can tell the two apart.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.interfaces.IFeedPersonalZoneType;

public class FeedPersonalZonePowerCard implements IFeedPersonalZoneType {
    private final String balance;

    public FeedPersonalZonePowerCard(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    @Override
    public PersonalZoneTypeEnum getPersonalZoneType() {
        return PersonalZoneTypeEnum.POWER_CARD;
    }
}
