/*
 * Reads app settings from a reply and acts on one of them at once: popups whose ids the reply
 * lists are deleted from the disk cache during parsing. The splash value is read from
 * "splash_background_base64", and the names under "get_methods" are kept for callers.
 */
package il.co.calrivia.server_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BasePopupManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SetSettingsResponse extends BaseServerRequestResponse {

    private static final long serialVersionUID = -8120118256011073222L;

    private String             splashImageUrl         ;
    private List<String>       removePopupsCachedArr  ;
    private List<String>       methodsToSendAsGetRequest;

    public SetSettingsResponse() { }


    @Override
    protected void parseData(JSONObject jsonObject) {
        splashImageUrl = Parser.jsonParse(jsonObject, "splash_background_base64", Parser.createTempString());
        removePopupsCachedArr = Parser.createList(Parser.jsonParse(jsonObject, "remove_pupups_cacheArr", new JSONObject()), Parser.createTempString());
        // Must run after removePopupsCachedArr is filled, since the cleanup reads that list
        // through its getter.
        removePopupsCachedArr();
        methodsToSendAsGetRequest = Parser.createList(Parser.jsonParse(jsonObject, "get_methods", new JSONObject()), Parser.createTempString());
    }

    public String getSplashImageUrl() {
        return splashImageUrl;
    }

    private List<String> getRemovePopupsCachedArr() {
        return removePopupsCachedArr;
    }

    /*
    Delete from disk every cached popup whose id (the part of the saved key before "_")
    is listed in removePopupsCachedArr.
     */
    private void removePopupsCachedArr() {
        // Cached popups are looked up under the BasePopupManager class name.
        String MODULE_NAME = BasePopupManager.class.getName();
        HashMap<String, String> cachedPopups = BaseApplication.getApp().getSharedPreferences().getCache().get(MODULE_NAME);
        if (cachedPopups != null) {
            for (String key : cachedPopups.keySet()) {
                // Only the text before the first "_" is compared: key "42_he" is checked as "42",
                // and a key with no "_" is compared whole.
                String keyArr[] = key.split("_");
                if (getRemovePopupsCachedArr().contains(keyArr[0]))
                    BaseApplication.getApp().removeFromDisk(MODULE_NAME, key);
            }
        }
    }

    public List<String> getMethodsToSendAsGetRequest() {
        return methodsToSendAsGetRequest;
    }
}
