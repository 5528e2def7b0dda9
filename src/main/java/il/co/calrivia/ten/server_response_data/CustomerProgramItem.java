/*
 * Holds one customer program entry read from JSON: name, description and notes, plus a type and an
 * integer value for each of three benefits (fuel, surroundings, store). createSortResponse fills a
 * new instance instead of this one, so the receiver only acts as a factory. The three benefit
 * strings and the extended flag are never read from JSON; callers set them afterwards.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class CustomerProgramItem extends SortResponse {
    private String name, description, notes;
    /**
     * createSortResponse does not fill these fields. They stay null until the matching setter is
     * called.
     */
    private String fuelBenefitString, surroundingBenefitString, storeBenefitString;
    private int fuelBenefitType, surroundingBenefitType, storeBenefitType;
    private int fuelBenefitValue, surroundingBenefitValue, storeBenefitValue;
    /**
     * Local state that is unrelated to the JSON; each parsed instance starts false.
     */
    private boolean isExtended = false;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        CustomerProgramItem response = new CustomerProgramItem();
        // Text fields pass Parser.createTempString() as their default argument.
        response.name = Parser.jsonParse(jsonObject, "name", Parser.createTempString());
        response.description = Parser.jsonParse(jsonObject, "description", Parser.createTempString());
        response.notes = Parser.jsonParse(jsonObject, "notes", Parser.createTempString());
        // Every type and value is read as an int with 0 as the default argument. The JSON keys use
        // the "surroundings_" prefix, while the fields use "surrounding".
        response.fuelBenefitType = Parser.jsonParse(jsonObject, "fuel_benefit_type", 0);
        response.fuelBenefitValue = Parser.jsonParse(jsonObject, "fuel_benefit_value", 0);
        response.surroundingBenefitType = Parser.jsonParse(jsonObject, "surroundings_benefit_type", 0);
        response.surroundingBenefitValue = Parser.jsonParse(jsonObject, "surroundings_benefit_value", 0);
        response.storeBenefitType = Parser.jsonParse(jsonObject, "store_benefit_type", 0);
        response.storeBenefitValue = Parser.jsonParse(jsonObject, "store_benefit_value", 0);

        return response;
    }


    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getNotes() {
        return notes;
    }

    public int getFuelBenefitType() {
        return fuelBenefitType;
    }

    public int getFuelBenefitValue() {
        return fuelBenefitValue;
    }

    public int getSurroundingBenefitType() {
        return surroundingBenefitType;
    }

    public int getSurroundingBenefitValue() {
        return surroundingBenefitValue;
    }

    public int getStoreBenefitType() {
        return storeBenefitType;
    }

    /**
     * Returns the store benefit value, despite the doubled "Get" in the name.
     */
    public int getGetStoreBenefitValue() {
        return storeBenefitValue;
    }

    public String getFuelBenefitString() {
        return fuelBenefitString;
    }

    public void setFuelBenefitString(String fuelBenefitString) {
        this.fuelBenefitString = fuelBenefitString;
    }

    public String getSurroundingBenefitString() {
        return surroundingBenefitString;
    }

    public void setSurroundingBenefitString(String surroundingBenefitString) {
        this.surroundingBenefitString = surroundingBenefitString;
    }

    public String getStoreBenefitString() {
        return storeBenefitString;
    }

    public void setStoreBenefitString(String storeBenefitString) {
        this.storeBenefitString = storeBenefitString;
    }

    public boolean isExtended() {
        return isExtended;
    }

    public void setExtended(boolean extended) {
        isExtended = extended;
    }
}
