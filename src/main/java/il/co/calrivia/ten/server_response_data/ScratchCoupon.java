/*
 * Parses the scratch-card prize nested in a receipt into a title, an image and an expiry
 * timestamp. Receipt always calls it, with an empty object when the prize is missing, so every
 * field then takes its default.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * The prize of a scratch card that a receipt may carry.
 */
public class ScratchCoupon extends BaseResponse {

    private String title, image;
    /**
     * Seconds since the epoch.
     */
    private long validUntilTs;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        ScratchCoupon scratchCoupon = new ScratchCoupon();
        scratchCoupon.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        scratchCoupon.image = Parser.jsonParse(jsonObject, "image", Parser.createTempString());
        // A missing "valid_until_ts" becomes 0L, which as seconds since the epoch is the epoch
        // itself.
        scratchCoupon.validUntilTs = Parser.jsonParse(jsonObject, "valid_until_ts", 0L);
        return scratchCoupon;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public long getValidUntilTs() {
        return validUntilTs;
    }
}
