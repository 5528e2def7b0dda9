package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.data.RegistrationScreenQueue;
import il.co.calrivia.ten.data.RegistrationScreenQueue.ScreenType;

import org.json.JSONObject;

/**
 * A screen of the server-driven registration (or add-vehicle) flow, from "next_screensArr". Two
 * items are equal when they name the same screen, so the screen queue holds each screen once.
 */
public class ScreenItem extends SortResponse {

    /**
     * REGISTER_SUCCESSFUL ends the flow; it is also the type of an unknown screen name.
     */
    private ScreenType screenType = ScreenType.REGISTER_SUCCESSFUL;
    private String url = Parser.createTempString();
    private String content = Parser.createTempString();
    private AdditionalFuelingCard additionalFuelingCard = new AdditionalFuelingCard();

    public ScreenItem() {
    }

    public ScreenItem(ScreenItem screenItem) {
        this.screenType = screenItem.screenType;
        this.url = screenItem.url;
        this.content = screenItem.content;
        this.additionalFuelingCard = screenItem.additionalFuelingCard;
    }

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        ScreenItem screenItem = new ScreenItem();
        screenItem.screenType = RegistrationScreenQueue.getScreenTypeByName(Parser.jsonParse(jsonObject, "screen", Parser.createTempString()));
        screenItem.url = Parser.jsonParse(jsonObject, "url", Parser.createTempString());
        screenItem.content = Parser.jsonParse(jsonObject, "content", Parser.createTempString());
        screenItem.additionalFuelingCard = (AdditionalFuelingCard) new AdditionalFuelingCard()
                .createResponse(Parser.jsonParse(jsonObject, "additional_fueling_card", new JSONObject()));
        return screenItem;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    /**
     * The page the screen shows (the credit card page, the terms of use).
     */
    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public AdditionalFuelingCard getAdditionalFuelingCard() {
        return additionalFuelingCard;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScreenItem && ((ScreenItem) o).screenType == screenType;
    }

    @Override
    public int hashCode() {
        return screenType.hashCode();
    }
}
