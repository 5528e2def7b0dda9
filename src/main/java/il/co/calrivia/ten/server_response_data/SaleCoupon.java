/*
 * Parses one coupon that the user can activate, and tags it SALE_COUPON through IDiscount.
 * createSortResponse fills a new instance with the coupon's id, code and type, its texts and
 * image, two nested DiscountPrice objects, the frozen flag and the time left frozen. The coupon
 * type tells callers whether activating it means freezing it for a store purchase or starting a
 * fueling.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.interfaces.IDiscount;

import org.json.JSONObject;

/**
 * A coupon of the user that can be activated ("frozen") for a store purchase or a fueling. A
 * frozen coupon is the top-priority one and shows the time it stays frozen.
 */
public class SaleCoupon extends SortResponse implements IDiscount {

    /**
     * Every string field here uses Parser.createTempString() as its default when its key is
     * missing.
     */
    private String couponID, couponCode, couponType, title, description, introDescription, image, timeLeftAsFrozen;
    private DiscountPrice price, oldPrice;
    private boolean topPriority;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        SaleCoupon saleCoupon = new SaleCoupon();
        // The id and the code are read from separate keys, "coupon_id" and "coupon_code", and kept
        // apart.
        saleCoupon.couponID = Parser.jsonParse(jsonObject, "coupon_id", Parser.createTempString());
        saleCoupon.couponCode = Parser.jsonParse(jsonObject, "coupon_code", Parser.createTempString());
        // Kept as the raw string, so callers compare it against "1" and "2" as text.
        saleCoupon.couponType = Parser.jsonParse(jsonObject, "coupon_type", Parser.createTempString());
        saleCoupon.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        saleCoupon.description = Parser.jsonParse(jsonObject, "description", Parser.createTempString());
        saleCoupon.introDescription = Parser.jsonParse(jsonObject, "intro_description", Parser.createTempString());
        saleCoupon.image = Parser.jsonParse(jsonObject, "image", Parser.createTempString());
        // A missing "price" or "old_price" is parsed from an empty JSONObject, so both prices are
        // DiscountPrice objects with default fields.
        saleCoupon.price = (DiscountPrice) new DiscountPrice().createResponse(Parser.jsonParse(jsonObject, "price", new JSONObject()));
        saleCoupon.oldPrice = (DiscountPrice) new DiscountPrice().createResponse(Parser.jsonParse(jsonObject, "old_price", new JSONObject()));
        // Defaults to false, meaning not activated.
        saleCoupon.topPriority = Parser.jsonParse(jsonObject, "top_priority", false);
        // Kept as the server's string and not parsed into a duration.
        saleCoupon.timeLeftAsFrozen = Parser.jsonParse(jsonObject, "time_left_as_frozen", Parser.createTempString());
        return saleCoupon;
    }

    @Override
    public DiscountEnum getCellType() {
        // Lets a mixed discount list give coupons their own cell, separate from BENEFIT and SALE.
        return DiscountEnum.SALE_COUPON;
    }

    public String getCouponID() {
        return couponID;
    }

    public String getCouponCode() {
        return couponCode;
    }

    /**
     * "1" is a store coupon, which is activated; "2" is a fueling coupon, which starts a fueling.
     */
    public String getCouponType() {
        return couponType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIntroDescription() {
        return introDescription;
    }

    public String getImage() {
        return image;
    }

    public DiscountPrice getPrice() {
        return price;
    }

    public DiscountPrice getOldPrice() {
        return oldPrice;
    }

    /**
     * True while the coupon is activated (frozen).
     */
    public boolean getTopPriority() {
        return topPriority;
    }

    public String getTimeLeftAsFrozen() {
        return timeLeftAsFrozen;
    }
}
