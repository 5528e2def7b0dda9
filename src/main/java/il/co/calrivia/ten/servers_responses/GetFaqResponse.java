/*
 * Reads the FAQ categories from the "faqArr" entry, with an empty JSONObject as its default, into
 * a list that getItems returns after parseData.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.Faq;

import java.util.List;

import org.json.JSONObject;

/**
 * The FAQ categories, each with its questions, read from "faqArr".
 */
public class GetFaqResponse extends BaseServerRequestResponse {
    private List<Faq> items;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject faqObject = Parser.jsonParse(object, "faqArr", new JSONObject());
        items = Parser.createList(faqObject, new Faq());
    }

    public List<Faq> getItems() {
        // Null if parseData has not run yet.
        return items;
    }
}
