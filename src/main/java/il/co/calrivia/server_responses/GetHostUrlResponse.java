/*
 * Parses a host URL and a nested header color from a server reply.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

public class GetHostUrlResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 7207512328567153194L;
    private String url;
    private String colorHeaderHex;

    @Override
    protected void parseData(JSONObject jsonObject) {
        url = Parser.jsonParse(jsonObject, "url", Parser.createTempString());
        // The hex value sits one level down, inside the "color" object; "#FFFFFF" is passed as the
        // default.
        colorHeaderHex = Parser.jsonParse(Parser.jsonParse(jsonObject, "color", new JSONObject()), "hex", "#FFFFFF");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getColorHeaderHex() {
        // Only a missing "#" triggers the prefix: "FF0000" becomes "#FF0000", while a "#" anywhere
        // in the text leaves it unchanged.
        if (!colorHeaderHex.contains("#")) {
            return "#" + colorHeaderHex;
        } else {
            return colorHeaderHex;
        }
    }
}
