/*
 * parseData takes the content_page object from the reply data and builds a ContentPage from it
 * through its createResponse.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_request_data.ContentPage;

import org.json.JSONObject;

/**
 * The content page (title and HTML content) read from "content_page".
 */
public class GetContentResponse extends BaseServerRequestResponse {

    private ContentPage contentPage;

    @Override
    protected void parseData(JSONObject jsonObject) {
        JSONObject contentPageObject = Parser.jsonParse(jsonObject, "content_page", new JSONObject());
        // A missing content_page passes an empty object to createResponse, whose result is cast
        // back to ContentPage.
        contentPage = (ContentPage) new ContentPage().createResponse(contentPageObject);
    }

    public ContentPage getContentPage() {
        return contentPage;
    }
}
