/*
 * Wraps a list of AccumulationBenefit items as one discount cell. getCellType always reports
 * BENEFIT, which sets it apart from the coupon and sale cells that implement the same IDiscount
 * interface.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;

import java.util.List;

public class FeedDiscountsBenefit implements IDiscount {
    private List<AccumulationBenefit> accumulationBenefitList;

    public FeedDiscountsBenefit(List<AccumulationBenefit> accumulationBenefitList) {
        this.accumulationBenefitList = accumulationBenefitList;
    }

    public List<AccumulationBenefit> getAccumulationBenefitsList() {
        return accumulationBenefitList;
    }

    @Override
    public DiscountEnum getCellType() {
        return DiscountEnum.BENEFIT;
    }
}
