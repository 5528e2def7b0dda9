/*
 * Holds a content page parsed from a server JSON object, with idNum, title, content and url read
 * from the keys "id", "title", "content" and "url".
 */
package il.co.calrivia.server_request_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

public class ContentPage extends BaseResponse {

    /**
     * Fields start as empty strings, so an instance not built through createResponse returns ""
     * rather than null from its getters.
     */
    private String idNum = "";
    private String title = "";
    private String content = "";
    private String url = "";

    public ContentPage() {
    }

    @Override
    public BaseResponse createResponse(JSONObject contentPageJson) {

        ContentPage contentPage = new ContentPage();
        contentPage.setIdNum(Parser.jsonParse(contentPageJson, "id", Parser.createTempString()));
        contentPage.setTitle(Parser.jsonParse(contentPageJson, "title", Parser.createTempString()));
        contentPage.setContent(Parser.jsonParse(contentPageJson, "content", Parser.createTempString()));
        contentPage.setUrl(Parser.jsonParse(contentPageJson, "url", Parser.createTempString()));

        return contentPage;
    }

    public String getIdNum() {
        return idNum;
    }

    private void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    private void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }
}
