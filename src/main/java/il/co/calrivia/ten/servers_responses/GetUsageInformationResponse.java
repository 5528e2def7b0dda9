/*
 * Parses usage figures for one fueling device: the device id, the average sum and average litres
 * from the nested "averages" object, and the "sum_by_monthArr" object as a list of SumByMonthItem
 * entries.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.SumByMonthItem;

import java.util.List;

import org.json.JSONObject;

public class GetUsageInformationResponse extends BaseServerRequestResponse {
    private int fuelingDeviceId;
    private String avgSum;
    private String avgLitre;
    private List<SumByMonthItem> sumByMonthItemList;

    @Override
    protected void parseData(JSONObject object) {
        // Read from the top-level object, not from "averages".
        fuelingDeviceId = Parser.jsonParse(object, "fueling_device_id", 0);

        JSONObject averages = Parser.jsonParse(object, "averages", new JSONObject());
        avgSum = Parser.jsonParse(averages, "sum", Parser.createTempString());
        // The JSON key is "liter" while the field is avgLitre. Both averages are kept as the
        // strings received, with no numeric conversion.
        avgLitre = Parser.jsonParse(averages, "liter", Parser.createTempString());

        JSONObject sumByMonth = Parser.jsonParse(object, "sum_by_monthArr", new JSONObject());
        sumByMonthItemList = Parser.createList(sumByMonth, new SumByMonthItem());
    }

    public int getFuelingDeviceId() {
        return fuelingDeviceId;
    }

    public String getAvgSum() {
        return avgSum;
    }

    public String getAvgLitre() {
        return avgLitre;
    }

    public List<SumByMonthItem> getSumByMonthItemList() {
        return sumByMonthItemList;
    }
}
