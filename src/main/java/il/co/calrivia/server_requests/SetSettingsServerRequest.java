package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.SetSettingsResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class SetSettingsServerRequest extends BaseServerRequest {

    /**
     * Public so code outside this class can refer to the request name.
     */
    public static final String REQUEST_NAME = "setSettings";

    /**
     * resolution, application_version, OS_Version and udid are always put, even when null; email,
     * idfa and applicationToken are left out when null.
     */
    private static HashMap<String, String> getParams(String applicationResolution, String email,
                                                     String applicationVersion, String osVersion, String udid, String idfa, String applicationToken) {

        HashMap<String, String> map = new HashMap<>();
        // Language is fixed to "he" for every settings request, whatever the device locale.
        map.put("lang", "he");
        map.put("resolution", applicationResolution);
        map.put("application_version", applicationVersion);
        if (email != null) map.put("email", email);
        map.put("OS_Version", osVersion);
        map.put("udid", udid);
        if (idfa != null) map.put("idfa", idfa);
        if (applicationToken != null) map.put("applicationToken", applicationToken);
        return map;
    }

    public SetSettingsServerRequest(String applicationResolution, String email, String applicationVersion,
                                    String osVersion, String udid, String idfa, String applicationToken, OnServerRequestDoneListener listener) {
        // Every caller gets OptionsRequest(false, true); only the private constructor passes
        // options through.
        this(applicationResolution, email, applicationVersion, osVersion, udid, idfa, applicationToken, new OptionsRequest(false, true), listener);
    }

    private SetSettingsServerRequest(String applicationResolution, String email, String applicationVersion,
                                     String osVersion, String udid, String idfa, String applicationToken,
                                     OptionsRequest optionsRequest, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(applicationResolution, email, applicationVersion, osVersion, udid, idfa, applicationToken), optionsRequest, onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new SetSettingsResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<SetSettingsResponse>() {
        }.getType();
    }
}
