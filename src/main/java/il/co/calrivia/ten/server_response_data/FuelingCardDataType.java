/*
 * Describes a fueling card parsed from JSON: its card type, fuel type code and whether it is an
 * additional card.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class FuelingCardDataType extends SortResponse {
    private String cardType;
    private String fuelTypeId;
    private boolean isAdditionalCard;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        FuelingCardDataType response = new FuelingCardDataType();
        response.cardType = Parser.jsonParse(jsonObject, "card_type", Parser.createTempString());
        // The "fuel_type_code" key is stored in fuelTypeId.
        response.fuelTypeId = Parser.jsonParse(jsonObject, "fuel_type_code", Parser.createTempString());
        response.isAdditionalCard = Parser.jsonParse(jsonObject, "is_additional_card", false);

        return response;
    }


    /**
     * Returns "" instead of null, so callers can compare or display the value without a null
     * check; getFuelTypeId does the same.
     */
    public String getCardType() {
        return cardType == null? "" : cardType;
    }

    public String getFuelTypeId() {
        return fuelTypeId == null? "" : fuelTypeId;
    }

    public boolean isAdditionalCard() {
        return isAdditionalCard;
    }
}
