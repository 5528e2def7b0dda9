/*
 * Maps one FAQ entry from a server JSON object into four string fields. createSortResponse fills a
 * new SubFaq and returns it, leaving the object it is called on untouched, so any instance can
 * serve as the template for parsing further entries.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class SubFaq extends SortResponse {

    private String questionText, answerText, categoryId, active;

    /**
     * Each key is read with a fresh Parser.createTempString() as the third argument, and the
     * values go only onto the new object, never onto the receiver.
     */
    @Override
    protected SortResponse createSortResponse(JSONObject res) {
        SubFaq faq = new SubFaq();
        faq.questionText = Parser.jsonParse(res, "question_text", Parser.createTempString());
        faq.answerText = Parser.jsonParse(res, "answer_text", Parser.createTempString());
        faq.categoryId = Parser.jsonParse(res, "category_id", Parser.createTempString());
        faq.active = Parser.jsonParse(res, "active", Parser.createTempString());
        return faq;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getAnswerText() {
        return answerText;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getActive() {
        return active;
    }

}
