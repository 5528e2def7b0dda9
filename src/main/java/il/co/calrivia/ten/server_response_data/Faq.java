/*
 * Parses one FAQ category. It keeps the "active" string as sent and builds the category's
 * questions from "sub_faqArr" as SubFaq items.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * A FAQ category with its questions. "active" is "1" for a category that is shown.
 */
public class Faq extends SortResponse {

    private String active;
    private List<SubFaq> subFaqList;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Faq faq = new Faq();
        faq.active = Parser.jsonParse(jsonObject, "active", Parser.createTempString());
        // Parser.createList is given the "sub_faqArr" object, with an empty JSONObject when the
        // key is missing, plus a blank SubFaq that it uses to parse each entry.
        faq.subFaqList = Parser.createList(Parser.jsonParse(jsonObject, "sub_faqArr", new JSONObject()), new SubFaq());
        return faq;
    }

    public String getActive() {
        return active;
    }

    public List<SubFaq> getSubFaqList() {
        return subFaqList;
    }
}
