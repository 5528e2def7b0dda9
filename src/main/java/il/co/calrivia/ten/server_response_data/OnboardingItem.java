/*
 * Holds one onboarding item read from JSON (title, title position, content and image) and reports,
 * through IFeedOnboardingType, which cell layout it needs.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.interfaces.IFeedOnboardingType;

import org.json.JSONObject;

public class OnboardingItem extends SortResponse implements IFeedOnboardingType {
    private static final String KEY_TOP = "top";
    private static final String KEY_BOTTOM = "bottom";
    private String title;
    private String titlePosition;
    private String content;
    private String image;
    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        // Fills a new item from the JSON keys, so the receiver only serves as a factory.
        OnboardingItem response = new OnboardingItem();
        response.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        response.titlePosition = Parser.jsonParse(jsonObject, "title_position", Parser.createTempString());
        response.content = Parser.jsonParse(jsonObject, "content", Parser.createTempString());
        response.image = Parser.jsonParse(jsonObject, "image", Parser.createTempString());
        return response;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlePosition() {
        return titlePosition;
    }

    public String getContent() {
        return content;
    }


    public String getImage() {
        return image;
    }

    /**
     * Only the exact text "top" gives TOP. "bottom" and any other value, such as "middle" or "",
     * give BOTTOM.
     */
    @Override
    public OnboardingTypeEnum getCellType() {
        return titlePosition.equals(KEY_TOP) ? OnboardingTypeEnum.TOP : OnboardingTypeEnum.BOTTOM;
    }
}
