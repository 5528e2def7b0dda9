package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

public class AddToFavoritesServerResponse extends BaseServerRequestResponse{
    private String mFavoriteId;

    @Override
    protected void parseData(JSONObject item) {
        // Reads "favorite_id", with Parser.createTempString() as the default value.
        mFavoriteId = Parser.jsonParse(item,"favorite_id", Parser.createTempString());
    }

    public String getFavoriteId() {
        return mFavoriteId;
    }

}
