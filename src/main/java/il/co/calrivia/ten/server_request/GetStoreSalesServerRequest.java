/*
 * Builds the "getStoreSales" server call for one page, using a new OptionsRequest, and turns the
 * reply into a GetStoreSalesResponse. Like GetStorePaymentRequestServerRequest, it supplies a
 * canned template body through getTemplateResponse and reports false from
 * shouldUseTemplateResponse.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetStoreSalesResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetStoreSalesServerRequest extends BaseServerRequest {

	private static final String REQUEST_NAME = "getStoreSales";

	public GetStoreSalesServerRequest(String page, OnServerRequestDoneListener onServerRequestDoneListener) {
		// Each request is built with its own new OptionsRequest, so no options object is shared
		// between calls.
		super(REQUEST_NAME, getParams(page), new OptionsRequest(), onServerRequestDoneListener);
	}

	/**
	 * gets all the query params for the current server request
	 */
	private static HashMap<String, String> getParams(String page) {
		HashMap<String, String> params = new HashMap<>();
		// page is passed through as the caller's string, with no numeric check. The template's
		// page value is the number 0, but the request always sends text.
		params.put("page", page);
		return params;
	}

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetStoreSalesResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetStoreSalesResponse>() {
        }.getType();
    }

    /**
     * The canned body holds status 1 and data.store_sales with page 0 and an itemsArr of two
     * items. The two items differ only in id and order_num (1 and 2). Each item carries price and
     * old_price as value/symbol objects with string values, for example "10" against an old
     * "16.52". Here err is an empty object {}, while the payment template uses [], and no
     * additional_dataArr is present.
     */
    @Override
    protected String getTemplateResponse() {
        // The JSON is written as pretty-printed lines joined with +, with inner quotes escaped as
        // \" and each line ending in \n. When editing, keep the commas between items and
        // properties, or the body stops being valid JSON.
        return "{\n" +
                "  \"status\": 1,\n" +
                "  \"data\": {\n" +
                "    \"store_sales\": {\n" +
                "      \"page\": 0,\n" +
                "      \"itemsArr\": [\n" +
                "        {\n" +
                "          \"id\": 1,\n" +
                "          \"title\": \"שישיית מים\",\n" +
                "          \"description\": \"תיאור\",\n" +
                "          \"price\": {\n" +
                "            \"value\": \"10\",\n" +
                "            \"symbol\": \"₪\"\n" +
                "          },\n" +
                "          \"old_price\": {\n" +
                "            \"value\": \"16.52\",\n" +
                "            \"symbol\": \"₪\"\n" +
                "          },\n" +
                "          \"image\": \"/_media/media/523/523.png\",\n" +
                "          \"terms\": \"תנאי המבצע\",\n" +
                "          \"order_num\": 1\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": 2,\n" +
                "          \"title\": \"שישיית מים\",\n" +
                "          \"description\": \"תיאור\",\n" +
                "          \"price\": {\n" +
                "            \"value\": \"10\",\n" +
                "            \"symbol\": \"₪\"\n" +
                "          },\n" +
                "          \"old_price\": {\n" +
                "            \"value\": \"16.52\",\n" +
                "            \"symbol\": \"₪\"\n" +
                "          },\n" +
                "          \"image\": \"/_media/media/523/523.png\",\n" +
                "          \"terms\": \"תנאי המבצע\",\n" +
                "          \"order_num\": 2\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  },\n" +
                "  \"err\": {},\n" +
                "  \"message\": \"\"\n" +
                "}\n";
    }

    @Override
    protected boolean shouldUseTemplateResponse() {
        // Returns a constant false, independent of page or any state, so the canned store sales
        // body is reported as not to be used.
        return false;
    }
}
