/*
 * Parses three parallel lists from one response: accumulation benefits, sales and sale coupons.
 * Each list has its own "has more" flag, and one more flag says whether benefits should be shown.
 * The type and page fields are never read from JSON. They, and the list and flag setters, let the
 * caller set or replace values after parsing.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.Sale;
import il.co.calrivia.ten.server_response_data.SaleCoupon;

import java.util.List;

import org.json.JSONObject;

public class GetSalesCouponsAccumulationBenefitsResponse extends BaseServerRequestResponse {

    private List<SaleCoupon> saleCouponList;
    private List<AccumulationBenefit> accumulationBenefitList;
    private List<Sale> saleList;
    private boolean couponsHasMore;
    private boolean accumulationBenefitsHasMore;
    private boolean salesHasMore;
    private boolean showAccumulationBenefits;
    private String type;
    private String page;

    @Override
    protected void parseData(JSONObject res) {
        // false is passed as the fallback for each of the four flags, so a missing key reads as no
        // more items, or as not shown.
        couponsHasMore = Parser.jsonParse(res, "coupons_has_more", false);
        accumulationBenefitsHasMore = Parser.jsonParse(res, "accumulation_benefits_has_more", false);
        salesHasMore = Parser.jsonParse(res, "sales_has_more", false);
        showAccumulationBenefits = Parser.jsonParse(res, "show_accumulation_benefits", false);

        // Each list comes from an object under its own key and is parsed with a new template of
        // its item class. The three reads are independent, so their order has no effect.
        JSONObject accBenefits = Parser.jsonParse(res, "accumulation_benefits", new JSONObject());
        JSONObject sales = Parser.jsonParse(res, "sales", new JSONObject());
        JSONObject coupons = Parser.jsonParse(res, "coupons", new JSONObject());
        accumulationBenefitList = Parser.createList(accBenefits, new AccumulationBenefit());
        saleList = Parser.createList(sales, new Sale());
        saleCouponList = Parser.createList(coupons, new SaleCoupon());
    }

    public List<AccumulationBenefit> getAccumulationBenefitsList() {
        return accumulationBenefitList;
    }

    public List<Sale> getSaleList() {
        return saleList;
    }

    public List<SaleCoupon> getSaleCouponList() {
        return saleCouponList;
    }

    public boolean isCouponsHasMore() {
        return couponsHasMore;
    }

    public boolean isAccumulationBenefitsHasMore() {
        return accumulationBenefitsHasMore;
    }

    public boolean isSalesHasMore() {
        return salesHasMore;
    }

    public boolean isShowAccumulationBenefits() {
        return showAccumulationBenefits;
    }

    /**
     * Null unless setType has been called, because parseData never touches it.
     */
    public String getType() {
        return type;
    }

    /**
     * Null unless setPage has been called; like type, it is not part of the parsed response.
     */
    public String getPage() {
        return page;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Replaces the list as a whole; the matching has-more flag is left as it was and changes only
     * through setAccumulationBenefitsHasMore.
     */
    public void setAccumulationBenefitsList(List<AccumulationBenefit> accumulationBenefitList) {
        this.accumulationBenefitList = accumulationBenefitList;
    }

    public void setSaleList(List<Sale> saleList) {
        this.saleList = saleList;
    }

    public void setSaleCouponList(List<SaleCoupon> saleCouponList) {
        this.saleCouponList = saleCouponList;
    }

    public void setCouponsHasMore(boolean couponsHasMore) {
        this.couponsHasMore = couponsHasMore;
    }

    public void setAccumulationBenefitsHasMore(boolean accumulationBenefitsHasMore) {
        this.accumulationBenefitsHasMore = accumulationBenefitsHasMore;
    }

    public void setSalesHasMore(boolean salesHasMore) {
        this.salesHasMore = salesHasMore;
    }

    public void setShowAccumulationBenefits(boolean showAccumulationBenefits) {
        this.showAccumulationBenefits = showAccumulationBenefits;
    }
}
