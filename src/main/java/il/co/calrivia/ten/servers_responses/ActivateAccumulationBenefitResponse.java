package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;

import org.json.JSONObject;

/**
 * The activated benefit ("accumulation_benefit") and whether it is now used ("is_used").
 */
public class ActivateAccumulationBenefitResponse extends BaseServerRequestResponse {
    private AccumulationBenefit accumulationBenefit;
    private boolean isUsed;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject benefitObject = Parser.jsonParse(object, "accumulation_benefit", new JSONObject());
        accumulationBenefit = (AccumulationBenefit) new AccumulationBenefit().createResponse(benefitObject);
        isUsed = Parser.jsonParse(object, "is_used", false);
    }

    public AccumulationBenefit getAccumulationBenefits() {
        return accumulationBenefit;
    }

    public boolean isUsed() {
        return isUsed;
    }
}
