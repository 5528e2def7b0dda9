package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.data.ActionButton;

import java.util.List;

import org.json.JSONObject;

/**
 * A popup the server sends with a reply: {"key","title","sub_title","content","buttonsArr"}.
 * The key marks the popup as shown on disk, so each one shows once; its part before "_" is the id
 * that setSettings' "remove_pupups_cacheArr" names to show it again.
 */
public class PopupResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String key;
    private String title;
    private String subTitle;
    private String content;
    private List<ActionButton> actionBtnList;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        PopupResponse popupResponse = new PopupResponse();
        popupResponse.key = Parser.jsonParse(jsonObject, "key", Parser.createTempString());
        popupResponse.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        popupResponse.subTitle = Parser.jsonParse(jsonObject, "sub_title", Parser.createTempString());
        popupResponse.content = Parser.jsonParse(jsonObject, "content", Parser.createTempString());
        popupResponse.actionBtnList = Parser.createList(Parser.jsonParse(jsonObject, "buttonsArr", new JSONObject()), new ActionButton());
        return popupResponse;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }

    public List<ActionButton> getActionBtnList() {
        return actionBtnList;
    }
}
