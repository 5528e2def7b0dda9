/*
 * Parses the reply to activating an accumulation benefit. parseData reads three keys
 * independently, each with an empty-object or false fallback, so a reply missing one part still
 * fills the other two.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.TenUser;

import org.json.JSONObject;

/**
 * The activated benefit ("accumulation_benefit"), whether it is now used ("is_used") and the user
 * with the balance left ("user").
 */
public class ActivateAccumulationBenefitResponse extends BaseServerRequestResponse {
    private AccumulationBenefit accumulationBenefit;
    private boolean isUsed;
    private TenUser user;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject benefitObject = Parser.jsonParse(object, "accumulation_benefit", new JSONObject());
        // The benefit is built even from an empty object when the key is absent, so a missing
        // benefit cannot be detected by checking for null.
        accumulationBenefit = (AccumulationBenefit) new AccumulationBenefit().createResponse(benefitObject);
        isUsed = Parser.jsonParse(object, "is_used", false);
        // TenUser.createResponse returns the instance it fills, so this user is never null. Its
        // logged-in state is set from whether its user id is empty.
        user = (TenUser) new TenUser().createResponse(Parser.jsonParse(object, "user", new JSONObject()));
    }

    public AccumulationBenefit getAccumulationBenefits() {
        return accumulationBenefit;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public TenUser getUser() {
        return user;
    }
}
