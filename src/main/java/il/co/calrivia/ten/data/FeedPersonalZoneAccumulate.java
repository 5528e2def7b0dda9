/*
 * Personal-zone entry carrying a balance string. getPersonalZoneType always returns ACCUMULATION,
 * the tag a caller can switch on to tell it from the other IFeedPersonalZoneType entries.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.interfaces.IFeedPersonalZoneType;

public class FeedPersonalZoneAccumulate implements IFeedPersonalZoneType {
    private final String balance;

    public FeedPersonalZoneAccumulate(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    @Override
    public PersonalZoneTypeEnum getPersonalZoneType() {
        return PersonalZoneTypeEnum.ACCUMULATION;
    }
}
