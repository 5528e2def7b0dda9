/*
 * Parses one entry of the user's coupon list. createSortResponse fills a new Coupon with the list
 * position, texts, two nested DiscountPrice objects and a used flag. Each read has a default, so a
 * partial object still gives a complete coupon.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

/**
 * A coupon of the user's coupon list (getUserCoupons, paged by "index").
 */
public class Coupon extends SortResponse {

    private String title, description, image, terms;
    /**
     * The position sent back by the server for paging; it is not a local counter.
     */
    private int index;
    private DiscountPrice price, oldPrice;
    private boolean isUsed;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Coupon coupon = new Coupon();
        // A missing "index" becomes 0, which cannot be told apart from a real first entry.
        coupon.index = Parser.jsonParse(jsonObject, "index", 0);
        coupon.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        coupon.description = Parser.jsonParse(jsonObject, "description", Parser.createTempString());
        coupon.image = Parser.jsonParse(jsonObject, "image", Parser.createTempString());
        coupon.terms = Parser.jsonParse(jsonObject, "terms", Parser.createTempString());
        // A missing "price" or "old_price" still yields a DiscountPrice, because an empty
        // JSONObject is parsed in its place.
        coupon.price = (DiscountPrice) new DiscountPrice().createResponse(Parser.jsonParse(jsonObject, "price", new JSONObject()));
        coupon.oldPrice = (DiscountPrice) new DiscountPrice().createResponse(Parser.jsonParse(jsonObject, "old_price", new JSONObject()));
        // Defaults to false, so a coupon without the key is treated as unused.
        coupon.isUsed = Parser.jsonParse(jsonObject, "is_used", false);
        return coupon;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getTerms() {
        return terms;
    }

    public DiscountPrice getPrice() {
        return price;
    }

    public DiscountPrice getOldPrice() {
        return oldPrice;
    }

    public boolean isUsed() {
        return isUsed;
    }
}
