/*
 * Personal-zone entry with no data of its own; it only reports the ELEVATION type.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.interfaces.IFeedPersonalZoneType;

public class FeedPersonalZoneElevation implements IFeedPersonalZoneType {

    @Override
    public PersonalZoneTypeEnum getPersonalZoneType() {
        return PersonalZoneTypeEnum.ELEVATION;
    }
}
