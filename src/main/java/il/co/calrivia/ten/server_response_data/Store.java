/*
 * Parses a store entry that holds only a title. createSortResponse returns a new Store and leaves
 * the receiver unchanged.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class Store extends SortResponse {

    private String title;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Store store =  new Store();
        store.title = Parser.jsonParse(jsonObject,"title", Parser.createTempString());
        return store;
    }

    public String getTitle() {
        return title;
    }
}
