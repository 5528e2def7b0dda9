/*
 * Parses a fuel price row (full price, self price and id) from JSON, then attaches a display name
 * by matching the row's id against a list of FuelType codes. createSortResponse must run first, so
 * that id is set before setFuelDeviceName(List) compares against it.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import java.util.List;

import org.json.JSONObject;

public class TableFuel extends SortResponse {

    private String regulatorFullPrice, regulatorSelfPrice, id, fuelDeviceName;

    /**
     * Gives fuelDeviceName a non-null start value, which also holds for instances built inside
     * createSortResponse, since that method does not parse a name.
     */
    public TableFuel() {
        fuelDeviceName = "";
    }

    @Override
    protected SortResponse createSortResponse(JSONObject res) {
        TableFuel tableFuel = new TableFuel();
        tableFuel.regulatorFullPrice = Parser.jsonParse(res, "regulator_full_price", Parser.createTempString());
        tableFuel.regulatorSelfPrice = Parser.jsonParse(res, "regulator_self_price", Parser.createTempString());
        tableFuel.id = Parser.jsonParse(res, "id", Parser.createTempString());

        return tableFuel;
    }

    public String getRegulatorFullPrice() {
        return regulatorFullPrice;
    }

    public void setRegulatorFullPrice(String regulatorFullPrice) {
        this.regulatorFullPrice = regulatorFullPrice;
    }

    public String getRegulatorSelfPrice() {
        return regulatorSelfPrice;
    }

    public void setRegulatorSelfPrice(String regulatorSelfPrice) {
        this.regulatorSelfPrice = regulatorSelfPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFuelDeviceName() {
        return fuelDeviceName;
    }

    public void setFuelDeviceName(String fuelDeviceName) {
        this.fuelDeviceName = fuelDeviceName;
    }

    /**
     * Scans the whole list and keeps the title of the last FuelType whose code equals id. With
     * codes "1" and "2" and id "2", the name becomes the second type's title. With no match, or an
     * empty list, the previous name stays.
     */
    public void setFuelDeviceName(List<FuelType> fuelTypes) {
        for (FuelType type : fuelTypes) {
            if (type.getCode().equals(id))
                fuelDeviceName = type.getTitle();
        }
    }
}
