/*
 * Parses the contact-form confirmation into a new instance holding an icon string and a text
 * string. A missing key gets the Parser.createTempString() default.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * The confirmation shown after a contact form is sent: an icon and a text.
 */
public class ContactConfirmation extends BaseResponse {

    private String icon, text;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        // A new object is returned, so the instance that createResponse is called on stays
        // unchanged.
        ContactConfirmation contactConfirmation = new ContactConfirmation();
        contactConfirmation.icon = Parser.jsonParse(jsonObject, "icon", Parser.createTempString());
        contactConfirmation.text = Parser.jsonParse(jsonObject, "text", Parser.createTempString());
        return contactConfirmation;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
