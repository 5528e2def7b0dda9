/*
 * Reads the user's accumulation benefits from the reply into a list for
 * getAccumulationBenefitsList. It also tags the response with a fixed cell type, so code holding
 * any IDiscountResponse can tell which kind of discount reply it has.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.interfaces.IDiscountResponse;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's accumulation benefits, tagged as a benefit cell for discount lists.
 */
public class GetAccumulationBenefitsResponse extends BaseServerRequestResponse implements IDiscountResponse {
    private List<AccumulationBenefit> accumulationBenefitList;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject benefitsObject = Parser.jsonParse(object, "accumulation_benefits", new JSONObject());
        // A blank AccumulationBenefit is handed to createList as the item type, as the other list
        // replies here do.
        accumulationBenefitList = Parser.createList(benefitsObject, new AccumulationBenefit());
    }

    public List<AccumulationBenefit> getAccumulationBenefitsList() {
        // Null until parseData has run.
        return accumulationBenefitList;
    }

    @Override
    public DiscountResponseEnum getCellType() {
        // Fixed for every instance, whatever the list holds.
        return DiscountResponseEnum.BENEFIT_RESPONSE;
    }
}
