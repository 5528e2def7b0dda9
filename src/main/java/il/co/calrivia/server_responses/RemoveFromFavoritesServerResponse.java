/*
 * Reads the id of the favorite that the reply reports as removed, stored from the "favorite_id"
 * key.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

public class RemoveFromFavoritesServerResponse extends BaseServerRequestResponse {

    private String favoriteId;

    @Override
    protected void parseData(JSONObject jsonObject) {
        favoriteId = Parser.jsonParse(jsonObject, "favorite_id", Parser.createTempString());
    }

    public String getFavoriteId() {
        return favoriteId;
    }
}
