package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

/**
 * A region of the country that stations can be filtered by; a station's "region_id" is the id of
 * its region, and region id 0 stands for all regions.
 */
public class Region extends SortResponse {

    private String title;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Region region = new Region();
        region.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        return region;
    }

    public String getTitle() {
        return title;
    }
}
