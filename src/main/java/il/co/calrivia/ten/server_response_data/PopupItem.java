package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * The popup object ("popupArr") of the getSmsToken reply. Callers only check that it exists
 * (GetSmsTokenResponse.isPopupExists), so none of its fields is read.
 */
public class PopupItem extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        return new PopupItem();
    }
}
