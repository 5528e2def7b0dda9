/*
 * Reads an authorization code, its QR image and an expiry timestamp from the nested
 * "authorization" object of a server response.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

public class GetStoreAuthorizationCodeResponse extends BaseServerRequestResponse {
    private String code;
    private String qr;
    private int validUntilTimeStamp;

    @Override
    protected void parseData(JSONObject object) {
        JSONObject authorization = Parser.jsonParse(object, "authorization", new JSONObject());
        code = Parser.jsonParse(authorization, "code", Parser.createTempString());
        qr = Parser.jsonParse(authorization, "qr", Parser.createTempString());
        validUntilTimeStamp = Parser.jsonParse(authorization, "valid_until_ts", 0);
        // Strips the PNG data-URI prefix so getQr returns only the base64 payload, e.g.
        // "data:image/png;base64,abc" becomes "abc". A value without that prefix passes through
        // unchanged.
        qr = qr.replace("data:image/png;base64,", "");
    }

    public String getCode() {
        return code;
    }

    public String getQr() {
        return qr;
    }

    public int getValidUntilTimeStamp() {
        return validUntilTimeStamp;
    }
}
