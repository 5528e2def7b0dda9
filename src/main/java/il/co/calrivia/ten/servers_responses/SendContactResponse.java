/*
 * Parses the "contact_confirmation" object of a reply into a ContactConfirmation, passing an empty
 * JSONObject as the fallback argument.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.ContactConfirmation;

import org.json.JSONObject;

public class SendContactResponse extends BaseServerRequestResponse {
    private ContactConfirmation contactConfiramation;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject jsonObject = Parser.jsonParse(object, "contact_confirmation", new JSONObject());
        // A fresh ContactConfirmation builds the result through createResponse, and the cast
        // expects that call to return the same type.
        contactConfiramation = (ContactConfirmation) new ContactConfirmation().createResponse(jsonObject);

    }

    public ContactConfirmation getContactConfiramation() {
        return contactConfiramation;
    }
}
