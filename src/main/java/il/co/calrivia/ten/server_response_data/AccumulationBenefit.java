/*
 * Parses one accumulation benefit from server JSON. It joins discount lists through IDiscount.
 * createSortResponse is called on an existing instance but fills and returns a new one, reading
 * each field under its key with a default. The nested "price" and "old_price" objects are parsed
 * through DiscountPrice. getCellType tags the item BENEFIT so that a mixed discount list can
 * choose how to show it.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.interfaces.IDiscount;

import org.json.JSONObject;

/**
 * A benefit bought with the user's accumulated money. An activated (frozen) benefit is the
 * top-priority one and shows the time it stays frozen.
 */
public class AccumulationBenefit extends SortResponse implements IDiscount {

    /**
     * Every string field is read with Parser.createTempString() as its default, so a missing key
     * never leaves the field unset.
     */
    private String benefitCode, title, description, introDescription, image, timeLeftAsFrozen;
    private DiscountPrice price, oldPrice;
    private boolean topPriority;

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        AccumulationBenefit benefit = new AccumulationBenefit();
        benefit.benefitCode = Parser.jsonParse(jsonObject, "benefit_code", Parser.createTempString());
        benefit.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        benefit.description = Parser.jsonParse(jsonObject, "description", Parser.createTempString());
        benefit.introDescription = Parser.jsonParse(jsonObject, "intro_description", Parser.createTempString());
        benefit.image = Parser.jsonParse(jsonObject, "image", Parser.createTempString());
        // When "price" is missing, an empty JSONObject is passed on, so the benefit still gets a
        // DiscountPrice with default fields. The cast holds because DiscountPrice.createResponse
        // returns a DiscountPrice.
        benefit.price = (DiscountPrice) new DiscountPrice().createResponse(Parser.jsonParse(jsonObject, "price", new JSONObject()));
        benefit.oldPrice = (DiscountPrice) new DiscountPrice().createResponse(Parser.jsonParse(jsonObject, "old_price", new JSONObject()));
        // A missing "top_priority" reads as false, which means the benefit is not frozen.
        benefit.topPriority = Parser.jsonParse(jsonObject, "top_priority", false);
        // Kept as the server's string and not parsed into a time.
        benefit.timeLeftAsFrozen = Parser.jsonParse(jsonObject, "time_left_as_frozen", Parser.createTempString());
        return benefit;
    }

    @Override
    public DiscountEnum getCellType() {
        // Fixed for every instance, so all benefits share one cell type.
        return DiscountEnum.BENEFIT;
    }

    public String getBenefitCode() {
        return benefitCode;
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
     * True while the benefit is activated (frozen).
     */
    public boolean getTopPriority() {
        return topPriority;
    }

    public String getTimeLeftAsFrozen() {
        return timeLeftAsFrozen;
    }
}
