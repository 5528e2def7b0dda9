package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * The vehicle of a registration screen that offers to add another fueling card: its owner's id
 * number, license plate and fuel type.
 */
public class AdditionalFuelingCard extends BaseResponse {

    private String idNumber, licensePlate, fuelTypeId;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        AdditionalFuelingCard card = new AdditionalFuelingCard();
        card.idNumber = Parser.jsonParse(jsonObject, "id_number", Parser.createTempString());
        card.licensePlate = Parser.jsonParse(jsonObject, "license_plate", Parser.createTempString());
        card.fuelTypeId = Parser.jsonParse(jsonObject, "fuel_type_id", Parser.createTempString());
        return card;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getFuelTypeId() {
        return fuelTypeId;
    }
}
