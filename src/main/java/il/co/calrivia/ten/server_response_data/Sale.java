/*
 * Parses one store sale for the discount lists and tags it SALE through IDiscount. Its pricing
 * fields are kept as raw strings: a free text, a sale price and an old price. The screen decides
 * which of them to show.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.interfaces.IDiscount;

import org.json.JSONObject;

/**
 * A store sale. Its price is shown either as a free text or as a sale price with an optional old
 * price ("0" or empty means none).
 */
public class Sale extends SortResponse implements IDiscount {

    /**
     * All of these fields are read with Parser.createTempString() as their default.
     */
    private String title, description, introDescription, image, freeTextForSale, salePrice, saleOldPrice;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Sale sale = new Sale();
        sale.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        sale.description = Parser.jsonParse(jsonObject, "description", Parser.createTempString());
        sale.introDescription = Parser.jsonParse(jsonObject, "intro_description", Parser.createTempString());
        sale.image = Parser.jsonParse(jsonObject, "image", Parser.createTempString());
        sale.freeTextForSale = Parser.jsonParse(jsonObject, "free_text_for_sale", Parser.createTempString());
        // Unlike the coupon types, a sale keeps its prices as flat strings, not as DiscountPrice
        // objects.
        sale.salePrice = Parser.jsonParse(jsonObject, "sale_price", Parser.createTempString());
        sale.saleOldPrice = Parser.jsonParse(jsonObject, "sale_old_price", Parser.createTempString());
        return sale;
    }

    @Override
    public DiscountEnum getCellType() {
        // Fixed for every instance, so a mixed list tells sales apart from benefits and sale
        // coupons by this value.
        return DiscountEnum.SALE;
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

    public String getFreeTextForSale() {
        return freeTextForSale;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getSaleOldPrice() {
        return saleOldPrice;
    }
}
