/*
 * Describes a fueling limit: a unit from FuelLimitTypeEnum and a float amount. Parsing turns the
 * numeric "unit" code into an enum constant. The static helper picks the first limit of a given
 * unit from a list.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.List;

import org.json.JSONObject;

public class FuelingLimit extends BaseResponse {
    private FuelLimitTypeEnum unit;
    private float limit;


    /**
     * Starts with NO_LIMIT, so hasLimit() is false until a unit is set; the limit stays 0.
     */
    public FuelingLimit() {
        this.unit = FuelLimitTypeEnum.NO_LIMIT;
    }

    public FuelingLimit(FuelLimitTypeEnum unit, float limit) {
        this.unit = unit;
        this.limit = limit;
    }

    /**
     * Returns the first list entry whose unit equals the requested one, or null when none match or
     * the list is empty.
     */
    public static FuelingLimit getFuelLimitType(List<FuelingLimit> limitList, FuelLimitTypeEnum fuelLimitTypeEnum) {
        for (FuelingLimit limit : limitList) {
            if (limit.getFuelLimitType() == fuelLimitTypeEnum)
                return limit;
        }

        return null;
    }

    public boolean hasLimit() {
        return unit != FuelLimitTypeEnum.NO_LIMIT;
    }


    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        FuelingLimit fuelingLimit = new FuelingLimit();
        fuelingLimit.unit = parseFuelingType(jsonObject);
        // The limit is read as a float with -1 as the default argument.
        fuelingLimit.limit = Parser.jsonParse(jsonObject, "limit", (float) -1);
        return fuelingLimit;
    }

    /**
     * Example: unit 2 gives LITER, 1 gives SUM and 3 gives COUPON. A unit of 0, which no constant
     * uses, and any other unknown code give NO_LIMIT.
     */
    private FuelLimitTypeEnum parseFuelingType(JSONObject jsonObject) {
        int unit = Parser.jsonParse(jsonObject, "unit", 0);
        for (FuelLimitTypeEnum fuelLimitTypeEnum : FuelLimitTypeEnum.values()) {
            if (unit == fuelLimitTypeEnum.type)
                return fuelLimitTypeEnum;
        }

        return FuelLimitTypeEnum.NO_LIMIT;
    }


    public float getLimit() {
        return limit;
    }

    public void setLimit(float limit) {
        this.limit = limit;
    }


    public FuelLimitTypeEnum getFuelLimitType() {
        return unit;
    }


    public enum FuelLimitTypeEnum {
        NO_LIMIT(-1), LITER(2), SUM(1), COUPON(3);

        private int type;

        FuelLimitTypeEnum(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

}
