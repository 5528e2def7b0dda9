/*
 * Wraps a list of Coupon items as one IDiscount cell whose type is always COUPON; the list
 * reference is kept and returned as given.
 */
package il.co.calrivia.ten.data;

import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.server_response_data.Coupon;

import java.util.List;

public class FeedDiscountsCoupon implements IDiscount {
    private List<Coupon> couponList;

    public FeedDiscountsCoupon(List<Coupon> couponList) {
        this.couponList = couponList;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    @Override
    public DiscountEnum getCellType() {
        return DiscountEnum.COUPON;
    }
}
