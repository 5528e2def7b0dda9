/*
 * Holds vehicle details for a fueling device, read from JSON: manufacturer, model, inspection
 * validity date and license plate, all kept as strings.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class FuelingDeviceInfo extends SortResponse {
    private String carManufacturer, carModel, carInspectionValidateDate, carLicensePlate;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        // Fills a new object and leaves the receiver unchanged.
        FuelingDeviceInfo response = new FuelingDeviceInfo();
        response.carManufacturer = Parser.jsonParse(jsonObject, "car_manufacturer", Parser.createTempString());
        response.carModel = Parser.jsonParse(jsonObject, "car_model", Parser.createTempString());
        // The JSON key is "car_inspection_validity_date". The value is stored as text with no date
        // parsing, so any date handling is left to callers.
        response.carInspectionValidateDate = Parser.jsonParse(jsonObject, "car_inspection_validity_date", Parser.createTempString());
        response.carLicensePlate = Parser.jsonParse(jsonObject, "car_license_plate", Parser.createTempString());

        return response;
    }

    public String getCarManufacturer() {
        return carManufacturer;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarInspectionValidateDate() {
        return carInspectionValidateDate;
    }

    public String getCarLicensePlate() {
        return carLicensePlate;
    }
}
