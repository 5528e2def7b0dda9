/*
 * Personal-zone entry holding a list of PersonalZoneItem objects, whose type is always MENU_ITEM.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.interfaces.IFeedPersonalZoneType;
import il.co.calrivia.ten.server_response_data.PersonalZoneItem;

import java.util.List;

/**
 * The final field stops the list reference from being swapped, but the getter returns that same
 * list, so any change made through the returned reference is seen here too.
 */
public class FeedPersonalZoneMenuItem implements IFeedPersonalZoneType{
    private final List<PersonalZoneItem> personalZoneItem;


    public FeedPersonalZoneMenuItem(List<PersonalZoneItem> personalZoneItem) {
        this.personalZoneItem = personalZoneItem;
    }

    public List<PersonalZoneItem> getPersonalZoneItem() {
        return personalZoneItem;
    }

    @Override
    public PersonalZoneTypeEnum getPersonalZoneType() {
        return PersonalZoneTypeEnum.MENU_ITEM;
    }
}
