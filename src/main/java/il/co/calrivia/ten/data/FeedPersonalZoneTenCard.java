/*
 * Personal-zone entry holding an id and a title, both fixed at construction. getPersonalZoneType
 * always returns TEN_CARD regardless of either field.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.interfaces.IFeedPersonalZoneType;

public class FeedPersonalZoneTenCard implements IFeedPersonalZoneType {
    private final String id;
    private final String title;

    public FeedPersonalZoneTenCard(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public PersonalZoneTypeEnum getPersonalZoneType() {
        return PersonalZoneTypeEnum.TEN_CARD;
    }

}
