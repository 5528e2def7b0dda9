/*
 * Turns the "slidesArr" entry of the response into a list of OnboardingItem slides, parsed with a
 * new OnboardingItem as template, and exposes it through getOnboardingItems.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.OnboardingItem;

import java.util.List;

import org.json.JSONObject;

public class GetOnboardingResponse extends BaseServerRequestResponse {

    private List<OnboardingItem> onboardingItems;

    @Override
    protected void parseData(JSONObject res) {
        onboardingItems = Parser.createList(Parser.jsonParse(res, "slidesArr", new JSONObject()), new OnboardingItem());
    }

    public List<OnboardingItem> getOnboardingItems() {
        return onboardingItems;
    }
}
