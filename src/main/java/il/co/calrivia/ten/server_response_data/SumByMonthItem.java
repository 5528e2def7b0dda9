/*
 * Holds one month's total as month, year and sum strings read from JSON, plus a height that
 * parsing never sets. createSortResponse builds and returns a new instance; height is filled in
 * afterwards by the caller through setHeight.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class SumByMonthItem extends SortResponse {

    private String month, year, sum;
    /**
     * Stays 0 until setHeight is called, because createSortResponse does not read it from the
     * JSON.
     */
    private int height;

    @Override
    protected SortResponse createSortResponse(JSONObject res) {
        SumByMonthItem sumByMonthItem = new SumByMonthItem();
        sumByMonthItem.month = Parser.jsonParse(res, "month", Parser.createTempString());
        sumByMonthItem.year = Parser.jsonParse(res, "year", Parser.createTempString());
        sumByMonthItem.sum = Parser.jsonParse(res, "sum", Parser.createTempString());
        return sumByMonthItem;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getSum() {
        return sum;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
