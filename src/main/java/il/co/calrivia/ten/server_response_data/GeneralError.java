/*
 * Holds a general error message and a URL. createSortResponse reads both as strings from the
 * "content" and "url" JSON keys into a new instance.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class GeneralError extends SortResponse {
    private String content;
    private String url;


    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        GeneralError response = new GeneralError();
        response.content = Parser.jsonParse(jsonObject, "content", Parser.createTempString());
        response.url = Parser.jsonParse(jsonObject, "url", Parser.createTempString());
        return response;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

}
