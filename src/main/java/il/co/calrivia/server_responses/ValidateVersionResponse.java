/*
 * Turns the server's version check into one of three states, plus a store URL and a message for
 * the user.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;

import org.json.JSONObject;

public class ValidateVersionResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = 5419064128141575556L;
    /**
     * Held as the enum's ordinal, so getVersionState maps it back through values(); reordering the
     * enum constants changes what a stored number means.
     */
    private int versionState;
    private String appStoreUrl;
    private String validateVersionMessage;

    public enum VersionStateEnum {VALID, DEPRECATED, NOT_SUPPORTED}

    public ValidateVersionResponse() { }

    @Override
    protected void parseData(JSONObject jsonObject) {
        versionState = parseVersionState(Parser.jsonParse(jsonObject, "versionState", Parser.createTempString()));
        appStoreUrl = Parser.jsonParse(jsonObject, "appStoreUrl", Parser.createTempString());
        validateVersionMessage = Parser.jsonParse(jsonObject, "message", Parser.createTempString());
    }

    /**
     * Matching is exact and case-sensitive, and anything else, including an empty string, becomes
     * NOT_SUPPORTED: "Valid" yields NOT_SUPPORTED.
     */
    private int parseVersionState(String versionState) {
        if (versionState.equals("valid")) {
            return VersionStateEnum.VALID.ordinal();
        } else if (versionState.equals("deprecated")) {
            return VersionStateEnum.DEPRECATED.ordinal();
        } else {
            return VersionStateEnum.NOT_SUPPORTED.ordinal();
        }
    }
    public VersionStateEnum getVersionState() { return VersionStateEnum.values()[versionState]; }

    public String getAppStoreUrl() { return appStoreUrl; }
    public String getValidateVersionMessage() { return validateVersionMessage; }

}
