package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * The user's power card (a prepaid company card): whether the user has one, whether it is
 * activated, and its remaining budget.
 */
public class Powercard extends BaseResponse {

    private boolean hasCard, activatedPowercard;
    private String budget;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        Powercard powercard = new Powercard();
        powercard.hasCard = Parser.jsonParse(jsonObject, "has_card", false);
        powercard.budget = Parser.jsonParse(jsonObject, "budget", Parser.createTempString());
        powercard.activatedPowercard = Parser.jsonParse(jsonObject, "activated_powercard", false);
        return powercard;
    }

    public boolean isHasCard() {
        return hasCard;
    }

    public boolean getActivatedPowercard() {
        return activatedPowercard;
    }

    public String getBudget() {
        return budget;
    }

    /**
     * The budget is refreshed locally from the home page and from the fueling limits.
     */
    public void setBudget(String budget) {
        this.budget = budget;
    }
}
